/* Stand-in for IBM's i-Ant build setup task (isetup): like ibmicommand, runs its CL command (if any) on the IBM i stand-in. */
package com.ibm.iant.taskdefs.build;

public class IBMIBuildSetupTask extends IBMICommandTask {
}

/* Stand-in for IBM's i-Ant build complete task (iteardown): like ibmicommand, runs its CL command (if any) on the IBM i stand-in. */
package com.ibm.iant.taskdefs.build;

public class IBMIBuildCompleteTask extends IBMICommandTask {
}

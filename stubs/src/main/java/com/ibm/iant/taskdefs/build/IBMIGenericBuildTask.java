/* Stand-in for IBM's i-Ant generic build task (ibuild): like ibmicommand, runs its CL command (if any) on the IBM i stand-in. */
package com.ibm.iant.taskdefs.build;

public class IBMIGenericBuildTask extends IBMICommandTask {
}

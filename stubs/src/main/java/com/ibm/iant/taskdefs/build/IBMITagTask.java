/* Stand-in for IBM's i-Ant tag task (itag): like ibmicommand, runs its CL command (if any) on the IBM i stand-in. */
package com.ibm.iant.taskdefs.build;

public class IBMITagTask extends IBMICommandTask {
}

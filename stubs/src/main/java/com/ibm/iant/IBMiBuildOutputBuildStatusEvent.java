/* Stand-in for IBM's i-Ant build status event: sent after a build-spec target built an output object,
   with BUILD_SUCCEEDED or BUILD_FAILED. */
package com.ibm.iant;

import com.ibm.as400.access.AS400;

import org.apache.tools.ant.Task;

public class IBMiBuildOutputBuildStatusEvent extends IBMiBuildOutputEvent {

    private static final long serialVersionUID = 1L;

    private final String buildStatus;

    public IBMiBuildOutputBuildStatusEvent(Task task, AS400 system, String command, String buildSpecTargetName,
            String lib, String name, String type, String attribute, String buildStatus) {
        super(task, system, command, buildSpecTargetName, lib, name, type, attribute);
        this.buildStatus = buildStatus;
    }

    public String getBuildStatus() { return buildStatus; }
}

/* Stand-in for IBM's i-Ant build status event: sent after a build-spec target built an output object,
   with BUILD_SUCCEEDED or BUILD_FAILED. */
package com.ibm.iant;

import com.ibm.as400.access.AS400;

import org.apache.tools.ant.Task;

public class IBMiBuildOutputBuildStatusEvent extends IBMIBuildEvent {

    private static final long serialVersionUID = 1L;

    private final String buildSpecTargetName;
    private final String lib, name, type, attribute;
    private final String buildStatus;

    public IBMiBuildOutputBuildStatusEvent(Task task, AS400 system, String command, String buildSpecTargetName,
            String lib, String name, String type, String attribute, String buildStatus) {
        super(task, system, command);
        this.buildSpecTargetName = buildSpecTargetName;
        this.lib = lib;
        this.name = name;
        this.type = type;
        this.attribute = attribute;
        this.buildStatus = buildStatus;
    }

    public String getBuildSpecTargetName() { return buildSpecTargetName; }
    public String getOutputObjectLib() { return lib; }
    public String getOutputObjectName() { return name; }
    public String getOutputObjectType() { return type; }
    public String getOutputObjectAttribute() { return attribute; }
    public String getBuildStatus() { return buildStatus; }
}

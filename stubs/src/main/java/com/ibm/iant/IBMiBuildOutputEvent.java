/* Stand-in for what IBM's i-Ant output events share: the build-spec target and the output object
   (library, name, type, attribute) it builds. */
package com.ibm.iant;

import com.ibm.as400.access.AS400;

import org.apache.tools.ant.Task;

public abstract class IBMiBuildOutputEvent extends IBMIBuildEvent {

    private static final long serialVersionUID = 1L;

    private final String buildSpecTargetName;
    private final String lib, name, type, attribute;

    protected IBMiBuildOutputEvent(Task task, AS400 system, String command, String buildSpecTargetName, String lib, String name,
            String type, String attribute) {
        super(task, system, command);
        this.buildSpecTargetName = buildSpecTargetName;
        this.lib = lib;
        this.name = name;
        this.type = type;
        this.attribute = attribute;
    }

    public String getBuildSpecTargetName() { return buildSpecTargetName; }
    public String getOutputObjectLib() { return lib; }
    public String getOutputObjectName() { return name; }
    public String getOutputObjectType() { return type; }
    public String getOutputObjectAttribute() { return attribute; }
}

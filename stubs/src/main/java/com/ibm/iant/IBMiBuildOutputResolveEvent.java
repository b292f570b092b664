/* Stand-in for IBM's i-Ant resolve event: sent before a build-spec target builds an output object,
   naming the object, its inputs and the build decision. */
package com.ibm.iant;

import com.ibm.as400.access.AS400;

import java.util.Collection;

import org.apache.tools.ant.Task;

public class IBMiBuildOutputResolveEvent extends IBMiBuildOutputEvent {

    private static final long serialVersionUID = 1L;

    private final Collection inputs;
    private final String buildDecision;

    public IBMiBuildOutputResolveEvent(Task task, AS400 system, String command, String buildSpecTargetName,
            String lib, String name, String type, String attribute, Collection inputs, String buildDecision) {
        super(task, system, command, buildSpecTargetName, lib, name, type, attribute);
        this.inputs = inputs;
        this.buildDecision = buildDecision;
    }

    public Collection getInputs() { return inputs; }
    public String getBuildDecision() { return buildDecision; }
}

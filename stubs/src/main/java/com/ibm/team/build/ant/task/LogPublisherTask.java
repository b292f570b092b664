/* Stand-in for the team build Ant toolkit's log publisher task: publishes a local file as a log of
   the build result. */
package com.ibm.team.build.ant.task;

import com.ibm.team.build.internal.publishing.LogPublisher;

import java.io.File;
import java.util.List;

import org.apache.tools.ant.Project;

public class LogPublisherTask extends AbstractPublisherTask {

    private File filePath;
    private String label;

    public void setFilePath(File filePath) { this.filePath = filePath; }
    public void setLabel(String label) { this.label = label; }

    @Override
    protected void collectAntAttributes(List antAttributes) {
        super.collectAntAttributes(antAttributes);
        antAttributes.add(new AntAttribute("filePath", filePath, true));
    }

    @Override
    protected void doExecute() throws Exception {
        logMessage("Publishing " + filePath + " as \"" + (label == null ? filePath.getName() : label) + "\"", Project.MSG_INFO);
        new LogPublisher(filePath.getAbsolutePath(), label, "text/plain", null).publish(getBuildResult(), getStatus(), getTeamRepository());
    }
}

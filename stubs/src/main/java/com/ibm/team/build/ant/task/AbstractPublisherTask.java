/* Stand-in for the team build Ant toolkit's publisher base task: the build result (buildResultUUID)
   a publisher adds to, and the status (OK, WARNING, ERROR) of what it publishes. */
package com.ibm.team.build.ant.task;

import com.ibm.team.build.common.model.BuildStatus;
import com.ibm.team.build.common.model.IBuildResult;
import com.ibm.team.build.common.model.IBuildResultHandle;
import com.ibm.team.repository.common.ItemNotFoundException;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;

import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.types.EnumeratedAttribute;

/**
 * Holds the target build result's id and a publish status that falls back to OK when unset;
 * getBuildResult fetches the complete result item and turns a missing item into an Ant
 * BuildException.
 */
public abstract class AbstractPublisherTask extends AbstractTeamBuildTask {

    public static class BuildStatusAttribute extends EnumeratedAttribute {
        public String[] getValues() {
            return new String[] { "OK", "WARNING", "ERROR" };
        }

        public BuildStatus getBuildStatus() {
            return BuildStatus.valueOf(getValue());
        }
    }

    private String buildResultUUID;
    private BuildStatusAttribute status;

    public void setBuildResultUUID(String buildResultUUID) { this.buildResultUUID = buildResultUUID; }
    public void setStatus(BuildStatusAttribute status) { this.status = status; }

    @Override
    protected void collectAntAttributes(List antAttributes) {
        antAttributes.add(new UUIDAntAttribute("buildResultUUID", buildResultUUID, true));
    }

    protected BuildStatus getStatus() {
        return status == null ? BuildStatus.OK : status.getBuildStatus();
    }

    protected IBuildResult getBuildResult() throws TeamRepositoryException {
        IBuildResultHandle handle = (IBuildResultHandle) IBuildResult.ITEM_TYPE.createItemHandle(UUID.valueOf(buildResultUUID), null);
        try {
            return (IBuildResult) getTeamRepository().itemManager().fetchCompleteItem(handle, 0, getProgressMonitor());
        } catch (ItemNotFoundException e) {
            throw new BuildException(itemNotFound("buildResultUUID", buildResultUUID), e);
        }
    }
}

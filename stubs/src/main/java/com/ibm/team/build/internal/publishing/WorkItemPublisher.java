/* Stand-in for the team build work item publisher: adds to the build result the work items linked to
   the accepted change sets. The stand-in repository (see DESIGN.md) keeps no work items or links, so
   there is nothing to add. */
package com.ibm.team.build.internal.publishing;

import com.ibm.team.build.common.model.IBuildResultHandle;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.scm.common.IChangeSetHandle;

public class WorkItemPublisher {
    public void publish(IBuildResultHandle buildResult, IChangeSetHandle[] changeSets, ITeamRepository repository) throws TeamRepositoryException {
    }
}

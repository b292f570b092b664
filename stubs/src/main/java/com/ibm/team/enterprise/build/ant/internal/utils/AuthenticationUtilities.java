/* Stand-in for the enterprise build Ant login helper: logs in to the repository (the stand-in folder,
   see DESIGN.md) with the user id and the password read from the password file. */
package com.ibm.team.enterprise.build.ant.internal.utils;

import com.ibm.team.build.internal.PasswordHelper;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.client.TeamPlatform;
import com.ibm.team.repository.common.TeamRepositoryException;

import java.io.File;

import org.apache.tools.ant.Project;

public class AuthenticationUtilities {

    public static ITeamRepository getLoggedInTeamRepository(Project project, String repositoryAddress, String userId,
            File passwordFile) throws TeamRepositoryException {
        final String password;
        try {
            password = PasswordHelper.getPassword(passwordFile);
        } catch (Exception e) {
            throw new TeamRepositoryException(e);
        }
        if (!TeamPlatform.isStarted())
            TeamPlatform.startup();
        ITeamRepository repository = TeamPlatform.getTeamRepositoryService().getTeamRepository(repositoryAddress);
        if (!repository.loggedIn()) {
            repository.registerLoginHandler(r -> new ITeamRepository.ILoginHandler.ILoginInfo() {
                public String getUserId() { return userId; }
                public String getPassword() { return password; }
            });
            if (project != null)
                project.log("Logging in to " + repositoryAddress + " as " + userId, Project.MSG_VERBOSE);
            repository.login(null);
        }
        return repository;
    }
}

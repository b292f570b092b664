/* Stand-in for the team build Ant toolkit's base task: the login attributes (repositoryAddress,
   userId, passwordFile), checking the attributes its subclass registers, the login to the repository
   (the stand-in folder, see DESIGN.md) and running doExecute. Works without a Project. */
package com.ibm.team.build.ant.task;

import com.ibm.team.build.internal.ant.AntMessages;
import com.ibm.team.enterprise.build.ant.internal.utils.AuthenticationUtilities;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

public abstract class AbstractTeamBuildTask extends Task {

    /** An attribute of the task: its name, value and whether it must be given. */
    public static class AntAttribute {
        protected final String name;
        protected final Object value;
        protected final boolean required;

        public AntAttribute(String name, Object value, boolean required) {
            this.name = name;
            this.value = value;
            this.required = required;
        }

        protected void validate() {
            if (required && (value == null || value.toString().trim().isEmpty()))
                throw new BuildException("The attribute \"" + name + "\" is required.");
        }
    }

    /** An attribute that, when given, must hold a UUID. */
    public static class UUIDAntAttribute extends AntAttribute {
        public UUIDAntAttribute(String name, String value, boolean required) {
            super(name, value, required);
        }

        @Override
        protected void validate() {
            super.validate();
            if (value != null) {
                try {
                    UUID.valueOf((String) value);
                } catch (IllegalArgumentException e) {
                    throw new BuildException("The attribute \"" + name + "\" is not a valid UUID: " + value);
                }
            }
        }
    }

    private String repositoryAddress;
    private String userId;
    private File passwordFile;
    private ITeamRepository teamRepository;

    public void setRepositoryAddress(String repositoryAddress) { this.repositoryAddress = repositoryAddress; }
    public void setUserId(String userId) { this.userId = userId; }
    public void setPasswordFile(File passwordFile) { this.passwordFile = passwordFile; }

    protected void collectAntAttributes(List antAttributes) {
    }

    protected abstract void doExecute() throws Exception;

    @Override
    public void execute() throws BuildException {
        List<AntAttribute> attributes = new ArrayList<AntAttribute>();
        attributes.add(new AntAttribute("repositoryAddress", repositoryAddress, true));
        attributes.add(new AntAttribute("userId", userId, true));
        attributes.add(new AntAttribute("passwordFile", passwordFile, true));
        collectAntAttributes(attributes);
        for (AntAttribute attribute : attributes)
            attribute.validate();
        try {
            doExecute();
        } catch (BuildException e) {
            throw e;
        } catch (Exception e) {
            throw new BuildException(e.getMessage(), e);
        }
    }

    protected ITeamRepository getTeamRepository() throws TeamRepositoryException {
        if (teamRepository == null)
            teamRepository = AuthenticationUtilities.getLoggedInTeamRepository(getProject(), repositoryAddress, userId, passwordFile);
        return teamRepository;
    }

    protected IProgressMonitor getProgressMonitor() {
        return new NullProgressMonitor();
    }

    /** Logs on the project, or on standard output when the task has none. */
    protected void logMessage(String message, int level) {
        if (getProject() != null)
            log(message, level);
        else if (level <= Project.MSG_INFO)
            System.out.println(message);
    }

    protected String itemNotFound(String attribute, String value) {
        return org.eclipse.osgi.util.NLS.bind(AntMessages._ITEM_WITH_ID_NOT_FOUND, attribute, value);
    }
}

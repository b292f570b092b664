/*
 * Uploads a load log file to a build result on a team repository once the whole Ant build
 * finishes. The log path, repository address, user id, password file and build result UUID all
 * come from project properties. Each is read lazily and cached in a field. The logged-in
 * repository and the fetched build result are cached the same way, so they are reused by later
 * calls on the same listener. The published status is OK unless the build ended with an exception.
 * Every other listener callback does nothing.
 */
package com.ibm.teami.build.toolkit.listener;

import com.ibm.team.build.common.model.BuildStatus;
import com.ibm.team.build.common.model.IBuildResult;
import com.ibm.team.build.common.model.IBuildResultHandle;
import com.ibm.team.build.internal.publishing.LogPublisher;
import com.ibm.team.enterprise.build.ant.internal.utils.AuthenticationUtilities;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.ItemNotFoundException;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;
import com.ibm.teami.build.IBMIPasswordHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.SubBuildListener;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

public class IBMiJazzSCMListener implements SubBuildListener {

    public static String copyright = "(c) Copyright Example Corp 2012.";

    /**
     * Project property that names the load log file to upload; it is read each time the build
     * finishes.
     */
    private static final String LOAD_FILE_LOCATION_PROPERTY = "teamp.build.load.log.file.location"; //$NON-NLS-1$

    /**
     * Filled on the first successful login and reused afterwards; it stays null while login keeps
     * failing.
     */
    private ITeamRepository fTeamRepository = null;
    /**
     * Holds the complete build result item after the first successful fetch, so later calls skip
     * the repository round trip.
     */
    private IBuildResult fBuildResult = null;

    /**
     * Each of these four settings is read from the project property of the same name only while it
     * is still null, so a value set beforehand, for example by a subclass, wins over the property.
     */
    protected String buildResultUUID = null;
    protected String repositoryAddress = null;
    protected String userId = null;
    protected String passwordFile = null;

    public void buildFinished(BuildEvent event) {

        try {
            String loadFilePath = event.getProject().getProperty(LOAD_FILE_LOCATION_PROPERTY);

            ITeamRepository teamRepository = null;
            IBuildResult buildResult = null;
            // Any failure to log in or fetch the result, including a missing property, ends the
            // callback quietly without logging anything.
            try {
                teamRepository = getTeamRepository(event);
                buildResult = getBuildResult(event);
            } catch (Exception e) {
                return; // no point in publishing things if we can't connect to
                // the server!
            }

            // The build outcome comes only from whether the finishing event carries an exception.
            BuildStatus status = BuildStatus.OK;
            if (event.getException() != null) {
                status = BuildStatus.ERROR;
            }

            LogPublisher publisher = new LogPublisher(loadFilePath, "Loading Log", "application/unknown", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            publisher.publish(buildResult, status, teamRepository);

        } catch (Exception e) {
            event.getProject().log("Failed Publishing Load Log File", e, Project.MSG_ERR); //$NON-NLS-1$
            if (e.getMessage() != null) {
                event.getProject().log(e.getMessage());
            }
        }

    }

    public void buildStarted(BuildEvent event) {
        // ignore
    }

    public void targetStarted(BuildEvent event) {
        // ignore
    }

    public void targetFinished(BuildEvent event) {
        // ignore
    }

    public void taskStarted(BuildEvent event) {
        // ignore
    }

    public void taskFinished(BuildEvent event) {
        // ignore
    }

    public void messageLogged(BuildEvent event) {
        // ignore
    }

    public void subBuildStarted(BuildEvent event) {
    }

    public void subBuildFinished(BuildEvent event) {
    }

    /**
     * Logs in only on the first call. If the passwordFile property is unset, constructing the File
     * from null throws NullPointerException, which buildFinished treats as a failed connection.
     */
    protected ITeamRepository getTeamRepository(BuildEvent event) throws TeamRepositoryException, FileNotFoundException, IOException {
        if (fTeamRepository == null) {
            Project p = event.getProject();

            fTeamRepository = AuthenticationUtilities.getLoggedInTeamRepository(p, getRepositoryAddress(event), getUserId(event), new File(getPasswordFile(event)));

        }
        return fTeamRepository;
    }

    public String getUserId(BuildEvent event) throws FileNotFoundException, IOException {
        if (userId == null) {
            userId = event.getProject().getProperty("userId"); //$NON-NLS-1$
        }

        return userId;
    }

    public String getPasswordFile(BuildEvent event) throws FileNotFoundException, IOException {
        if (passwordFile == null) {
            passwordFile = event.getProject().getProperty("passwordFile"); //$NON-NLS-1$
        }

        return passwordFile;
    }

    /**
     * Reads the password through decryptPassword and wraps any failure in a
     * TeamRepositoryException, so callers only need to handle repository errors.
     */
    protected String getProvidedPassword(BuildEvent event) throws TeamRepositoryException, FileNotFoundException, IOException {

        File passwordFile = new File(getPasswordFile(event));
        try {
            return decryptPassword(passwordFile);
        } catch (Exception exception) {
            throw new TeamRepositoryException(exception);
        }
    }

    protected String decryptPassword(File passwordFile) throws Exception {
        return IBMIPasswordHelper.getPassword(passwordFile);
    }

    /**
     * Method getRepositoryAddress.
     * @return String
     */
    public String getRepositoryAddress(BuildEvent event) throws FileNotFoundException, IOException {
        if (repositoryAddress == null) {
            repositoryAddress = event.getProject().getProperty("repositoryAddress"); //$NON-NLS-1$
        }
        return repositoryAddress;
    }

    /**
     * A fresh monitor on each call that reports no progress.
     */
    protected IProgressMonitor getProgressMonitor() {
        return new NullProgressMonitor();
    }

    /**
     * Fetches the complete build result item once, using the handle built from the buildResultUUID
     * property. The checked lookup and IO failures are turned into BuildException so they stop the
     * Ant build.
     */
    protected IBuildResult getBuildResult(BuildEvent event) throws BuildException {
        try {
            if (fBuildResult == null) {
                IBuildResultHandle resultHandle = getBuildResultHandle(event);
                fBuildResult = (IBuildResult) getTeamRepository(event).itemManager().fetchCompleteItem(resultHandle, 1, getProgressMonitor());
            }
            return fBuildResult;
        } catch (ItemNotFoundException e) {
            throw new BuildException(e);
        } catch (TeamRepositoryException e) {
            throw new BuildException(e);
        } catch (FileNotFoundException e) {
            throw new BuildException(e);
        } catch (IOException e) {
            throw new BuildException(e);
        }
    }

    /**
     * UUID.valueOf parses the property text. If the property is unset or malformed, the failure
     * surfaces from here.
     */
    protected IBuildResultHandle getBuildResultHandle(BuildEvent event) throws TeamRepositoryException {
        return (IBuildResultHandle) IBuildResult.ITEM_TYPE.createItemHandle(UUID.valueOf(getBuildResultUUID(event)), null);
    }

    /**
     * Method getBuildResultUUID.
     * @return String.
     */
    protected String getBuildResultUUID(BuildEvent event) {
        if (buildResultUUID == null) {
            buildResultUUID = event.getProject().getProperty("buildResultUUID"); //$NON-NLS-1$
        }
        return buildResultUUID;
    }

}

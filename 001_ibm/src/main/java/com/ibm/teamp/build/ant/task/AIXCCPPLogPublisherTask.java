/*
 * Parses a C/C++ make log into compile problems for each source file, publishes them as build
 * result contributions, and then uploads the raw log with the label "Makefile Log". The log path
 * comes from the logFile property. A relative path is resolved against the working directory of
 * the build definition's command-line configuration. The load directory comes from the Jazz SCM
 * fetch destination when that configuration exists, otherwise from env.loadDirectory. It decides
 * which sources get a path relative to the load directory.
 */
package com.ibm.teamp.build.ant.task;

import com.ibm.team.build.ant.task.LogPublisherTask;
import com.ibm.team.build.common.model.ICompileSource;
import com.ibm.team.repository.common.TeamRepositoryException;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.tools.ant.BuildException;

public class AIXCCPPLogPublisherTask extends AbstractCompilePublisherTask
{

    private static final char UNIX_SEPARATOR = '/';

    @Override
    public void execute()
    {
        getProject().log("CCPP Compilation Result parser is running.");

        String logFile = getProject().getProperty("logFile");
        try
        {
            // The working directory may hold the ${team.scm.fetchDestination} placeholder, which
            // is replaced below only when Jazz SCM is configured.
            String directory = getBuildRequest().getBuildDefinitionInstance().getConfigurationElement("com.ibm.rational.buildforge.buildagent.cmdline").getConfigurationProperty("com.ibm.rational.buildforge.buildagent.cmdline.workingDir").getValue();
            String loadDirectory;
            
            // if we are using Jazz SCM we need to know where the load files are located.
            if(getBuildRequest().getBuildDefinitionInstance().getConfigurationElement("com.ibm.team.build.jazzscm")!=null){
            	loadDirectory = getBuildRequest().getBuildDefinitionInstance().getProperty("team.scm.fetchDestination").getValue();
            	directory = directory.replace("${team.scm.fetchDestination}", loadDirectory);            	
            	getProject().log(directory);
            }
            else{
            	loadDirectory = getProject().getProperty("env.loadDirectory");	
            }
            
            
            AIXCCPPParser AIXCPPparser = new AIXCCPPParser(directory);
            Map<String, ICompileSource> problemsPerSource;

            // logFile must be set and non-empty, because charAt(0) is read. For example,
            // "build.log" with directory "/work/src" is parsed as "/work/src/build.log", while
            // "/tmp/build.log" is used as is.
            if (logFile.charAt(0) == UNIX_SEPARATOR) /* Full pathname */
            {
                problemsPerSource = AIXCPPparser.parseLogFile(logFile);
            }
            else
            {
                problemsPerSource = AIXCPPparser.parseLogFile(directory + UNIX_SEPARATOR + logFile);
            }
            int numFiles = 0;
            Set<String> KeySet = problemsPerSource.keySet();
            Iterator<String> Keys = KeySet.iterator();
            while (Keys.hasNext())
            {
                numFiles++;
                String fullSourceFileName = Keys.next();
                String relativeFilename = getRelativeFileName(fullSourceFileName, loadDirectory);
                if (relativeFilename == null) // If the file is outside the loadfile location, directly add it to the fileData
                {
                    createSimpleContribution(problemsPerSource.get(fullSourceFileName));
                }
                else
                {
                    createPath(relativeFilename, problemsPerSource.get(fullSourceFileName), getBuildResult());
                }
            }
            // Contributions are published before the raw log, read from the path that was parsed, is
            // uploaded.
            publishBuildResultContributions(getBuildResult(), getTeamRepository(),getProgressMonitor());
            // The upload runs as a separate task that reuses this task's repository address, user
            // id, password file and build result UUID. It reads the same path that was just
            // parsed.
            LogPublisherTask logPublisherTask;
            logPublisherTask = new LogPublisherTask();
            logPublisherTask.setFilePath(new File(logFile.charAt(0) == UNIX_SEPARATOR ? logFile : directory + UNIX_SEPARATOR + logFile));
            logPublisherTask.setUserId(getUserId());
            logPublisherTask.setRepositoryAddress(getRepositoryAddress());
            logPublisherTask.setBuildResultUUID(getBuildResultUUID());
            logPublisherTask.setLabel("Makefile Log");
            logPublisherTask.setPasswordFile(new File(getPasswordFile()));
            logPublisherTask.execute();
        }
        catch (IOException e)
        {
            getProject().log("IO Exception");
            throw new BuildException(e);
        }
        catch (TeamRepositoryException t)
        {
            getProject().log("TeamRepositoryException");
            throw new BuildException(t);
        }
    }

}

/*
 * Publishes COBOL compile results from the .buildStatus and .buildDirMap files found in the
 * directory named by env.IBM_BUILD_STATUS_DIR. Files that compiled with errors get their problems
 * through AIXCOBOLParser. Files that compiled clean get entries with no problems. Each entry
 * becomes a contribution, with a path relative to the load directory when it lies inside it, and
 * then all contributions are published. The two status files are deleted only after publishing
 * succeeds, so each run needs freshly written ones.
 */
package com.ibm.teamp.build.ant.task;

import com.ibm.etools.unix.cobol.projects.adata.BuildDirMapParser;
import com.ibm.etools.unix.cobol.projects.adata.BuildStatusParser;
import com.ibm.team.build.common.model.IBuildResultHandle;
import com.ibm.team.build.common.model.ICompileSource;
import com.ibm.team.repository.common.TeamRepositoryException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.tools.ant.BuildException;

public class AIXCOBOLLogPublisherTask extends AbstractCompilePublisherTask
{
    /**
     * Kept as fields so the finally block can close them whichever step fails.
     */
    InputStream buildDirMapFile;
    InputStream buildStatusFile;

    @Override
    public void execute()
    {
        getProject().log("COBOL Compilation Result parser is running.");

        try
        {

            // If the property is unset, string concatenation yields the path "null/.buildDirMap".
            // Opening it then fails with FileNotFoundException, which becomes a BuildException.
            buildDirMapFile = new FileInputStream(getProject().getProperty("env.IBM_BUILD_STATUS_DIR") + "/.buildDirMap");
            buildStatusFile = new FileInputStream(getProject().getProperty("env.IBM_BUILD_STATUS_DIR") + "/.buildStatus");
            BuildStatusParser buildStatus = new BuildStatusParser(buildStatusFile);
            BuildDirMapParser buildMap = new BuildDirMapParser(buildDirMapFile);
            List<String> filesWithErrors = buildStatus.getFilesCompiledWithErrors();
            List<String> cleanFiles = buildStatus.getFilesCompiledClean();
            AIXCOBOLParser cobolParser = new AIXCOBOLParser();

            // ADATA records are read only for the files listed as compiled with errors.
            Map<String, ICompileSource> problemsPerSource = cobolParser.parseLogFile(buildMap, filesWithErrors);
            int numFiles = 0;
            Set<String> KeySet = problemsPerSource.keySet();
            Iterator<String> Keys = KeySet.iterator();
            String loadDir;
            // The load directory is chosen the same way as for the C/C++ task: the Jazz SCM fetch
            // destination when that configuration exists, else env.loadDirectory.
            if(getBuildRequest().getBuildDefinitionInstance().getConfigurationElement("com.ibm.team.build.jazzscm")!=null){
                loadDir = getBuildRequest().getBuildDefinitionInstance().getProperty("team.scm.fetchDestination").getValue();
            }else{
                loadDir = getProject().getProperty("env.loadDirectory");
            }
            while (Keys.hasNext())
            {
                numFiles++;
                String fullSourceFileName = Keys.next();
                String relativeFilename = getRelativeFileName(fullSourceFileName, loadDir);
                if (relativeFilename == null) // If the file is outside the loadfile location, directly add it to the fileData
                {
                    createSimpleContribution(problemsPerSource.get(fullSourceFileName));
                }
                else
                {
                    ICompileSource sourceFile = problemsPerSource.get(fullSourceFileName);
                    IBuildResultHandle buildResult = getBuildResult();
                    createPath(relativeFilename, sourceFile, buildResult);
                }
            }
            // Clean files get a source entry with zero errors, named after their last path
            // segment.
            for (String filename : cleanFiles)
            {
                String relativeFilename = getRelativeFileName(filename, loadDir);
                ICompileSource sourceFile = createSourceFile(getFilename(filename), filename);
                IBuildResultHandle buildResult = getBuildResult();
                if (relativeFilename == null)
                    createSimpleContribution(sourceFile);
                else
                    createPath(relativeFilename, sourceFile, buildResult);
            }

            publishBuildResultContributions(getBuildResult(), getTeamRepository(),getProgressMonitor());

            // Closing here releases the files before they are deleted. The repeated close in
            // finally has no further effect on a FileInputStream that is already closed. The
            // results of delete are not checked.
            buildDirMapFile.close();
            buildStatusFile.close();
            File builddir = new File(getProject().getProperty("env.IBM_BUILD_STATUS_DIR") + "/.buildDirMap");
            File buildstatus = new File(getProject().getProperty("env.IBM_BUILD_STATUS_DIR") + "/.buildStatus");
            builddir.delete();
            buildstatus.delete();
        }
        catch (FileNotFoundException f)
        {
            throw new BuildException(f);
        }
        catch (IOException e)
        {
            throw new BuildException(e);
        }
        catch (TeamRepositoryException t)
        {
            throw new BuildException(t);
        }
        finally
        {
            try { if (buildDirMapFile != null) buildDirMapFile.close(); } catch (IOException ignored) {}
            try { if (buildStatusFile != null) buildStatusFile.close(); } catch (IOException ignored) {}
        }
    }
    
    /**
     * Returns the text after the last '/', so "/src/prog.cbl" gives "prog.cbl". A name without a
     * slash is returned unchanged.
     */
    public String getFilename(String sourceFile)
    {
        int idxSeparator = sourceFile.lastIndexOf('/');
        if (idxSeparator != -1)
        {
            sourceFile = sourceFile.substring(idxSeparator + 1);
        }
        return sourceFile;
    }

}

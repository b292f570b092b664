/*
 * Builds an ICompileSource for each COBOL file that failed to compile, reading its error records
 * from the .adt file in the build directory that the build directory map gives for it. Results
 * accumulate in one map keyed by full source path, across calls on the same instance.
 */
package com.ibm.teamp.build.ant.task;

import com.ibm.etools.unix.cobol.projects.adata.AdataError;
import com.ibm.etools.unix.cobol.projects.adata.AdataModel;
import com.ibm.etools.unix.cobol.projects.adata.AdataRecordType;
import com.ibm.etools.unix.cobol.projects.adata.BuildDirMapParser;
import com.ibm.etools.unix.cobol.projects.adata.CompilationUnit;
import com.ibm.team.build.common.BuildItemFactory;
import com.ibm.team.build.common.model.CompileProblemType;
import com.ibm.team.build.common.model.ICompileProblem;
import com.ibm.team.build.common.model.ICompileSource;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AIXCOBOLParser
{
    Map<String, ICompileSource> ProblemsPerSource = new HashMap<String, ICompileSource>();

    public ICompileSource createSourceFile(String filename, String path)
    {
        ICompileSource compileSource = BuildItemFactory.createCompileSource();
        compileSource.setSourceName(filename);
        compileSource.setSourcePath(path);
        return compileSource;
    }

    public void addSourceFile(String fileName, String adataFileName)
    {

        // Only error records are requested, and each one is recorded as an ERROR problem with its
        // message and line number.
        AdataModel adataModel = new AdataModel(adataFileName, EnumSet.of(AdataRecordType.ERRORS));
        ICompileSource sourceFile = createSourceFile(fileName.substring(fileName.lastIndexOf('/') + 1), fileName);
        List<ICompileProblem> compileProblemErrors = sourceFile.getErrors();
        List<CompilationUnit> compilationUnits = adataModel.getCompilationUnits();

        for (CompilationUnit compileUnit : compilationUnits)
        {
            List<AdataError> errors = compileUnit.getErrors();

            for (AdataError error : errors)
            {
                ICompileProblem compileProblem = BuildItemFactory.createCompileProblem();
                compileProblem.setMessageText(error.getMessage());
                compileProblem.setLineNumber(error.getLineNumber());
                compileProblem.setProblemType(CompileProblemType.ERROR);
                compileProblemErrors.add(compileProblem);
            }

            // The count grows by the size of each unit's error list, so it ends as the total over
            // all compilation units.
            sourceFile.setErrorCount(sourceFile.getErrorCount() + errors.size());

        }
        // A second call for the same path replaces the earlier entry rather than merging into it.
        ProblemsPerSource.put(fileName, sourceFile);
    }

    public Map<String, ICompileSource> parseLogFile(BuildDirMapParser buildMap, List<String> filesWithErrors)
    {
        for (String filename : filesWithErrors)
        {
            String buildDir = buildMap.getBuildDirFor(filename);
            String adataFileName = getAdataFileName(buildDir, filename);
            addSourceFile(filename, adataFileName);
        }
        return ProblemsPerSource;
    }

    /**
     * Takes the last path segment, strips only its last extension and appends ".adt". For example,
     * "/b/out" and "/src/pay.cbl" give "/b/out/pay.adt", and "a.b.cbl" becomes "a.b.adt". An empty
     * buildDir throws, because its last character is read.
     */
    private String getAdataFileName(String buildDir, String sourceFile)
    {
        int idxSeparator = sourceFile.lastIndexOf('/');
        if (idxSeparator != -1)
        {
            sourceFile = sourceFile.substring(idxSeparator + 1);
        }

        int idxExtension = sourceFile.lastIndexOf('.');
        if (idxExtension != -1)
        {
            sourceFile = sourceFile.substring(0, idxExtension);
        }

        if (buildDir.charAt(buildDir.length() - 1) != '/')
        {
            buildDir = buildDir + '/';
        }

        return buildDir + sourceFile + ".adt";
    }
}

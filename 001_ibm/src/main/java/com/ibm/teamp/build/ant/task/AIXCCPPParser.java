/*
 * Reads an AIX C/C++ make log line by line and builds a map from each full source path to an
 * ICompileSource that holds its error and warning lists and counts. A line in the compiler message
 * format becomes one problem. Any other line is checked for make's "Entering directory" message,
 * which updates curDir, and curDir is used to resolve file names that are not absolute. curDir and
 * the map persist across calls, so a second log parsed by the same instance adds to the same map.
 */
package com.ibm.teamp.build.ant.task;

import com.ibm.team.build.common.BuildItemFactory;
import com.ibm.team.build.common.model.CompileProblemType;
import com.ibm.team.build.common.model.ICompileProblem;
import com.ibm.team.build.common.model.ICompileSource;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AIXCCPPParser
{
    private String curDir;

    // Constructor of the parser
    public AIXCCPPParser(String curDir)
    {
        setCurDir(curDir);
    }

    // This method is used to set the current working directory
    public void setCurDir(String curDir)
    {
        // Drops one trailing slash, so "/a/b/" is stored as "/a/b". An empty string throws,
        // because charAt(-1) is read.
        if (curDir.charAt(curDir.length() - 1) == '/')
        {
            this.curDir = curDir.substring(0, curDir.length() - 1);
        }
        else
            this.curDir = curDir;
    }

    // Returns the current working directory
    public String getCurDir()
    {
        return curDir;
    }

    // Sets the current directory to be same as Entering Directory
    public void getDirectory(String line)
    {

        int index = line.indexOf("Entering directory ");

        if (index != -1)
        {
            // The offset 20 skips the 19 characters of "Entering directory " plus one opening
            // quote, and length-1 drops the closing quote. For example, "make: Entering directory
            // `/x/y'" gives "/x/y".
            setCurDir(line.substring(index + 20, line.length() - 1));
        }
    }

    /**
     * Shared result map keyed by full source path. Every problem for the same path is added to one
     * entry.
     */
    Map<String, ICompileSource> ProblemsPerSource = new HashMap<String, ICompileSource>();

    // Method to resolve relative paths in the filepath
    public String resolveFilePath(String filepath)
    {
        // Splits on '/'. A ".." segment removes the last kept directory, or is dropped when none
        // is kept. Empty segments are skipped, and "." is kept literally. The text after the final
        // '/' is appended unchanged. For example, "/a/b/../c/f.c" keeps a and b, then ".." removes
        // b, then c is kept, so the result is "/a/c/f.c".
        ArrayList<String> path = new ArrayList<String>(); // Arraylist for
        // containing the
        // required path
        // which is to be
        // returned.
        int index = 0; // for index of the path arraylist
        String dir = ""; // temporary variable for extracting dirs from the
        // filepath
        for (int i = 0; i < filepath.length(); i++)
        {
            if (filepath.charAt(i) != '/')
            {
                dir += filepath.charAt(i);
            }
            else
            {
                if (dir.equals("..") && index > 0)
                {
                    index--;
                    System.out.println("remdir : " + path.get(index));
                    path.remove(index);
                }
                else if (dir.equals("..") == false && dir != "")
                {
                    System.out.println("dir : " + dir);
                    path.add(dir);
                    index++;
                }
                dir = "";
            }
        }
        String resolvedFilepath = "";
        for (int i = 0; i < index; i++)
        {
            resolvedFilepath += '/';
            resolvedFilepath = resolvedFilepath.concat(path.get(i));
        }
        System.out.println("resolvedFilepath :: " + resolvedFilepath);
        return resolvedFilepath + '/' + dir;
    }

    public ICompileSource createSourceFile(String filename, String path)
    {

        ICompileSource compileSource = BuildItemFactory.createCompileSource();
        compileSource.setSourceName(filename);
        compileSource.setSourcePath(path);
        return compileSource;

    }

    /**
     * Creates the entry on the first problem for a path, named after the text past the last '/'.
     * ERROR problems go to the error list and everything else to the warnings, and the matching
     * count is raised by one.
     */
    public ICompileSource addProblemToSource(String fullSourceFileName, ICompileProblem compileProblem)
    {
        ICompileSource sourceFile = ProblemsPerSource.get(fullSourceFileName);
        if (sourceFile == null)
        {
            sourceFile = createSourceFile(fullSourceFileName.substring(fullSourceFileName.lastIndexOf('/') + 1), fullSourceFileName);
            ProblemsPerSource.put(fullSourceFileName, sourceFile);
        }
        if (compileProblem.getProblemType() == CompileProblemType.ERROR)
        {
            List<ICompileProblem> problemList = sourceFile.getErrors();
            sourceFile.setErrorCount(sourceFile.getErrorCount() + 1);
            problemList.add(compileProblem);
        }
        else
        {
            List<ICompileProblem> problemList = sourceFile.getWarnings();
            sourceFile.setWarningCount(sourceFile.getWarningCount() + 1);
            problemList.add(compileProblem);
        }
        return sourceFile;
    }

    // Records a compiler message from the line, or tracks a directory change
    public ICompileSource getErrorInfo(String line)
    {
        Pattern CompilationOutput = Pattern.compile("\"(.*)\", line (.*):.*\\((.)\\) (.*)");
        // Pattern to check if an error been found
        Matcher matchedCompilationOutput = CompilationOutput.matcher(line);
        if (matchedCompilationOutput.find())
        { // If an error been found
            ICompileProblem compileProblem = BuildItemFactory.createCompileProblem();
            compileProblem.setMessageText(matchedCompilationOutput.group(4));
            compileProblem.setLineNumber((int) Double.parseDouble(matchedCompilationOutput.group(2)));

            switch (matchedCompilationOutput.group(3).charAt(0))
            {

                case 'E':
                case 'S':
                case 'U':
                    compileProblem.setProblemType(CompileProblemType.ERROR);
                    break;
                case 'I':
                case 'W':
                    compileProblem.setProblemType(CompileProblemType.WARNING);
                    break;
                default:
                    return null;
            }
            String name = matchedCompilationOutput.group(1);
            // With curDir "/w", the name "../inc/a.h" resolves to "/inc/a.h", and "a.c" becomes
            // "/w/a.c".
            if (name.charAt(0) == '/') // If absolute filepath
            {
                return addProblemToSource(name, compileProblem);
            }
            else if (name.contains("..")) // Else if relative filepath
                return addProblemToSource(resolveFilePath(getCurDir() + '/' + name), compileProblem);
            else
                // Else if filename
                return addProblemToSource(getCurDir() + '/' + name, compileProblem);
        }
        else
        {
            getDirectory(line);
            return null;
        }
    }

    // Method to parse log file
    public Map<String, ICompileSource> parseLogFile(String Filename) throws IOException, FileNotFoundException
    {
        // The reader is closed in finally even when reading fails. The returned map is the shared
        // field, not a copy.
        String line;
        BufferedReader logFile = null;
        try
        {
            logFile = new BufferedReader(new FileReader(Filename));
            while ((line = logFile.readLine()) != null)
            {
                getErrorInfo(line);
            }
        }
        finally
        {
            if (logFile != null)
                logFile.close();
        }
        return ProblemsPerSource;
    }
}

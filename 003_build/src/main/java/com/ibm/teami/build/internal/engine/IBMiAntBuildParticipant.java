package com.ibm.teami.build.internal.engine;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.IFSFileInputStream;
import com.ibm.etools.iseries.util.AS400Factory;
import com.ibm.team.build.common.model.BuildStatus;
import com.ibm.team.build.common.model.IBuildConfigurationElement;
import com.ibm.team.build.common.model.IBuildDefinitionInstance;
import com.ibm.team.build.common.model.IBuildProperty;
import com.ibm.team.build.common.model.IBuildRequest;
import com.ibm.team.build.common.model.IConfigurationProperty;
import com.ibm.team.build.internal.engine.AntBuildParticipant;
import com.ibm.team.build.internal.engine.InvalidPropertyValueException;
import com.ibm.team.build.internal.engine.MissingPropertyException;
import com.ibm.team.build.internal.engine.QuotedStringTokenizer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.osgi.util.NLS;

public class IBMiAntBuildParticipant extends AntBuildParticipant {

    private static final String TARGET_SEPARATOR = ",";
    private static final String BUILD_PROPERTY_CIRCULAR_PROJECT_DEPENDENCY = "circularProjectDependency";

    // Name filter used to locate the iAnt jar in the build toolkit
    private static final String IANT_JAR_Filter = "com.ibm.iant*.jar";
    // Name of the iAnt logger
    private static final String IBMI_LOGGER_CLASS_NAME = "IBMiAntLogger.class";
    
	private boolean antBuildFailed = false;

    private class StreamRedirector implements Runnable {

        private final BufferedReader fInputStreamReader;
        private final PrintWriter fOutputStreamWriter;

        /**
         * Constructor.
         * 
         * @param inputStream
         *            - to be redirected.
         * @param writer
         */
        public StreamRedirector(InputStream inputStream, PrintWriter writer) {
            fInputStreamReader = new BufferedReader(new InputStreamReader(inputStream));
            fOutputStreamWriter = writer;
        }

        @Override
        public void run() {
            try {
            	String buildFailed = "BUILD FAILED";
                String line = null;
                // Lines are copied one at a time until end of stream, which comes when the Ant
                // process closes its output.
                while ((line = fInputStreamReader.readLine()) != null) {
                	// remember that Ant reported a failed build
                	if (buildFailed.equals(line)) {
                		// Set from the output thread whenever Ant prints a line that is exactly
                		// "BUILD FAILED". commandBuild reads it only after waitFor and the join,
                		// and counts it as a failure even when the process exits with 0.
                		antBuildFailed = true;
                	}
                	fOutputStreamWriter.println(line);
                }
            } catch (IOException e) {
                // This exception ends only the redirector thread. commandBuild does not see it,
                // and the build status is decided by the exit value alone.
                throw new RuntimeException(e);
            }
        }

    }

    private String fPropertiesFile;
    private String fTempPropertiesFile;
    private Thread fProcessOutputThread;

    @Override
    protected List<String> getAntArgs(IBuildRequest buildRequest) throws Exception {
        List<String> antArgs = new ArrayList<String>();

        File buildFile = getBuildFile(buildRequest);
        antArgs.add("-f"); //$NON-NLS-1$ 
        antArgs.add(buildFile.getCanonicalPath());

        antArgs.add("-propertyfile"); //$NON-NLS-1$
        // This is fPropertiesFile, which createPropertiesFile sets. The path only belongs to the
        // current request after that method has run for it.
        antArgs.add(getPropertiesFile());

        String userArgs = getAntProperty(buildRequest, "com.ibm.team.build.ant.antArgs"); //$NON-NLS-1$
        if (userArgs != null) {
            String[] tokens = QuotedStringTokenizer.getTokens(userArgs);
            for (int i = 0; i < tokens.length; i++) {
                antArgs.add(tokens[i]);
            }
        }

        if (shouldIncludeToolkitInAntLib(buildRequest)) {
            // emit -lib option to include toolkit in the ant classpath
            File buildToolkitPath = getBuildToolkitLocation();
            if (!buildToolkitPath.exists()) {
                throw new Exception(NLS.bind(
                    com.ibm.team.build.internal.engine.Messages.AntBuildParticipant_TOOLKIT_NOT_FOUND,
                    buildToolkitPath.getCanonicalPath()));
            }
            antArgs.add("-lib"); //$NON-NLS-1$
            antArgs.add(buildToolkitPath.getCanonicalPath());
        }

        IBuildProperty generatedProperty = buildRequest.getBuildDefinitionInstance().getProperty(
            "com.ibm.teami.build.ant.generated"); //$NON-NLS-1$
        // A generated build passes no targets, so Ant runs the default target of the generated
        // master.xml. Targets are read only for a user-supplied build file.
        boolean generated = Boolean.valueOf(generatedProperty.getValue()).booleanValue();
        if (!generated) {
            String targetsString = getAntProperty(buildRequest, "com.ibm.team.build.ant.targets"); //$NON-NLS-1$
            // getAntProperty returns "" for a missing property, so a missing or blank targets list
            // adds no targets. "clean, build" becomes the two arguments "clean" and "build".
            if (targetsString.trim().length() > 0) {
                String[] targets = targetsString.split(TARGET_SEPARATOR);
                for (String target : targets) {
                    antArgs.add(target.trim());
                }
            }
        }

        antArgs.add("-listener"); //$NON-NLS-1$
        antArgs.add("com.ibm.teami.build.toolkit.listener.IBMiAntBuildListener");

        // The logger option is added only when the toolkit's iAnt jar contains the logger class.
        // Otherwise Ant keeps its default logger.
        if (checkForNewLogger()) {
        	antArgs.add("-logger");
        	antArgs.add("com.ibm.iant.IBMiAntLogger");
        }
        
        return antArgs;
    }

    /**
     * Returns the platform location + "../../buildtoolkit".
     * 
     * @return
     * @throws Exception
     */
    private File getBuildToolkitLocation() throws Exception {
        try {
            File file = new File(getPlatformLocation());
            // This resolves two levels above the platform location. With a platform location of
            // /a/b/c it gives /a/b/c/../../buildtoolkit, that is /a/buildtoolkit.
            return new File(file, ".." + File.separator + ".." + File.separator + "buildtoolkit"); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (Exception e) {
            throw new Exception(com.ibm.team.build.internal.engine.Messages.AntBuildParticipant_EXCEPTION_GETTING_TOOLKIT,
                e);
        }
    }

    /**
     * This reads the user option "com.ibm.team.build.ant.includeToolkit" looking for whether the user wants the build
     * toolkit in the ant classpath
     * 
     * @param buildRequest
     * @return
     */
    private boolean shouldIncludeToolkitInAntLib(IBuildRequest buildRequest) {
        boolean includeToolkit = false;
        IBuildDefinitionInstance definition = buildRequest.getBuildDefinitionInstance();
        IBuildConfigurationElement element = definition.getConfigurationElement("com.ibm.teami.build.iant"); //$NON-NLS-1$    
        IConfigurationProperty property = element.getConfigurationProperty("com.ibm.team.build.ant.includeToolkit"); //$NON-NLS-1$
        // A missing includeToolkit property means the toolkit is not added to the Ant classpath.
        if (property != null) {
            includeToolkit = Boolean.valueOf(property.getValue());
        }
        return includeToolkit;
    }

    /**
     * Get the value of the configuration property whose name is given.
     * 
     * @param buildRequest
     *            Current build request
     * @param propertyName
     *            Name of the configuration property
     * @return Value of the configuration property, or the empty string if no such property name exists
     */
    private String getAntProperty(IBuildRequest buildRequest, String propertyName) {
        IBuildDefinitionInstance definition = buildRequest.getBuildDefinitionInstance();
        IBuildConfigurationElement element = definition.getConfigurationElement("com.ibm.teami.build.iant"); //$NON-NLS-1$
        IConfigurationProperty property = element.getConfigurationProperty(propertyName);
        if (property == null) {
            return ""; //$NON-NLS-1$
        }
        return property.getValue();
    }

    @Override
    protected void validateProperties(IBuildRequest buildRequest) throws Exception {
        // Each check resolves the same values the command line uses later, so a bad location fails
        // before any process starts.
        validateBuildFile(buildRequest);
        validateAntHome(buildRequest);
        validateAntArgs(buildRequest);
        validateJavaHome(buildRequest);
        validateWorkingDir(buildRequest);
    }

    /**
     * Validate the ant arguments for this Ant build.
     * 
     * @param buildRequest
     * @throws Exception
     */
    private void validateAntArgs(IBuildRequest buildRequest) throws Exception {
        // just validate user specified ant arguments
        getAntArgs(buildRequest);
    }

    /**
     * Validate the location of the build file for this ant build.
     * 
     * @param buildRequest
     * @throws Exception
     */
    private void validateBuildFile(IBuildRequest buildRequest) throws InvalidPropertyValueException, MissingPropertyException,
            IOException {
        // finding the build file throws an exception if it is missing or invalid
        getBuildFile(buildRequest);
    }

    /**
     * Validate the location of the ant home.
     * 
     * @param buildRequest
     * @throws Exception
     */
    private void validateAntHome(IBuildRequest buildRequest) throws Exception {
        // just validate the ant home location
        getAntHome(buildRequest);
    }

    /**
     * Validate the location of the java home.
     * 
     * @param buildRequest
     * @throws Exception
     */
    private void validateJavaHome(IBuildRequest buildRequest) throws InvalidPropertyValueException, IOException {
        // just validate the java home location
        getJavaHome(buildRequest);
    }

    /**
     * Validate the location of the working directory.
     * 
     * @param buildRequest
     * @throws Exception
     */
    protected void validateWorkingDir(IBuildRequest buildRequest) throws Exception {
        // just validate the working directory location
        getWorkingDirectory(buildRequest);
    }

    /**
     * Return the build file for the given build request.
     * 
     * @param buildRequest
     * @return
     * @throws InvalidPropertyValueException
     * @throws MissingPropertyException
     * @throws IOException
     */
    private File getBuildFile(IBuildRequest buildRequest) throws InvalidPropertyValueException, MissingPropertyException,
            IOException {
        IBuildDefinitionInstance definition = buildRequest.getBuildDefinitionInstance();
        IBuildConfigurationElement element = definition.getConfigurationElement("com.ibm.teami.build.iant"); //$NON-NLS-1$
        IBuildProperty generatedProperty = buildRequest.getBuildDefinitionInstance().getProperty(
            "com.ibm.teami.build.ant.generated"); //$NON-NLS-1$

        boolean generated = Boolean.valueOf(generatedProperty.getValue()).booleanValue();

        File file;
        if (generated) {
            // The load directory is read from the build definition properties, not from the iant
            // configuration element. The generated master.xml is not checked for existence here.
            IBuildProperty property = definition.getProperty("com.ibm.teami.build.ant.generated.loadDirectory"); //$NON-NLS-1$
            if (property == null) {
                throw new MissingPropertyException(NLS.bind(
                    com.ibm.team.build.internal.engine.Messages.CommandLineBuildParticipant_MISSING_PROPERTY_IN_CONFIG_ELEMENT,
                    "com.ibm.teami.build.ant.generated.loadDirectory", "com.ibm.teami.build.iant")); //$NON-NLS-1$ //$NON-NLS-2$
            }
            // the generated build file is master.xml in the load directory
            String fetchDestination = convertToPlatformSeparator(property.getValue());
            // The separator is added only when missing. "C:/load" and "C:/load/" both resolve to
            // master.xml directly inside the load directory.
            if (!fetchDestination.endsWith(File.separator)) {
                fetchDestination += File.separator;
            }
            file = new File(fetchDestination + "master.xml"); //$NON-NLS-1$
        } else {
            IConfigurationProperty property = element.getConfigurationProperty("com.ibm.team.build.ant.buildFile"); //$NON-NLS-1$
            if (property == null) {
                throw new MissingPropertyException(NLS.bind(
                    com.ibm.team.build.internal.engine.Messages.CommandLineBuildParticipant_MISSING_PROPERTY_IN_CONFIG_ELEMENT,
                    "com.ibm.team.build.ant.buildFile", "com.ibm.teami.build.iant")); //$NON-NLS-1$ //$NON-NLS-2$              
            }
            String buildFile = property.getValue();
            // An empty build file path is rejected before any existence check, which would
            // otherwise test the current directory.
            if (buildFile.length() < 1) {
                throw new InvalidPropertyValueException("com.ibm.team.build.ant.buildFile", buildFile, //$NON-NLS-1$
                    buildRequest.getBuildDefinitionInstance().getBuildDefinitionId());
            }
            file = new File(convertToPlatformSeparator(buildFile));
            if (!file.exists()) {
                throw new InvalidPropertyValueException(NLS.bind(
                    com.ibm.team.build.internal.engine.Messages.AntRequestHandler_LOCATION_MISSING, file.getCanonicalPath(),
                    "com.ibm.team.build.ant.buildFile")); //$NON-NLS-1$
            }
        }
        return file;
    }

    /**
     * Returns the ANT home directory and throws an Exception if it or its launcher jar does not exist. If the antHome
     * property is set then use it otherwise, use the default ant home.
     * 
     * @param buildRequest
     * @return
     * @throws Exception
     */
    private File getAntHome(IBuildRequest buildRequest) throws Exception {
        IBuildDefinitionInstance definition = buildRequest.getBuildDefinitionInstance();
        IBuildConfigurationElement element = definition.getConfigurationElement("com.ibm.teami.build.iant"); //$NON-NLS-1$          
        IConfigurationProperty property = element.getConfigurationProperty("com.ibm.team.build.ant.antHome"); //$NON-NLS-1$
        if (property == null) {
            throw new MissingPropertyException(NLS.bind(
                com.ibm.team.build.internal.engine.Messages.CommandLineBuildParticipant_MISSING_PROPERTY_IN_CONFIG_ELEMENT,
                "com.ibm.team.build.ant.antHome", "com.ibm.teami.build.iant")); //$NON-NLS-1$ //$NON-NLS-2$          
        }
        String antHomePropertyValue = property.getValue();
        // An empty antHome falls back to the location of the org.apache.ant bundle. Either way the
        // directory and its launcher jar must exist.
        if (antHomePropertyValue.length() < 1) {
            antHomePropertyValue = getAntHomePath();
            if (antHomePropertyValue == null) {
                throw new Exception(com.ibm.team.build.internal.engine.Messages.AntBuildParticipant_ANT_DEFAULT_NOT_FOUND);
            }
        }

        File antHome = new File(convertToPlatformSeparator(antHomePropertyValue));
        if (!antHome.exists()) {
            throw new InvalidPropertyValueException(NLS.bind(
                com.ibm.team.build.internal.engine.Messages.AntRequestHandler_LOCATION_MISSING, antHome,
                "com.ibm.team.build.ant.antHome")); //$NON-NLS-1$
        }

        String launcherJarPath = getAntLauncherJarRelativePath();
        File launcher = new File(antHome, launcherJarPath);
        if (!launcher.exists()) {
            throw new InvalidPropertyValueException(NLS.bind(
                com.ibm.team.build.internal.engine.Messages.AntRequestHandler_LOCATION_MISSING_CONTENTS, new String[] {
                    antHome.getCanonicalPath(), "com.ibm.team.build.ant.antHome", launcherJarPath })); //$NON-NLS-1$
        }
        return antHome;
    }

    private String getAntHomePath() {
        try {
            return getBundleLocation("org.apache.ant"); //$NON-NLS-1$
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Returns the JAVA_HOME directory. If the javaHome property is set throw an exception if it does not exist.
     * 
     * @param buildRequest
     * @return
     * @throws InvalidPropertyValueException
     * @throws IOException
     */

    private File getJavaHome(IBuildRequest buildRequest) throws InvalidPropertyValueException, IOException {
        IBuildDefinitionInstance definition = buildRequest.getBuildDefinitionInstance();
        IBuildConfigurationElement element = definition.getConfigurationElement("com.ibm.teami.build.iant"); //$NON-NLS-1$        
        IConfigurationProperty property = element.getConfigurationProperty("com.ibm.team.build.ant.javaHome"); //$NON-NLS-1$
        File javaHomeFile = new File(System.getProperty("java.home")); //$NON-NLS-1$
        // A blank or missing javaHome uses the running JVM's java.home, which is not checked. Only
        // a configured location must exist and contain the java executable.
        if (property != null && property.getValue().trim().length() > 0) {
            javaHomeFile = new File(convertToPlatformSeparator(property.getValue()));
            if (!javaHomeFile.exists()) {
                throw new InvalidPropertyValueException(NLS.bind(
                    com.ibm.team.build.internal.engine.Messages.AntRequestHandler_LOCATION_MISSING,
                    javaHomeFile.getCanonicalPath(), "com.ibm.team.build.ant.javaHome")); //$NON-NLS-1$
            }
            File javaExecutableFile = new File(javaHomeFile, getJavaExecutableRelativePath());
            if (!javaExecutableFile.exists()) {
                throw new InvalidPropertyValueException(NLS.bind(
                    com.ibm.team.build.internal.engine.Messages.AntRequestHandler_LOCATION_MISSING_CONTENTS, new String[] {
                        javaHomeFile.getCanonicalPath(), "com.ibm.team.build.ant.javaHome",
                        javaExecutableFile.getCanonicalPath() })); //$NON-NLS-1$
            }
        }
        return javaHomeFile;
    }

    private String convertToPlatformSeparator(String input) {
        String converted = null;
        if (input != null) {
            // Both slash forms are mapped, so a path typed with either separator works on any
            // platform. On Unix "a\b/c" becomes "a/b/c". Null passes through as null.
            converted = input.replace("/", File.separator); //$NON-NLS-1$
            converted = converted.replace("\\", File.separator); //$NON-NLS-1$ 
        }
        return converted;
    }

    /**
     * Returns an IBuildConfigurationProperty containing the working directory.
     * 
     * @param request
     * @return
     */
    protected IConfigurationProperty getWorkingDirProperty(IBuildRequest request) {
        IBuildDefinitionInstance definition = request.getBuildDefinitionInstance();
        IBuildConfigurationElement element = definition.getConfigurationElement("com.ibm.teami.build.iant");//$NON-NLS-1$ 
        return element.getConfigurationProperty("com.ibm.team.build.ant.workingDir"); //$NON-NLS-1$
    }

    /**
     * Return the path of the properties file from the configuration property or null if not set
     * 
     * @param buildRequest
     *            Current build request
     * @return The path of the properties file, or null if no properties file has been defined
     */
    protected String getPropertiesFileFromProperty(IBuildRequest buildRequest) {
        String propertiesFile = null;
        IBuildDefinitionInstance definition = buildRequest.getBuildDefinitionInstance();
        IBuildConfigurationElement element = definition.getConfigurationElement("com.ibm.teami.build.iant"); //$NON-NLS-1$
        IConfigurationProperty property = element.getConfigurationProperty("com.ibm.team.build.ant.propertiesFile"); //$NON-NLS-1$
        if (property != null && property.getValue().trim().length() > 0) {
            // The value is trimmed first. A blank value counts as unset, and createPropertiesFile
            // then makes a temporary file.
            propertiesFile = convertToPlatformSeparator(property.getValue().trim());
        }
        return propertiesFile;
    }

    /**
     * Builds the command; <JAVA_HOME> -classpath <ANT_LAUNCHER_JAR> <VM_ARGS> org.apache.tools.ant.launch.Launcher
     * <ANT_ARGS>
     * 
     * @param buildRequest
     * @return
     */
    @Override
    protected List<String> getCommandLine(IBuildRequest buildRequest) throws Exception {
        List<String> commandLine = new ArrayList<String>();
        // The order is fixed. VM arguments must come before the main class, and everything after
        // the Launcher class is passed to Ant.
        commandLine.add(getJavaCommand(buildRequest));
        commandLine.add("-classpath"); //$NON-NLS-1$
        commandLine.add(getClassPath(buildRequest));
        commandLine.addAll(getVmArgs(buildRequest));
        commandLine.add("org.apache.tools.ant.launch.Launcher"); //$NON-NLS-1$
        commandLine.addAll(getAntArgs(buildRequest));
        // The full command line is written to the build log before launch.
        getBuildLog().println(commandLine.toString());
        return commandLine;
    }

    /**
     * Returns the java command to use as an absolute path.
     * 
     * @param buildRequest
     * @return
     * @throws InvalidPropertyValueException
     * @throws IOException
     */
    private String getJavaCommand(IBuildRequest buildRequest) throws InvalidPropertyValueException, IOException {
        return new File(getJavaHome(buildRequest), getJavaExecutableRelativePath()).getCanonicalPath();
    }

    /**
     * Returns the path to the ant jar to put in the classpath
     * 
     * @param buildRequest
     * @return
     * @throws Exception
     */
    private String getClassPath(IBuildRequest buildRequest) throws Exception {
        File antHome = getAntHome(buildRequest);
        return new File(antHome, getAntLauncherJarRelativePath()).getCanonicalPath();
    }

    /**
     * Build up the vm arguments to launch the ANT process
     * 
     * @return the list of strings, one string per argument
     */
    @Override
    protected List<String> getVmArgs(IBuildRequest buildRequest) {
        List<String> vmArgs = new ArrayList<String>();
        String args = getAntProperty(buildRequest, "com.ibm.team.build.ant.javaVMArgs"); //$NON-NLS-1$
        if (args != null) {
            String[] tokens = QuotedStringTokenizer.getTokens(args);
            for (int i = 0; i < tokens.length; i++) {
                vmArgs.add(tokens[i]);
            }
        }
        // The launch properties file path and the proxy settings of this JVM are forwarded as -D
        // options to the Ant JVM.
        String jbeLaunchPropertiesFilePath = System.getProperty("jbe.launch.properties.file"); //$NON-NLS-1$
        if (jbeLaunchPropertiesFilePath != null) {
            vmArgs.add(NLS.bind("-D{0}={1}", "jbe.launch.properties.file", jbeLaunchPropertiesFilePath)); //$NON-NLS-1$ //$NON-NLS-2$
        }
        
        // pass the proxy settings on to the child process
        String host = System.getProperty("http.proxyHost"); //$NON-NLS-1$
        if (host != null) {
            // A proxy host without a port gets the scheme default: 80 for http, 443 for https.
            String port = System.getProperty("http.proxyPort", "80"); //$NON-NLS-1$ //$NON-NLS-2$
            vmArgs.add(NLS.bind("-D{0}={1}", "http.proxyHost", host)); //$NON-NLS-1$ //$NON-NLS-2$
            vmArgs.add(NLS.bind("-D{0}={1}", "http.proxyPort", port)); //$NON-NLS-1$ //$NON-NLS-2$
            
        }
        host = System.getProperty("https.proxyHost"); //$NON-NLS-1$
        if (host != null) {
            String port = System.getProperty("https.proxyPort", "443"); //$NON-NLS-1$ //$NON-NLS-2$
            vmArgs.add(NLS.bind("-D{0}={1}", "https.proxyHost", host)); //$NON-NLS-1$ //$NON-NLS-2$
            vmArgs.add(NLS.bind("-D{0}={1}", "https.proxyPort", port)); //$NON-NLS-1$ //$NON-NLS-2$
        }

        return vmArgs;
    }
    
    @Override
    public BuildStatus build(IProgressMonitor monitor) throws Exception {
        BuildStatus status = BuildStatus.OK;
        Map<String, String> bdProperties = getBuildProperties();

		boolean propertySet = bdProperties
                .containsKey(BUILD_PROPERTY_CIRCULAR_PROJECT_DEPENDENCY);
        if (propertySet) {
            String circularDependency = bdProperties
                    .get(BUILD_PROPERTY_CIRCULAR_PROJECT_DEPENDENCY);
            //Checking if value of circularProjectDependency is true
            if (circularDependency != null
                    && circularDependency.equalsIgnoreCase("true")) {
                status = BuildStatus.ERROR;
                getBuildLog().println(
                        formatMessage(Messages.AntBuildParticipant_CIRCULAR_PROJECT_REFERENCES));
            } else {
                status = commandBuild(monitor);
            }

        } else {
            status = commandBuild(monitor);
        }
        return status;
    }

    /**
     * Process the build request.
     * 
     * @param monitor
     *            the progress monitor for this build
     * @return a status indicating the overall result of this build
     * @throws Exception
     */
    public BuildStatus commandBuild(IProgressMonitor monitor)
            throws Exception {
        BuildStatus status = BuildStatus.OK;

        // Validation runs before the try block. If it throws, no process or temporary file exists
        // yet, so there is nothing for the finally block to clean up.
        validateProperties(getBuildRequest());

        try {
            // This runs inside the try block, so a temporary properties file created here is still
            // deleted by the finally block if the launch or the wait throws.
            createPropertiesFile(getBuildRequest());
            
            Process process = execute(getBuildRequest(), getWorkingDirectory(getBuildRequest()));
            setBuildProcess(process);

            // close the stdin pipe in case the process is waiting for the user to type something
            process.getOutputStream().close();
            logProcessOutputAsync(process, getBuildLog());

            int exitValue = process.waitFor();

            // wait a maximum of 10 seconds for the process output to finish
            fProcessOutputThread.join(10000);
            
			if (exitValue != 0 || antBuildFailed == true) {
                getBuildLog()
                        .println(
                                NLS.bind(
                                        com.ibm.team.build.internal.engine.Messages.CommandLineBuildParticipant_COMMAND_LINE_FAILED,
                                        exitValue));
                status = BuildStatus.ERROR;
            }
            
        } finally {
            if (getBuildProcess() != null) {
                // This also stops the Ant process when waitFor or the join throws, for example on
                // interrupt, so a failed build leaves no child running.
                getBuildProcess().destroy();
            }

            setBuildProcess(null);
            
            if (fTempPropertiesFile != null) {
                // if we created a temporary file for properties, delete it
                new File(fTempPropertiesFile).delete();
            }
        }

        return status;
    }
    
    /**
     * Creates the properties file used to run the ant build.
     * @param buildRequest 
     * 
     * @throws IOException
     */
    private void createPropertiesFile(IBuildRequest buildRequest) throws IOException {
    	fPropertiesFile = getPropertiesFileFromProperty(buildRequest);        
        if (fPropertiesFile == null) {
            // create a temporary properties file because one has not already been specified
            File temp = File.createTempFile("jbe-properties", ".properties"); //$NON-NLS-1$ //$NON-NLS-2$
            fPropertiesFile = temp.getAbsolutePath();
            // Only a file created here is remembered for deletion. A properties file named in the
            // configuration is kept after the build.
            fTempPropertiesFile = fPropertiesFile;
        }
        
        // A configured properties file is overwritten with the current build properties. Missing
        // parent directories are created first.
        File file = new File(fPropertiesFile);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();  
        }
        
        Properties properties = new Properties();
        Map<String, String> buildProperties = getBuildProperties();
        for (String key : buildProperties.keySet()) {
            properties.put(key, buildProperties.get(key));
        }
        
        FileOutputStream outputStream = new FileOutputStream(file);
        try {
            // Properties.store escapes keys and values, so the file loads back through Ant's
            // -propertyfile unchanged.
            properties.store(outputStream, null);
        } finally {
            outputStream.close();
        }
    }

    /**
     * Return the path to the properties file to use for this build.
     * 
     * @return the path of the properties file
     */
    protected String getPropertiesFile() {
        return fPropertiesFile;
    }

    /**
     * Redirect and log the output of the given process to the specified writer in a separate thread. Thus, the call to
     * this method will not block. The redirection will continue until the end of the stream is reached.
     * 
     * @param process - to be redirected
     * @param writer - the PrintWriter to which the process output will be directed
     */
    protected void logProcessOutputAsync(Process process, PrintWriter writer) {
        // Only the process's standard output is copied, on its own thread, so that waitFor can
        // block while output is still being logged.
        fProcessOutputThread = new Thread(new StreamRedirector(process.getInputStream(), writer));
        fProcessOutputThread.start();
    }
    
    /**
     * Formats the message to include the platform specific time.
     * 
     * @param message
     *            - the message
     * 
     * @return the formatted message
     */
    protected String formatMessage(String message) {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe. The time
        // uses the default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //$NON-NLS-1$
        String timestamp = dateFormat.format(new Date(System.currentTimeMillis()));
        return NLS.bind(Messages.AntBuildParticipant_LOG_PREFIX, timestamp, message);
    }

    /**
     * Checks whether the single iAnt jar in the build toolkit contains the iAnt logger class.
     * 
     * @return true if the logger was found
     */
    private boolean checkForNewLogger() {
    	boolean foundNewLogger = false;
    	try {
    		// The toolkit folder is read through the IFS of the system returned by the factory,
    		// not through java.io.
    		AS400 as400 = AS400Factory.getInstance().getAS400();
    		IFSFile toolkitFolder = new IFSFile(as400, getBuildToolkitLocation().getAbsolutePath());
            IFSFile[] iAntJarFiles = toolkitFolder.listFiles(IANT_JAR_Filter);
            // The check needs exactly one matching jar. With none, or with several, it cannot tell
            // which jar Ant loads, so it reports that there is no logger.
            if (iAntJarFiles == null || iAntJarFiles.length == 0 || iAntJarFiles.length > 1) {
            	return false;
            }
            
            IFSFile iAntJarFile = iAntJarFiles[0];
            IFSFileInputStream input  = new IFSFileInputStream(iAntJarFile);
            try {
                JarInputStream jarInput = new JarInputStream(input);
                try {
                    while(jarInput.available() > 0) {
                    	JarEntry nextEntry = jarInput.getNextJarEntry();
                    	if (nextEntry != null) {
                    		String name = nextEntry.getName();
                    		// Any entry path ending in the class name counts, whatever its package
                    		// directory.
                    		if (name != null && name.endsWith(IBMI_LOGGER_CLASS_NAME)) {
                    			foundNewLogger = true;
                    		}
                    	}
                    }
                } finally {
                    jarInput.close();
                }
            } finally {
                input.close();
            }
    	} catch(Exception e) {
    		getBuildLog().println("Error when checking for new logger in Rational Team Concert for Power Systems Software 2.0.0.2 iFix 1");
    		return false;
    	}
    	return foundNewLogger;
    }
}

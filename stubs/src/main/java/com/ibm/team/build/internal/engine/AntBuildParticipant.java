/* Stand-in for the team build engine's Ant participant: runs Ant from an Ant installation in its own JVM, with
   the build properties (the definition's plus the engine's: repositoryAddress, userId, passwordFile, buildResultUUID,
   ...) in a properties file. The platform location is the system property jbe.platform.location (set by jbe.sh);
   bundles live in its plugins/ folder (plugins/org.apache.ant is an Ant installation). */
package com.ibm.team.build.internal.engine;

import com.ibm.team.build.common.model.BuildStatus;
import com.ibm.team.build.common.model.IBuildProperty;
import com.ibm.team.build.common.model.IBuildRequest;
import com.ibm.team.build.common.model.IConfigurationProperty;
import com.ibm.team.build.engine.AbstractBuildParticipant;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.osgi.util.NLS;

public abstract class AntBuildParticipant extends AbstractBuildParticipant {
	private Process buildProcess;

	public BuildStatus build(IProgressMonitor monitor) throws Exception {
		validateProperties(getBuildRequest());
		Process process = execute(getBuildRequest(), getWorkingDirectory(getBuildRequest()));
		setBuildProcess(process);
		try {
			process.getOutputStream().close();
			logProcessOutputAsync(process, getBuildLog());
			int exit = process.waitFor();
			if (exit != 0) {
				getBuildLog().println(NLS.bind(Messages.CommandLineBuildParticipant_COMMAND_LINE_FAILED, exit));
				return BuildStatus.ERROR;
			}
			return BuildStatus.OK;
		} finally {
			process.destroy();
			setBuildProcess(null);
		}
	}

	protected abstract List<String> getAntArgs(IBuildRequest buildRequest) throws Exception;

	protected abstract List<String> getCommandLine(IBuildRequest buildRequest) throws Exception;

	protected List<String> getVmArgs(IBuildRequest buildRequest) {
		return new ArrayList<String>();
	}

	protected void validateProperties(IBuildRequest buildRequest) throws Exception {
		validateWorkingDir(buildRequest);
	}

	protected void validateWorkingDir(IBuildRequest buildRequest) throws Exception {
		getWorkingDirectory(buildRequest);
	}

	protected abstract IConfigurationProperty getWorkingDirProperty(IBuildRequest request);

	protected abstract String getPropertiesFileFromProperty(IBuildRequest buildRequest);

	protected abstract String getPropertiesFile();

	/** The configured working directory (which must exist), else the engine's current directory. */
	protected File getWorkingDirectory(IBuildRequest request) throws Exception {
		IConfigurationProperty property = getWorkingDirProperty(request);
		if (property == null || property.getValue() == null || property.getValue().trim().length() == 0)
			return new File(".").getCanonicalFile();
		File dir = new File(property.getValue().trim());
		if (!dir.isDirectory())
			throw new InvalidPropertyValueException(NLS.bind(Messages.AntRequestHandler_LOCATION_MISSING, dir.getPath(), property.getName()));
		return dir;
	}

	/** All build properties of the request's definition instance (the engine adds its own to them). */
	protected Map<String, String> getBuildProperties() {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (IBuildProperty p : getBuildRequest().getBuildDefinitionInstance().getProperties())
			map.put(p.getName(), p.getValue() == null ? "" : p.getValue());
		return map;
	}

	protected String getPlatformLocation() {
		return new File(System.getProperty("jbe.platform.location", ".")).getAbsolutePath();
	}

	protected String getBundleLocation(String bundleId) throws IOException {
		File bundle = new File(new File(getPlatformLocation(), "plugins"), bundleId);
		if (!bundle.isDirectory())
			throw new IOException("Bundle not found: " + bundle);
		return bundle.getCanonicalPath();
	}

	protected String getAntLauncherJarRelativePath() {
		return "lib" + File.separator + "ant-launcher.jar";
	}

	protected String getJavaExecutableRelativePath() {
		return "bin" + File.separator + "java";
	}

	protected Process execute(IBuildRequest request, File workingDirectory) throws Exception {
		ProcessBuilder builder = new ProcessBuilder(getCommandLine(request)).directory(workingDirectory);
		return builder.start();
	}

	protected void setBuildProcess(Process process) {
		buildProcess = process;
	}

	protected Process getBuildProcess() {
		return buildProcess;
	}

	protected void logProcessOutputAsync(final Process process, final PrintWriter writer) {
		new Thread(() -> {
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
				for (String line; (line = reader.readLine()) != null;)
					writer.println(line);
			} catch (IOException e) {
				e.printStackTrace(writer);
			}
		}).start();
	}

	protected String formatMessage(String message) {
		return message;
	}
}

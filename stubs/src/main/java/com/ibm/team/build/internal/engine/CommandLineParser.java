/* Stand-in for the team build engine's command line parser. Options: -repository -userId -password|-passwordFile
   -engineId (required), -sleepTime, -oneShot, -createPasswordFile, and the IBM i launcher's -jobName -jobD -jobQ -interactive. */
package com.ibm.team.build.internal.engine;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.osgi.util.NLS;

public class CommandLineParser {
	private static final List<String> WITH_VALUE = Arrays.asList("-repository", "-userId", "-password", "-passwordFile", "-engineId",
			"-sleepTime", "-createPasswordFile", "-jobName", "-jobD", "-jobQ");
	private static final List<String> FLAGS = Arrays.asList("-oneShot", "-interactive", "-verbose");
	private final Map<String, String> values = new HashMap<String, String>();

	public CommandLineParser(String[] args) throws IllegalCommandLineException {
		for (int i = 0; i < args.length; i++) {
			String name = args[i];
			String key = null;
			for (String known : WITH_VALUE)
				if (known.equalsIgnoreCase(name))
					key = known;
			if (key != null) {
				// the IBM i launcher keeps its defaults when -jobName/-jobD/-jobQ have no value
				boolean optional = key.startsWith("-job");
				if (i + 1 < args.length && !args[i + 1].startsWith("-"))
					values.put(key, args[++i]);
				else if (!optional)
					throw new IllegalCommandLineException(NLS.bind(Messages.CommandLineParser_NO_VALUE, name));
			} else if (FLAGS.stream().anyMatch(name::equalsIgnoreCase)) {
				values.put(name.toLowerCase(), "true");
			} else {
				throw new IllegalCommandLineException(NLS.bind(Messages.CommandLineParser_UNKNOWN, name));
			}
		}
		if (values.containsKey("-createPasswordFile")) {
			require("-password");
			return;
		}
		require("-repository");
		require("-userId");
		require("-engineId");
		if (!values.containsKey("-password") && !values.containsKey("-passwordFile"))
			throw new IllegalCommandLineException(NLS.bind(Messages.CommandLineParser_MISSING, "-password | -passwordFile"));
	}

	private void require(String key) throws IllegalCommandLineException {
		if (!values.containsKey(key))
			throw new IllegalCommandLineException(NLS.bind(Messages.CommandLineParser_MISSING, key));
	}

	public static String getUsageMessage() {
		return Messages.CommandLineParser_USAGE;
	}

	public String getRepository() {
		return values.get("-repository");
	}

	public String getUserId() {
		return values.get("-userId");
	}

	public String getEngineId() {
		return values.get("-engineId");
	}

	public String getPassword() {
		return values.get("-password");
	}

	public File getPasswordFile() {
		String f = values.get("-passwordFile");
		return f == null ? null : new File(f);
	}

	public File getCreatePasswordFile() {
		String f = values.get("-createPasswordFile");
		return f == null ? null : new File(f);
	}

	/** Seconds between polls for requests (default 30). */
	public int getSleepTime() {
		String s = values.get("-sleepTime");
		return s == null ? 30 : Integer.parseInt(s);
	}

	public boolean isOneShot() {
		return values.containsKey("-oneshot");
	}
}

/* Stand-in for the team build engine's messages used by the project's Ant participant. */
package com.ibm.team.build.internal.engine;

/**
 * These are fixed English texts: this class neither extends NLS nor loads a properties bundle, as
 * Eclipse message classes do, so nothing here is localized.
 */
public class Messages {
	public static String AntBuildParticipant_TOOLKIT_NOT_FOUND = "The build toolkit was not found at \"{0}\".";
	public static String AntBuildParticipant_EXCEPTION_GETTING_TOOLKIT = "Could not determine the location of the build toolkit.";
	public static String AntBuildParticipant_ANT_DEFAULT_NOT_FOUND = "No Ant home is configured and no default Ant installation was found.";
	public static String CommandLineBuildParticipant_MISSING_PROPERTY_IN_CONFIG_ELEMENT = "The property \"{0}\" is missing from the configuration element \"{1}\".";
	public static String CommandLineBuildParticipant_COMMAND_LINE_FAILED = "The command failed with exit code {0}.";
	public static String AntRequestHandler_LOCATION_MISSING = "The location \"{0}\" given by property \"{1}\" does not exist.";
	public static String AntRequestHandler_LOCATION_MISSING_CONTENTS = "The location \"{0}\" given by property \"{1}\" does not contain \"{2}\".";
	public static String InvalidPropertyValueException_MESSAGE = "The property \"{0}\" of build definition \"{2}\" has the invalid value \"{1}\".";
	public static String CommandLineParser_USAGE = "Usage: jbe -repository <url> -userId <user> (-password <password> | -passwordFile <file>) -engineId <id>\n"
			+ "           [-sleepTime <seconds>] [-oneShot] [-createPasswordFile <file>]\n"
			+ "  -oneShot: stop once no build request is pending (a stand-in option).";
	public static String CommandLineParser_MISSING = "Missing required argument: {0}";
	public static String CommandLineParser_UNKNOWN = "Unknown argument: {0}";
	public static String CommandLineParser_NO_VALUE = "Argument {0} needs a value.";
}

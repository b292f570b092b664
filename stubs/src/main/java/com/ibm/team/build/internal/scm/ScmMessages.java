/* Stand-in for the team build engine's source control messages. */
package com.ibm.team.build.internal.scm;

public class ScmMessages {
	public static String SourceControlUtility_SNAPSHOT_CREATED_BY_BUILD = "Snapshot created by the build.";
	public static String SourceControlUtility_WORKSPACE_FLOW_HAD_PREVIOUS_AUTH_FAILURE = "Workspace \"{0}\" flows with repository \"{1}\", whose login failed before.";
	public static String SourceControlUtility_FLOW_WORKSPACE_AUTH_MISSING = "Workspace \"{0}\" flows with repository \"{1}\", for which no credentials are known.";
	public static String SourceControlUtility_MULTIPLE_COMPONENT_ACCEPT_FLOWS = "Component \"{0}\" is supplied by more than one accept flow.";
}

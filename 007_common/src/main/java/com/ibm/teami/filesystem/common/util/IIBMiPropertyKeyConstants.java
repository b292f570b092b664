package com.ibm.teami.filesystem.common.util;

import org.eclipse.core.runtime.QualifiedName;

/**
 * Keys for resource properties, each a qualifier plus a local name. Stored values are found by
 * both parts, so renaming either string leaves values saved under the old key unreachable.
 */
public interface IIBMiPropertyKeyConstants
{
    // Qualifiers
    public final static String IBM_QUALIFIER                 = "com.ibm.etools.iseries.projects.core"; //$NON-NLS-1$
    /**
     * Local names, each paired with IBM_QUALIFIER below; a new property needs both a name here and
     * a KEY_ entry.
     */
    public final static String HOST_NAME                     = "hostName"; //$NON-NLS-1$
    public final static String ASSOCIATED_LIBRARY     	     = "associatedLibrary"; //$NON-NLS-1$
    public final static String USER_NAME              	     = "userName"; //$NON-NLS-1$
    public final static String PROFILE_NAME           	     = "profileName"; //$NON-NLS-1$
    public final static String CONNECTION_NAME        	     = "connectionName"; //$NON-NLS-1$
    public final static String CCSID                         = "ccsid"; //$NON-NLS-1$
    public final static String DBCS                          = "dbcs"; //$NON-NLS-1$
    public final static String RECORD_LENGTH          	     = "recordLength"; //$NON-NLS-1$
    public final static String TEXT_DESCRIPTION              = "textDescription"; //$NON-NLS-1$

    /**
     * These keys share IBM_QUALIFIER and differ only by local name, so the local names must stay
     * distinct.
     */
    public final static QualifiedName KEY_HOST_NAME                     = new QualifiedName(IBM_QUALIFIER, HOST_NAME);
    public final static QualifiedName KEY_ASSOCIATED_LIBRARY            = new QualifiedName(IBM_QUALIFIER, ASSOCIATED_LIBRARY);
    public final static QualifiedName KEY_USER_NAME                     = new QualifiedName(IBM_QUALIFIER, USER_NAME);
    public final static QualifiedName KEY_PROFILE_NAME                  = new QualifiedName(IBM_QUALIFIER, PROFILE_NAME);
    public final static QualifiedName KEY_CONNECTION_NAME               = new QualifiedName(IBM_QUALIFIER, CONNECTION_NAME);
    public final static QualifiedName KEY_TEXT_DESCRIPTION              = new QualifiedName(IBM_QUALIFIER, TEXT_DESCRIPTION);
    public final static QualifiedName KEY_CCSID                         = new QualifiedName(IBM_QUALIFIER, CCSID);
    public final static QualifiedName KEY_DBCS                          = new QualifiedName(IBM_QUALIFIER, DBCS);
    public final static QualifiedName KEY_RECORD_LENGTH                 = new QualifiedName(IBM_QUALIFIER, RECORD_LENGTH);

    /**
     * The build keys below use this qualifier, separate from IBM_QUALIFIER, so a local name here
     * cannot collide with one above.
     */
    public final static String BUILD_STYLES_QUALIFIER        = "com.ibm.etools.iseries.remotebuild.styles"; //$NON-NLS-1$

    // Used to store the qualified path name of a build command
    public final static QualifiedName KEY_BUILD_COMMAND                 = new QualifiedName(BUILD_STYLES_QUALIFIER, "BuildCommand"); //$NON-NLS-1$

    // Used to store the auto-push state of a build command -- true = push them automatically, false = don't push them automatically
    public final static QualifiedName KEY_COMMAND_AUTO_PUSH             = new QualifiedName(BUILD_STYLES_QUALIFIER, "CommandAutoPush"); //$NON-NLS-1$

    // Used to indicate that a member should be built or not
    public final static QualifiedName KEY_BUILD_SOURCE_FILE             = new QualifiedName(BUILD_STYLES_QUALIFIER, "BuildSourceFile"); //$NON-NLS-1$

    // Used to store the auto-push state a program member -- true = push them automatically, false = don't push them automatically
    public final static QualifiedName KEY_PROGRAM_AUTO_PUSH             = new QualifiedName(BUILD_STYLES_QUALIFIER, "ProgramAutoPush"); //$NON-NLS-1$

    // Used to store the auto-generate state a program member -- true = generate automatically, false = don't generate automatically
    public final static QualifiedName KEY_PROGRAM_AUTO_GENERATE         = new QualifiedName(BUILD_STYLES_QUALIFIER, "ProgramAutoGenerate"); //$NON-NLS-1$

    // Used to store the active build style based on its qualified path name
    public final static String BUILD_QUALIFIER               = "com.ibm.etools.iseries.remotebuild"; //$NON-NLS-1$
    /**
     * Uses BUILD_QUALIFIER, not BUILD_STYLES_QUALIFIER, so a lookup with the styles qualifier is a
     * different key.
     */
    public final static QualifiedName KEY_ACTIVE_BUILD_STYLE            = new QualifiedName(BUILD_QUALIFIER, "ActiveBuildStyle"); //$NON-NLS-1$

}

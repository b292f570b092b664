package com.ibm.teami.build.internal.common.builddefinition;

import com.ibm.team.build.common.model.BuildPhase;

/**
 * Constants for the Jazz SCM build configuration element.
 */
public interface IJazzScmConfigurationElement {
    static final String ELEMENT_ID = "com.ibm.teami.build.jazzscm"; //$NON-NLS-1$
    
    // the build phase that we first do work
    static final BuildPhase BUILD_PHASE = BuildPhase.PRE_BUILD;

	// build property for setting the workspace
    static final String PROPERTY_WORKSPACE_UUID = "team.scm.workspaceUUID"; //$NON-NLS-1$
    /**
     * These strings are build property names, so editing one changes which property is looked up.
     */
    static final String PROPERTY_CLEAR_DESTINATION_BEFORE_FETCH = "team.scm.clearDestinationBeforeFetch"; //$NON-NLS-1$
    static final String PROPERTY_FETCH_CHANGES_ONLY = "team.scm.fetchChangesOnly"; //$NON-NLS-1$
    static final String PROPERTY_ACCEPT_BEFORE_FETCH = "team.scm.acceptBeforeFetch"; //$NON-NLS-1$
    static final String PROPERTY_BUILD_ONLY_IF_CHANGES = "team.scm.buildOnlyIfChanges"; //$NON-NLS-1$

    /**
     * Property kind for a workspace reference; it is a different string from the property key
     * PROPERTY_WORKSPACE_UUID.
     */
    static final String WORKSPACE_PROPERTY_KIND = "com.ibm.team.scm.property.workspace"; //$NON-NLS-1$
}

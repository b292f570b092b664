/*
 * Defines the AutoLoad task's identifier and inherits the SCM load property keys.
 */
package com.ibm.teami.build.common.builddefinition;

import com.ibm.team.build.common.model.BuildPhase;
import com.ibm.teami.build.internal.common.builddefinition.IJazzScmConfigurationElement;

public interface AutoLoadConfigurationElement extends IJazzScmConfigurationElement {

	/** Identifier for the AutoLoad task */
	public static final String ELEMENT_ID = "com.ibm.teami.build.autoload";	
	/**
	 * Hides the inherited PRE_BUILD constant, so this interface reports BUILD.
	 */
	public static final BuildPhase BUILD_PHASE = BuildPhase.BUILD;
}

/*
 * Gives the prebuild AutoLoad task its own identifier while inheriting the SCM load property keys
 * and PRE_BUILD phase.
 */
package com.ibm.teami.build.common.builddefinition;

import com.ibm.teami.build.internal.common.builddefinition.IJazzScmConfigurationElement;

public interface AutoLoadPreBuildConfigurationElement extends IJazzScmConfigurationElement {

	/** Identifier for the Prebuild AutoLoad task */
	public static final String ELEMENT_ID = "com.ibm.teami.build.autoloadprebuild";	
}

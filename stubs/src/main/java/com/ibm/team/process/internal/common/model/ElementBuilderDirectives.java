/* Stand-in for the team process model's builder directives (keys a ModelGenerator takes). */
package com.ibm.team.process.internal.common.model;

public interface ElementBuilderDirectives {
	String INCLUDE_XMLNS_ATTRIBUTE = "includeXmlnsAttribute"; //$NON-NLS-1$
}

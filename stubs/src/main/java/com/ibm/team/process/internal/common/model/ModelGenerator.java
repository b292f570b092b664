/* Stand-in for the team process model class ModelGenerator: holds the directives used when a model is written out. */
package com.ibm.team.process.internal.common.model;

import java.util.HashMap;
import java.util.Map;

public class ModelGenerator {
	private final Map<String, Boolean> directives = new HashMap<String, Boolean>();

	public void setDirective(String directive, Boolean value) {
		directives.put(directive, value);
	}
}

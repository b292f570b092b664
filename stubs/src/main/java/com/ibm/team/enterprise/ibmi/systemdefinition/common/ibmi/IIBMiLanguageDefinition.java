/* Stand-in for the enterprise system definition API: an IBM i language definition (only its UUID is used). */
package com.ibm.team.enterprise.ibmi.systemdefinition.common.ibmi;

public interface IIBMiLanguageDefinition {
	String getUuid();
}

/* Stand-in for the team server source control API: the source control EMF package (registered under "com.ibm.team.scm"). */
package com.ibm.team.scm.common.internal;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;

import com.ibm.team.scm.common.internal.impl.ScmPackageImpl;

public interface ScmPackage extends EPackage {
	String eNS_URI = "com.ibm.team.scm";

	ScmPackage eINSTANCE = ScmPackageImpl.init();

	EClass getFolderHandleFacade();
}

/* Stand-in for the team server client API: the repository's EMF package (registered under "com.ibm.team.repository"). */
package com.ibm.team.repository.common.model;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EPackage;

import com.ibm.team.repository.common.model.impl.RepositoryPackageImpl;

public interface RepositoryPackage extends EPackage {
	String eNS_URI = "com.ibm.team.repository";

	RepositoryPackage eINSTANCE = RepositoryPackageImpl.init();

	EClass getSimpleItem();

	EClass getSimpleItemHandle();

	EDataType getUUID();
}

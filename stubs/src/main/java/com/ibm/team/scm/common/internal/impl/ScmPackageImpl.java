/* Stand-in for the team server source control API: the source control EMF package, built in code; initialising it registers the repository package too. */
package com.ibm.team.scm.common.internal.impl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;

import com.ibm.team.repository.common.model.RepositoryPackage;
import com.ibm.team.scm.common.IFolderHandle;
import com.ibm.team.scm.common.internal.ScmPackage;

public class ScmPackageImpl extends EPackageImpl implements ScmPackage {
	private EClass folderHandleFacade;

	private ScmPackageImpl() {
		super(eNS_URI, org.eclipse.emf.ecore.EcoreFactory.eINSTANCE.createEFactory());
	}

	public static synchronized ScmPackage init() {
		Object registered = EPackage.Registry.INSTANCE.get(eNS_URI);
		if (registered instanceof ScmPackage)
			return (ScmPackage) registered;
		RepositoryPackage.eINSTANCE.eClass();
		ScmPackageImpl p = new ScmPackageImpl();
		// Only the FolderHandleFacade class is created, unlike the real source control package,
		// which defines its whole item model.
		p.folderHandleFacade = p.createEClass(0);
		p.setName("scm");
		p.setNsPrefix("scm");
		p.setNsURI(eNS_URI);
		p.initEClass(p.folderHandleFacade, IFolderHandle.class, "FolderHandleFacade", IS_ABSTRACT, IS_INTERFACE, !IS_GENERATED_INSTANCE_CLASS);
		p.createResource(eNS_URI);
		p.freeze();
		return p;
	}

	public EClass getFolderHandleFacade() {
		return folderHandleFacade;
	}
}

/* Stand-in for the team server client API: the repository's EMF package, built in code. */
package com.ibm.team.repository.common.model.impl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.impl.EPackageImpl;

import com.ibm.team.repository.common.UUID;
import com.ibm.team.repository.common.model.RepositoryPackage;
import com.ibm.team.repository.common.model.SimpleItem;
import com.ibm.team.repository.common.model.SimpleItemHandle;

/**
 * Defines only SimpleItemHandle, SimpleItem and the UUID data type, far fewer classifiers than the
 * real repository package has.
 */
public class RepositoryPackageImpl extends EPackageImpl implements RepositoryPackage {
	private EClass simpleItem;
	private EClass simpleItemHandle;
	private EDataType uuid;

	/** Converts UUID values to and from their string form. */
	public static class Factory extends EFactoryImpl {
		public Object createFromString(EDataType type, String value) {
			if (type.getInstanceClass() == UUID.class)
				return value == null ? null : UUID.valueOf(value);
			return super.createFromString(type, value);
		}

		public String convertToString(EDataType type, Object value) {
			if (type.getInstanceClass() == UUID.class)
				return value == null ? null : ((UUID) value).getUuidValue();
			return super.convertToString(type, value);
		}
	}

	private RepositoryPackageImpl() {
		super(eNS_URI, new Factory());
	}

	public static synchronized RepositoryPackage init() {
		Object registered = EPackage.Registry.INSTANCE.get(eNS_URI);
		if (registered instanceof RepositoryPackage)
			return (RepositoryPackage) registered;
		RepositoryPackageImpl p = new RepositoryPackageImpl();
		p.simpleItemHandle = p.createEClass(0);
		p.simpleItem = p.createEClass(1);
		p.uuid = p.createEDataType(2);
		p.setName("repository");
		p.setNsPrefix("repository");
		p.setNsURI(eNS_URI);
		p.initEClass(p.simpleItemHandle, SimpleItemHandle.class, "SimpleItemHandle", IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		p.initEClass(p.simpleItem, SimpleItem.class, "SimpleItem", IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		p.simpleItem.getESuperTypes().add(p.simpleItemHandle);
		p.initEDataType(p.uuid, UUID.class, "UUID", IS_SERIALIZABLE, !IS_GENERATED_INSTANCE_CLASS);
		p.createResource(eNS_URI);
		p.freeze();
		return p;
	}

	public EClass getSimpleItem() {
		return simpleItem;
	}

	public EClass getSimpleItemHandle() {
		return simpleItemHandle;
	}

	public EDataType getUUID() {
		return uuid;
	}
}

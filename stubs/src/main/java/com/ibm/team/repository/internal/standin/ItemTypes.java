/* Stand-in for the team server's item type registry: names item types and makes handles and items of them.
 * Types of the stand-in's own items are registered by register(); any other type is looked up as an EClass
 * in the EMF package registered under the type's namespace (e.g. the project's "com.ibm.teami.scm"). */
package com.ibm.team.repository.internal.standin;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;

import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.IItemType;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.repository.common.model.impl.ItemHandleImpl;

public class ItemTypes implements IItemType.IRegistry {
	public static final ItemTypes REGISTRY = new ItemTypes();

	private final Map<String, Type> types = new HashMap<String, Type>();

	/** Classes with a static registerTypes() that register the stand-in item types of their part (if present). */
	private static final String[] PARTS = { "com.ibm.team.repository.internal.standin.RepositoryItems",
			"com.ibm.team.scm.internal.standin.ScmItems", "com.ibm.team.build.internal.standin.BuildItems",
			"com.ibm.team.process.internal.standin.ProcessItems", "com.ibm.team.enterprise.scd.internal.standin.ScdItems" };

	private static boolean partsRegistered;

	public static synchronized void registerParts() {
		if (partsRegistered)
			return;
		partsRegistered = true;
		for (String cn : PARTS) {
			try {
				Class.forName(cn).getMethod("registerTypes").invoke(null);
			} catch (ClassNotFoundException e) {
				// that part is not on the classpath
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public static class Type implements IItemType {
		final String name, ns;
		Supplier<? extends ItemHandleImpl> handleFactory, itemFactory;

		Type(String name, String ns) {
			this.name = name;
			this.ns = ns;
		}

		public String getName() {
			return name;
		}

		public String getNamespaceURI() {
			return ns;
		}

		private ItemHandleImpl make(boolean item) {
			registerParts();
			Supplier<? extends ItemHandleImpl> f = item ? itemFactory : handleFactory;
			if (f != null)
				return f.get();
			EPackage p = EPackage.Registry.INSTANCE.getEPackage(ns);
			if (p == null)
				throw new IllegalStateException("No item type " + ns + "/" + name);
			EClass c = (EClass) p.getEClassifier(item ? name : name + "Handle");
			EObject o = p.getEFactoryInstance().create(c);
			return (ItemHandleImpl) o;
		}

		public IItemHandle createItemHandle(UUID itemId, UUID stateId) {
			ItemHandleImpl h = make(false);
			h.setItemType(this);
			h.setItemId(itemId);
			h.setStateId(stateId);
			return h;
		}

		public IItem createItem() {
			ItemHandleImpl i = make(true);
			i.setItemType(this);
			i.setItemId(UUID.generate());
			return (IItem) i;
		}

		public String toString() {
			return ns + "/" + name;
		}
	}

	public synchronized IItemType getItemType(String name, String ns) {
		String key = ns + "#" + name;
		Type t = types.get(key);
		if (t == null) {
			t = new Type(name, ns);
			types.put(key, t);
		}
		return t;
	}

	/** Registers how handles and items of a stand-in item type are made. */
	public static void register(String name, String ns, Supplier<? extends ItemHandleImpl> handle, Supplier<? extends ItemHandleImpl> item) {
		Type t = (Type) REGISTRY.getItemType(name, ns);
		t.handleFactory = handle;
		t.itemFactory = item;
	}
}

/* Stand-in for the team server's item storage of users (users.properties) and of items defined by EMF models
 * (e.g. the project's WorkspaceI): items/<namespace>/<Type>/<itemId>.properties, one property per set feature;
 * references are kept as Type|namespace|itemId. */
package com.ibm.team.repository.internal.standin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;

import com.ibm.team.repository.common.IContributor;
import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.IItemType;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.repository.common.model.impl.ItemHandleImpl;
import com.ibm.team.repository.common.model.impl.ItemImpl;

public class RepositoryItems {
	public static final String NS = "com.ibm.team.repository";

	/** A user of the repository. */
	public static class Contributor extends ItemImpl implements IContributor {
		String userId;

		public String getName() {
			return userId;
		}

		public String getUserId() {
			return userId;
		}

	}

	public static class ContributorHandle extends ItemHandleImpl implements com.ibm.team.repository.common.IContributorHandle {
	}

	public static void registerTypes() {
		ItemTypes.register("Contributor", NS, ContributorHandle::new, Contributor::new);
		TeamRepository.registerStore(NS, (repo, handle) -> {
			Properties users = RepositoryFolder.load(repo.folder().file("users.properties"));
			for (String u : users.stringPropertyNames())
				if (UUID.nameUUID("contributor:" + u).equals(handle.getItemId()))
					return contributor(repo, u);
			return null;
		});
	}

	public static IContributor contributor(TeamRepository repo, String userId) {
		Contributor c = (Contributor) ((ItemTypes.Type) IItemType.IRegistry.INSTANCE.getItemType("Contributor", NS)).createItem();
		c.userId = userId;
		// A real server gives each contributor its own stored item id; here the id is derived from
		// the user id, so every call for the same user gives an equal id, and the store registered
		// in registerTypes finds the user again by recomputing that id for each name in
		// users.properties.
		c.setItemId(UUID.nameUUID("contributor:" + userId));
		c.setStateId(c.getItemId());
		c.setOrigin(repo);
		return c;
	}

	// ---- items of EMF models

	static final ItemStore EMF_STORE = RepositoryItems::fetch;

	private static File itemFile(TeamRepository repo, IItemType type, UUID id) {
		return repo.folder().file("items/" + type.getNamespaceURI() + "/" + type.getName() + "/" + id.getUuidValue() + ".properties");
	}

	private static String handleText(Object handle) {
		IItemHandle h = (IItemHandle) handle;
		return h.getItemType().getName() + "|" + h.getItemType().getNamespaceURI() + "|" + h.getItemId().getUuidValue();
	}

	private static IItemHandle handleOf(String text) {
		String[] p = text.split("\\|");
		return IItemType.IRegistry.INSTANCE.getItemType(p[0], p[1]).createItemHandle(UUID.valueOf(p[2]), null);
	}

	/** Saves an item of an EMF model; gives it an item id if it has none and a new state id. */
	public static IItem save(TeamRepository repo, IItem item) throws TeamRepositoryException {
		ItemImpl i = (ItemImpl) item;
		if (i.getItemId() == null)
			i.setItemId(UUID.generate());
		i.setStateId(UUID.generate());
		i.setOrigin(repo);
		Properties p = new Properties();
		p.setProperty("_stateId", i.getStateId().getUuidValue());
		for (EStructuralFeature f : i.eClass().getEAllStructuralFeatures()) {
			if (!i.eIsSet(f) || f.isTransient())
				continue;
			Object v = i.eGet(f);
			if (f instanceof EAttribute) {
				p.setProperty(f.getName(), EcoreUtil.convertToString((EDataType) f.getEType(), v));
			} else if (f.isMany()) {
				List<?> l = (List<?>) v;
				p.setProperty(f.getName() + ".count", String.valueOf(l.size()));
				for (int n = 0; n < l.size(); n++)
					p.setProperty(f.getName() + "." + n, handleText(l.get(n)));
			} else if (v != null) {
				p.setProperty(f.getName(), handleText(v));
			}
		}
		RepositoryFolder.store(itemFile(repo, i.getItemType(), i.getItemId()), p);
		return i;
	}

	@SuppressWarnings("unchecked")
	public static IItem fetch(TeamRepository repo, IItemHandle handle) throws TeamRepositoryException {
		File f = itemFile(repo, handle.getItemType(), handle.getItemId());
		if (!f.isFile())
			return null;
		Properties p = RepositoryFolder.load(f);
		ItemImpl i = (ItemImpl) handle.getItemType().createItem();
		i.setItemId(handle.getItemId());
		i.setStateId(UUID.valueOf(p.getProperty("_stateId")));
		i.setOrigin(repo);
		for (EStructuralFeature f2 : i.eClass().getEAllStructuralFeatures()) {
			if (f2 instanceof EAttribute) {
				String s = p.getProperty(f2.getName());
				if (s != null)
					i.eSet(f2, EcoreUtil.createFromString((EDataType) f2.getEType(), s));
			} else if (f2 instanceof EReference) {
				if (f2.isMany()) {
					String c = p.getProperty(f2.getName() + ".count");
					if (c != null) {
						List<Object> l = (List<Object>) i.eGet(f2);
						for (int n = 0; n < Integer.parseInt(c); n++)
							l.add(handleOf(p.getProperty(f2.getName() + "." + n)));
					}
				} else if (p.getProperty(f2.getName()) != null) {
					i.eSet(f2, handleOf(p.getProperty(f2.getName())));
				}
			}
		}
		return i;
	}

	public static void delete(TeamRepository repo, IItemHandle handle) {
		itemFile(repo, handle.getItemType(), handle.getItemId()).delete();
	}

	/** Handles of the stored items of a type whose feature (an attribute) has the given value; all if feature is null. */
	public static List<IItemHandle> find(TeamRepository repo, IItemType type, String feature, Object value) throws TeamRepositoryException {
		List<IItemHandle> result = new ArrayList<IItemHandle>();
		File dir = repo.folder().file("items/" + type.getNamespaceURI() + "/" + type.getName());
		String[] names = dir.list();
		if (names == null)
			return result;
		java.util.Arrays.sort(names);
		for (String n : names) {
			if (!n.endsWith(".properties"))
				continue;
			UUID id = UUID.valueOf(n.substring(0, n.length() - ".properties".length()));
			IItemHandle h = type.createItemHandle(id, null);
			if (feature != null) {
				ItemImpl item = (ItemImpl) fetch(repo, h);
				EStructuralFeature f = item.eClass().getEStructuralFeature(feature);
				Object v = item.eGet(f);
				if (v instanceof IItemHandle && value instanceof IItemHandle ? !((IItemHandle) v).sameItemId((IItemHandle) value)
						: !(value == null ? v == null : value.equals(v)))
					continue;
			}
			result.add(h);
		}
		return result;
	}
}

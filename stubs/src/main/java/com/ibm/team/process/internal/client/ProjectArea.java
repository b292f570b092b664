/* Stand-in for the team process items ProjectAreaHandle/ProjectArea: a project area of process/<name>/, its item id made from its name. */
package com.ibm.team.process.internal.client;

import com.ibm.team.process.common.IProjectArea;
import com.ibm.team.process.common.IProjectAreaHandle;
import com.ibm.team.repository.common.IContent;
import com.ibm.team.repository.common.IItemType;
import com.ibm.team.repository.common.UUID;

import java.util.HashMap;
import java.util.Map;

public class ProjectArea extends ProjectAreaHandle implements IProjectArea {
	public static final String COMPILED_XML = "com.ibm.team.internal.process.compiled.xml"; //$NON-NLS-1$
	public static final IItemType ITEM_TYPE = IItemType.IRegistry.INSTANCE.getItemType("ProjectArea", "com.ibm.team.process"); //$NON-NLS-1$ //$NON-NLS-2$

	private String name;
	private Map<String, IContent> processData = new HashMap<String, IContent>();

	/**
	 * The id comes from the name alone, so the same name gives the same id in every run, whereas
	 * the library's project areas get a generated item id.
	 */
	public static UUID idOf(String name) {
		return UUID.nameUUID("process/" + name); //$NON-NLS-1$
	}

	public ProjectArea() {
	}

	public ProjectArea(Object origin, String name, IContent compiledXml) {
		setItemType(ITEM_TYPE);
		setItemId(idOf(name));
		setOrigin(origin);
		this.name = name;
		processData.put(COMPILED_XML, compiledXml);
	}

	public String getName() {
		return name;
	}

	public IProjectAreaHandle getProjectArea() {
		return this;
	}

	public Map<String, IContent> getProcessData() {
		return processData;
	}

	/** A copy whose process data may be changed; IProcessItemService.save stores it. */
	public ProjectArea getWorkingCopy() {
		ProjectArea copy = new ProjectArea(getOrigin(), name, null);
		copy.processData = new HashMap<String, IContent>(processData);
		return copy;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof IProjectAreaHandle && sameItemId((IProjectAreaHandle) o);
	}

	@Override
	public int hashCode() {
		return getItemId().hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}

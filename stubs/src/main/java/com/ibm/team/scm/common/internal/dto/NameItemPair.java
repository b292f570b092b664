/* Stand-in for the team server source control API: a name and item of an ancestor path. */
package com.ibm.team.scm.common.internal.dto;

import com.ibm.team.scm.common.IVersionableHandle;
import com.ibm.team.scm.common.dto.INameItemPair;

public class NameItemPair implements INameItemPair {
	private final String name;
	private final IVersionableHandle item;

	public NameItemPair(String name, IVersionableHandle item) {
		this.name = name;
		this.item = item;
	}

	public String getName() {
		return name;
	}

	public IVersionableHandle getItem() {
		return item;
	}
}

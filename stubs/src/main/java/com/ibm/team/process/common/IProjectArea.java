/* Stand-in for the team process API interface IProjectArea: a project area kept in process/<name>/ of the stand-in repository folder. */
package com.ibm.team.process.common;

import com.ibm.team.repository.common.IContent;
import com.ibm.team.repository.common.IItem;

import java.util.Map;

public interface IProjectArea extends IProjectAreaHandle, IProcessArea, IProcessItem, IItem {
	Map<String, IContent> getProcessData();
}

/* Stand-in for the team server file system API: the content of one file state. */
package com.ibm.team.filesystem.common;

import com.ibm.team.repository.common.IContent;

public interface IFileContent extends IContent {
	String getHash();
}

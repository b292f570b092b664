/* Stand-in for the team server client API: stored content (a file in the repository folder's content store). */
package com.ibm.team.repository.common;

public interface IContent {
	UUID getContentId();

	String getContentType();

	String getCharacterEncoding();
}

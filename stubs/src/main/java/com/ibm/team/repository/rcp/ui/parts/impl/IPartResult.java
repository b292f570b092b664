/* Stand-in for the team client's part-result callback. */
package com.ibm.team.repository.rcp.ui.parts.impl;

public interface IPartResult<T> {
	void setResult(T result);
}

/* Stand-in for the team process API interface IProjectAreaHandle: names a project area of the stand-in repository. */
package com.ibm.team.process.common;

import com.ibm.team.repository.common.IItemHandle;

public interface IProjectAreaHandle extends IItemHandle {
}

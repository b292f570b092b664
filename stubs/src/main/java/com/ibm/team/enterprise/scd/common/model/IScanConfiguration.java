/* Stand-in for the source code data (metadata scan) API: the scan configuration of a stream. */
package com.ibm.team.enterprise.scd.common.model;

import com.ibm.team.scm.common.IWorkspaceHandle;

public interface IScanConfiguration {
    IWorkspaceHandle getStream();
}

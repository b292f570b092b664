/* Stand-in for the source code data (metadata scan) API: a handle on a scan result. */
package com.ibm.team.enterprise.scd.common.model;

import com.ibm.team.repository.common.IItemHandle;

public interface IScanResultHandle extends IItemHandle {
}

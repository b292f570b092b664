/* Stand-in for the source code data (metadata scan) API: a scan result with its state and status. */
package com.ibm.team.enterprise.scd.common.model;

import com.ibm.team.repository.common.IItem;

public interface IScanResult extends IScanResultHandle, IItem {
    ScanState getState();

    ScanStatus getStatus();
}

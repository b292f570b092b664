/* Stand-in for the source code data (metadata scan) API: the state of a scan. */
package com.ibm.team.enterprise.scd.common.model;

public enum ScanState {
    QUEUED, RUNNING, COMPLETED, CANCELLED
}

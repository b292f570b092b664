/* Stand-in for the source code data (metadata scan) API: a queued scan request. */
package com.ibm.team.enterprise.scd.common.model;

public interface IScanRequest {
    IScanResultHandle getScanResult();
}

/* Stand-in for the source code data (metadata scan) API: the outcome of a scan. */
package com.ibm.team.enterprise.scd.common.model;

public enum ScanStatus {
    OK, WARNING, ERROR
}

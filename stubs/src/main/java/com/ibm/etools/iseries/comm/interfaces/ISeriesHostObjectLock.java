/* Stand-in for the IBM i tools class ISeriesHostObjectLock: one lock on a host object: its state (*SHRRD, *EXCL, ...) and the job holding it. */
package com.ibm.etools.iseries.comm.interfaces;

public class ISeriesHostObjectLock {
    private final String lockState;
    private final String job;

    public ISeriesHostObjectLock(String lockState, String job) {
        this.lockState = lockState;
        this.job = job;
    }

    public String getLockState() {
        return lockState;
    }

    public String getJob() {
        return job;
    }
}

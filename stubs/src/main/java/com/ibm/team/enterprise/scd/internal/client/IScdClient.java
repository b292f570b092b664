/* Stand-in for the source code data (metadata scan) client library. */
package com.ibm.team.enterprise.scd.internal.client;

import com.ibm.team.build.common.model.IBuildResultHandle;
import com.ibm.team.enterprise.scd.common.model.IScanConfiguration;
import com.ibm.team.enterprise.scd.common.model.IScanRequest;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.scm.common.IWorkspaceHandle;

public interface IScdClient {
    IScanConfiguration getScanConfiguration(IWorkspaceHandle stream) throws TeamRepositoryException;

    IScanRequest createBuildScanRequest(IScanConfiguration configuration, IBuildResultHandle buildResult, boolean forceFullScan)
            throws TeamRepositoryException;
}

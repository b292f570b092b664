/* Stand-in for the source code data (metadata scan) service: a build scan request completes at once
   (the stand-in keeps no dependency metadata) and is recorded as scd/scans/<uuid>.properties in the
   repository folder (see DESIGN.md): stream, build result, full or incremental, state and status. */
package com.ibm.team.enterprise.scd.internal.standin;

import com.ibm.team.build.common.model.IBuildResultHandle;
import com.ibm.team.enterprise.scd.common.model.IScanConfiguration;
import com.ibm.team.enterprise.scd.common.model.IScanRequest;
import com.ibm.team.enterprise.scd.common.model.IScanResult;
import com.ibm.team.enterprise.scd.common.model.IScanResultHandle;
import com.ibm.team.enterprise.scd.common.model.ScanState;
import com.ibm.team.enterprise.scd.common.model.ScanStatus;
import com.ibm.team.enterprise.scd.internal.client.IScdClient;
import com.ibm.team.repository.common.IItemType;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.repository.common.model.impl.ItemHandleImpl;
import com.ibm.team.repository.internal.standin.ItemTypes;
import com.ibm.team.repository.internal.standin.RepositoryFolder;
import com.ibm.team.repository.internal.standin.TeamRepository;
import com.ibm.team.scm.common.IWorkspaceHandle;

import java.io.File;
import java.util.Properties;

public class ScdItems {
    public static final String NS = "com.ibm.team.enterprise.scd";

    public static class ScanResultHandle extends ItemHandleImpl implements IScanResultHandle {
    }

    public static class ScanResult extends ItemHandleImpl implements IScanResult {
        ScanState state;
        ScanStatus status;

        public ScanState getState() { return state; }
        public ScanStatus getStatus() { return status; }
    }

    public static void registerTypes() {
        ItemTypes.register("ScanResult", NS, ScanResultHandle::new, ScanResult::new);
        TeamRepository.registerStore(NS, (repo, handle) -> {
            File f = scanFile(repo, handle.getItemId());
            if (!f.isFile())
                return null;
            Properties p = RepositoryFolder.load(f);
            ScanResult r = (ScanResult) resultType().createItem();
            r.setItemId(handle.getItemId());
            r.state = ScanState.valueOf(p.getProperty("state"));
            r.status = ScanStatus.valueOf(p.getProperty("status"));
            return r;
        });
        TeamRepository.registerClientLibrary(IScdClient.class, repo -> new IScdClient() {
            public IScanConfiguration getScanConfiguration(IWorkspaceHandle stream) {
                return () -> stream;
            }

            public IScanRequest createBuildScanRequest(IScanConfiguration configuration, IBuildResultHandle buildResult,
                    boolean forceFullScan) throws TeamRepositoryException {
                UUID id = UUID.generate();
                Properties p = new Properties();
                p.setProperty("stream", configuration.getStream().getItemId().getUuidValue());
                p.setProperty("buildResult", buildResult.getItemId().getUuidValue());
                p.setProperty("fullScan", String.valueOf(forceFullScan));
                p.setProperty("state", ScanState.COMPLETED.name());
                p.setProperty("status", ScanStatus.OK.name());
                RepositoryFolder.store(scanFile((TeamRepository) repo, id), p);
                IScanResultHandle result = (IScanResultHandle) resultType().createItemHandle(id, null);
                return () -> result;
            }
        });
    }

    private static IItemType resultType() {
        return IItemType.IRegistry.INSTANCE.getItemType("ScanResult", NS);
    }

    private static File scanFile(TeamRepository repo, UUID id) {
        return repo.folder().file("scd/scans/" + id.getUuidValue() + ".properties");
    }
}

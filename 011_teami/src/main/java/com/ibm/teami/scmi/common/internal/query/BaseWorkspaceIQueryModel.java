/*
 * Query model for the workspace extension item, exposing its auto-load flag, a single connection
 * info reference and a list of project-to-library maps. Reference methods return the other query
 * models, so a query can navigate from a workspace into those items, and ROOT is the shared
 * single-item entry point.
 */
package com.ibm.teami.scmi.common.internal.query;

public interface BaseWorkspaceIQueryModel extends com.ibm.team.repository.common.model.query.BaseSimpleItemQueryModel {

    com.ibm.team.repository.common.query.ast.IBooleanField autoLoad();

    com.ibm.teami.scmi.common.internal.query.BaseAutoLoadConnectionInfoQueryModel.AutoLoadConnectionInfoQueryModel autoLoadConnectionInfo();

    /**
     * Uses the many-item variant because each workspace holds a list of these maps.
     */
    com.ibm.teami.scmi.common.internal.query.BaseProjectToLibraryMapQueryModel.ManyProjectToLibraryMapQueryModel projectToLibraryMaps();

    /**
     * Represents a single WorkspaceI item.
     */
    public interface WorkspaceIQueryModel extends BaseWorkspaceIQueryModel, com.ibm.team.repository.common.query.ast.ISingleItemQueryModel {
                BaseWorkspaceIQueryModel.WorkspaceIQueryModel  ROOT = new com.ibm.teami.scmi.common.internal.query.impl.WorkspaceIQueryModelImpl(null,null);
    }

    /**
     * Represents many WorkspaceI items.
     */
    public interface ManyWorkspaceIQueryModel extends BaseWorkspaceIQueryModel, com.ibm.team.repository.common.query.ast.IManyItemQueryModel {}
}

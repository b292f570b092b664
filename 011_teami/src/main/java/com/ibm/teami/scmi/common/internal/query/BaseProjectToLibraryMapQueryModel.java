/*
 * Query model for items that map a folder item to a library name string, layered on the
 * simple-item model. The many-item variant is the type the workspace query model returns for its
 * list of maps.
 */
package com.ibm.teami.scmi.common.internal.query;

public interface BaseProjectToLibraryMapQueryModel extends com.ibm.team.repository.common.model.query.BaseSimpleItemQueryModel {

    /**
     * Typed as the generic item query model, so conditions on the folder reach only the base item
     * fields.
     */
    com.ibm.team.repository.common.model.query.BaseItemQueryModel.ItemQueryModel folder();

    com.ibm.team.repository.common.query.ast.IStringField library();

    /**
     * Represents a single ProjectToLibraryMap item.
     */
    public interface ProjectToLibraryMapQueryModel extends BaseProjectToLibraryMapQueryModel, com.ibm.team.repository.common.query.ast.ISingleItemQueryModel {
                BaseProjectToLibraryMapQueryModel.ProjectToLibraryMapQueryModel  ROOT = new com.ibm.teami.scmi.common.internal.query.impl.ProjectToLibraryMapQueryModelImpl(null,null);
    }

    /**
     * Represents many ProjectToLibraryMap items.
     */
    public interface ManyProjectToLibraryMapQueryModel extends BaseProjectToLibraryMapQueryModel, com.ibm.team.repository.common.query.ast.IManyItemQueryModel {}
}

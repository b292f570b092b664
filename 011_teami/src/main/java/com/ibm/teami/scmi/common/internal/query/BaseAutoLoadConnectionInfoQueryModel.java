/*
 * Query model over items that carry hostname, user name and password string fields, layered on the
 * simple-item model. The single-item variant is the type the workspace query model returns for its
 * connection info reference.
 */
package com.ibm.teami.scmi.common.internal.query;

public interface BaseAutoLoadConnectionInfoQueryModel extends com.ibm.team.repository.common.model.query.BaseSimpleItemQueryModel {

    com.ibm.team.repository.common.query.ast.IStringField hostname();

    com.ibm.team.repository.common.query.ast.IStringField userName();

    com.ibm.team.repository.common.query.ast.IStringField password();

    /**
     * Represents a single AutoLoadConnectionInfo item.
     */
    public interface AutoLoadConnectionInfoQueryModel extends BaseAutoLoadConnectionInfoQueryModel, com.ibm.team.repository.common.query.ast.ISingleItemQueryModel {
                /**
                 * As an interface field, ROOT is implicitly static and final, so one shared
                 * instance is the entry point for every query.
                 */
                BaseAutoLoadConnectionInfoQueryModel.AutoLoadConnectionInfoQueryModel  ROOT = new com.ibm.teami.scmi.common.internal.query.impl.AutoLoadConnectionInfoQueryModelImpl(null,null);
    }

    /**
     * Represents many AutoLoadConnectionInfo items.
     */
    public interface ManyAutoLoadConnectionInfoQueryModel extends BaseAutoLoadConnectionInfoQueryModel, com.ibm.team.repository.common.query.ast.IManyItemQueryModel {}
}

/*
 * Stand-in for the in-house ad service's config of one ad source of a module (com.cs.bd.ad.http.bean).
 */
package com.cs.bd.ad.http.bean;

public class BaseModuleDataItemBean {
    private final int virtualModuleId;
    private final int advDataSource;
    private final String unitId;

    public BaseModuleDataItemBean(int virtualModuleId, int advDataSource, String unitId) {
        this.virtualModuleId = virtualModuleId;
        this.advDataSource = advDataSource;
        this.unitId = unitId;
    }

    public int getVirtualModuleId() {
        return virtualModuleId;
    }

    public int getAdvDataSource() {
        return advDataSource;
    }

    /** The remark of the 105 statistics: the source's unit id. */
    public String getStatistics105Remark() {
        return unitId;
    }
}

/*
 * Stand-in for the in-house ad service's config of one ad source of a module (com.cs.bd.ad.http.bean).
 */
package com.cs.bd.ad.http.bean;

public class BaseModuleDataItemBean {
    private final int advDataSource;
    private final String unitId;

    public BaseModuleDataItemBean(int advDataSource, String unitId) {
        this.advDataSource = advDataSource;
        this.unitId = unitId;
    }

    public int getAdvDataSource() {
        return advDataSource;
    }

    /** The remark of the 105 statistics: the source's unit id. */
    public String getStatistics105Remark() {
        return unitId;
    }
}

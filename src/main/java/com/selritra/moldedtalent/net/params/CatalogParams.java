/*
 * Holds paging values and a course package id, and turns them into kalle form Params for the
 * catalog request. The setters let a caller change the page or id before each build.
 */
package com.selritra.moldedtalent.net.params;

import com.yanzhenjie.kalle.Params;

/**
 * 课程目录接口
 * Params:
 * current:1
 * pageSize:10
 * coursePackageId:{coursePackageId}
 */
public class CatalogParams {
    private int current = 1;
    private int pageSize = 10;
    private String coursePackageId;

    public CatalogParams(String coursePackageId) {
        this.coursePackageId = coursePackageId;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setCoursePackageId(String coursePackageId) {
        this.coursePackageId = coursePackageId;
    }

    /**
     * Reads the fields when called, not when built. For example, setCurrent(2) followed by this
     * call gives current=2, pageSize=10 and the stored coursePackageId.
     */
    public Params getNetParams() {
        Params.Builder params = Params.newBuilder();
        params.add("current", current);
        params.add("pageSize", pageSize);
        params.add("coursePackageId", coursePackageId);
        return params.build();
    }
}

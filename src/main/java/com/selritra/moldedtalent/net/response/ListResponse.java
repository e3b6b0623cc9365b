/*
 * Wraps one page of records of type T, which stay null unless parsing supplies them.
 */
package com.selritra.moldedtalent.net.response;

import java.util.List;

/**
 * 说明：分页列表
 */
public class ListResponse<T> {
    private List<T> records;

    public List<T> getRecords() {
        return records;
    }
}

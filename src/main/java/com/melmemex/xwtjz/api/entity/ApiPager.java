/*
 * Holds one deserialized page. Readers go through getList, which swaps a missing list for an empty
 * one; pageNum stays 0 when the field is absent.
 */
package com.melmemex.xwtjz.api.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of a paged result: the rows in "list" and the page number in "pageNum". Callers ask for
 * pageNum + 1 next. Declare a concrete subclass (PageXxx extends ApiPager&lt;Xxx&gt;) so Gson knows
 * the row type.
 */
public class ApiPager<T> implements Serializable {

    private List<T> list;
    private int pageNum;

    /**
     * Never null: a page without rows gives an empty list.
     */
    public List<T> getList() {
        if (list == null) {
            // Stored back in the field, so items added through the returned list stay on this
            // page.
            list = new ArrayList<>();
        }
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }
}

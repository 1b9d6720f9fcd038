/*
 * Lazily created shared holder that splits its item list into pages. Page 0 holds 36 entries and
 * each later page 8. Short pages are padded with empty KeyValueRecord objects up to the full page
 * size.
 */
package com.melberia.utils;

import com.melberia.model.KeyValueRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PagedItems {
    private static PagedItems instance = null;
    public HashMap cache = new HashMap();
    public List items = new ArrayList();
    public List pending = new ArrayList();
    int pageSize = 0;
    int pageStart = 0;
    int pageEnd = 0;

    private PagedItems() {
        super();
    }

    public static PagedItems getInstance() {
        PagedItems pagedItem = instance;
        if (pagedItem == null) {
            pagedItem = new PagedItems();
            instance = pagedItem;
        }

        return pagedItem;
    }

    public final List getPage(int index) {
        if (index == 0) {
            pageSize = 36;
            pageStart = pageSize * index;
        } else {
            pageSize = 8;
            if (index == 1) {
                // 第一页有36项
                pageStart = 36;
            } else {
                // Pages after 1 start where the previous call ended, so the result depends on call
                // order. With 50 items, page 1 covers 36 to 44. Page 2 then covers 44 to 50 plus
                // two padding records.
                pageStart = pageEnd;
            }
        }

        pageEnd = pageStart + pageSize;
        if (pageEnd > items.size())
            pageEnd = items.size();
        // Clamping keeps subList in range when a page starts past the end, which gives a page made
        // only of padding.
        if (pageStart > pageEnd)
            pageStart = pageEnd;

        List list = new ArrayList();
        list.addAll(items.subList(pageStart, pageEnd));
        int size = list.size();
        if (size < pageSize) {
            for (int i = size; i < pageSize; i++) {
                list.add(new KeyValueRecord());
            }
        }

        return list;
    }
}

/*
 * Alternate paged list shape with item list, page, page size and page count fields, read only
 * through getters.
 */
package library.network.model;

import java.io.Serializable;
import java.util.List;

/**
 * list response common model
 */
public class ListResp2<T> implements Serializable {

    private List<T> item;

    private int page;
    private int pagesize;
    private int pages;

    public List<T> getItem() {
        return item;
    }
    public int getPage() {
        return page;
    }
    /**
     * The page count is stored in the field pages.
     */
    public int getPageCount() {
        return pages;
    }
    public int getPageSize() {
        return pagesize;
    }

    /**
     * The label reads ListResp, not ListResp2.
     */
    @Override
    public String toString() {
        return "ListResp{" +
                "page=" + page +
                ", pagesize=" + pagesize +
                ", pages=" + pages +
                ", item=" + item +
                '}';
    }

}

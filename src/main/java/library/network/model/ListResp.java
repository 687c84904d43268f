/*
 * Paged list response holding a cabin id, paging details in PageInfo and the items as a List<T>.
 * It has only getters, so its fields are set by reflection, as a JSON deserializer does, and
 * absent fields stay 0, false or null.
 */
package library.network.model;

import java.io.Serializable;
import java.util.List;

/**
 * ListResp
 */
public class ListResp<T> implements Serializable {

    private long cabinId;

    private PageInfo pageInfo;
    /**
     * T is erased at runtime, so a parser needs the full type, such as ListResp<Item>, to build
     * the elements as T.
     */
    private List<T> result;

    public long getCabinId() {
        return cabinId;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public List<T> getResult() {
        return result;
    }

    /**
     * cabinId is left out of this text.
     */
    @Override
    public String toString() {
        return "ListResp{" +
                "pageInfo=" + pageInfo +
                ", result=" + result +
                '}';
    }

    /**
     * Holds the paging figures as received; nothing here checks that they agree, for example that
     * currPage is at most totalPage.
     */
    public static class PageInfo implements Serializable {
        private int beginIndex;
        private int currPage;
        private int displayPageSize;
        private int prePageResult;
        private int totalPage;
        private int totalResult;

        private boolean hasNextPage;
        private boolean hasPrePage;

        public int getBeginIndex() {
            return beginIndex;
        }

        public int getCurrPage() {
            return currPage;
        }

        public int getDisplayPageSize() {
            return displayPageSize;
        }

        public int getPrePageResult() {
            return prePageResult;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public int getTotalResult() {
            return totalResult;
        }

        public boolean isHasNextPage() {
            return hasNextPage;
        }

        public boolean isHasPrePage() {
            return hasPrePage;
        }

        @Override
        public String toString() {
            return "PageInfo{" +
                    "beginIndex=" + beginIndex +
                    ", currPage=" + currPage +
                    ", displayPageSize=" + displayPageSize +
                    ", prePageResult=" + prePageResult +
                    ", totalPage=" + totalPage +
                    ", totalResult=" + totalResult +
                    ", hasNextPage=" + hasNextPage +
                    ", hasPrePage=" + hasPrePage +
                    '}';
        }
    }
}

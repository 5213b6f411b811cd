/*
 * Holds mutable client settings with defaults: a 30-second timeout, a 60-second retry interval,
 * length bounds of 15 and 240, an empty label and an empty items array. Most members are plain
 * accessors. The timeout and retry-interval setters replace out-of-range values with their
 * defaults. setMatchedIds picks selectedId by intersecting the given ids with items, and reset
 * undoes that choice.
 */
package unnamed;

public class ClientConfig implements Cloneable {
    private static final String SYSTEM_FLAG_KEY = "system_key_field_flag";
    private String title;
    private int pageCount;
    private String subtitle;
    private String footer;
    private String author;
    private String detail = "";
    private int totalCount;
    private int offset;
    private int selectedId;
    private boolean matched = false;
    private int timeout = 30;
    private int maxLength = 240;
    private int minLength = 15;

    private final int fixedTimeout;
    private int[] items;
    private int[] matchedIds;
    private int retryInterval;
    private String label;
    private String id;
    private String host;
    private String protoId;

    public ClientConfig() {
        fixedTimeout = 30;
        this.items = new int[0];
        this.retryInterval = 60;
        this.label = "";
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public String takeDetail() {
        this.detail = "";
        return detail;
    }

    public void setDetailText(String detail) {
        setDetail(detail, false);
    }

    public int getRetryInterval() {
        return retryInterval;
    }

    public void setRetryInterval(int retryInterval) {
        this.retryInterval = retryInterval;
        // Zero and negative values both fall back to 60, so setRetryInterval(0) and
        // setRetryInterval(-5) each leave 60.
        if (this.retryInterval <= 0) {
            this.retryInterval = 60;
        }
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * The boolean argument is ignored, so setDetailText and this method both just store the text.
     */
    public void setDetail(String detail, boolean z) {
        this.detail = detail;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    /**
     * items starts as an empty array, but setItems can store null, and setMatchedIds allows for
     * that.
     */
    public int[] getItems() {
        return this.items;
    }

    public void setItems(int[] items) {
        this.items = items;
    }

    public int[] getMatchedIds() {
        return matchedIds;
    }

    public void setMatchedIds(int[] matchedIds) {
        this.matchedIds = matchedIds;
        // Each item that also appears in matchedIds overwrites selectedId, so the last such item
        // in items order wins. For example, items {3,5,7} with matchedIds {7,3} gives selectedId
        // 7. If nothing matches, or either array is null, selectedId and matched keep their
        // previous values.
        if (this.items != null && matchedIds != null) {
            for (int i = 0; i < this.items.length; i++ ) {
                int item = this.items[i];
                for (int matchedId : matchedIds) {
                    if (item == matchedId) {
                        this.selectedId = item;
                        this.matched = true;
                    }
                }
            }
        }
    }

    /**
     * Clears the selection state set by setMatchedIds; items is left untouched.
     */
    public void reset() {
        this.selectedId = 0;
        this.matched = false;
        this.matchedIds = new int[0];
    }

    public boolean isMatched() {
        return matched;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
        // Only negative values fall back to 30; unlike setRetryInterval, zero is stored as given.
        if (this.timeout < 0) {
            this.timeout = 30;
        }
    }

    public int getMinLength() {
        return minLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public int getFixedTimeout() {
        return 30;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getProtoId() {
        return protoId;
    }

    public void setProtoId(String protoId) {
        this.protoId = protoId;
    }
}

/*
 * Request body for one page of FAQ results, which can be filtered by type and by search text.
 */
package com.quanorix.android.game.sdk.css.network.parameter;

/**
 * A FAQ search: faqType 0 and content "" mean no filter.
 */
public class FaqListParameter {
    private int faqType;
    /**
     * Starts as "" rather than null, so an unset search already means no text filter.
     */
    private String content = "";
    /**
     * page and size start at 0, and no range check is made here.
     */
    private int page;
    private int size;

    public int getFaqType() {
        return faqType;
    }

    public void setFaqType(int faqType) {
        this.faqType = faqType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}

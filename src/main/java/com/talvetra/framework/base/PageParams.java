/*
 * Public mutable paging fields; code starts as "100000".
 */
package com.talvetra.framework.base;

public class PageParams {
    public String code = "100000";
    public int pageIndex;
    public int pageSize;
    public String title;
    public String url;
}

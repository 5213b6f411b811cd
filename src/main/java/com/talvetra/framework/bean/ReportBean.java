package com.talvetra.framework.bean;

import java.util.List;

/**
 * The reasons a user or feed can be reported for: each reason has a name and the detailed
 * choices under it, each with the value sent to the server.
 */
public class ReportBean {
    public List<ReasonBean> reasons;

    public static class ReasonBean {
        public String name;
        public List<ContentBean> contents;

        public static class ContentBean {
            public String name;
            public int value;
        }
    }
}

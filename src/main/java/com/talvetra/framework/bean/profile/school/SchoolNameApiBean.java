package com.talvetra.framework.bean.profile.school;

import java.util.List;

/**
 * Answer of the school search.
 */
public class SchoolNameApiBean {
    public List<SchoolNameBean> schoolList;
}

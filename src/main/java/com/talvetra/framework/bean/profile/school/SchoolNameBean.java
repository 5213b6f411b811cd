package com.talvetra.framework.bean.profile.school;

/**
 * A school found by name.
 */
public class SchoolNameBean {
    public int scid;
    public String name;
}

package com.talvetra.framework.bean.profile.school;

/**
 * A department of a school; isEmpty marks the "none" entry the picker adds.
 */
public class SchoolDepartmentBean {
    public String department;
    public boolean isEmpty;
}

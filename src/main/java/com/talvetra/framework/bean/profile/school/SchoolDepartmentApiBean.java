package com.talvetra.framework.bean.profile.school;

import java.util.List;

/**
 * Answer of the department list of a school.
 */
public class SchoolDepartmentApiBean {
    public List<SchoolDepartmentBean> departmentList;
}

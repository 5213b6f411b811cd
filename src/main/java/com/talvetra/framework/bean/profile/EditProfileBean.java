package com.talvetra.framework.bean.profile;

import com.talvetra.framework.bean.WowoUserBean;

/**
 * description： 修改个人信息结果
 */

public class EditProfileBean {

    /**
     * The user data as returned after the edit.
     */
    public WowoUserBean user;
}

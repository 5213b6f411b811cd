package com.talvetra.framework.bean.profile;

/**
 * Whether the profile shows the invite-friends entry.
 */
public class InviteFriendBean {
}

package com.talvetra.baseutil;

/**
 * A remote member of a push filter's room: its role (1 host, 2 guest) and whether its first video
 * has arrived.
 */
public class MemberInfomations {
    private final long userId;
    private final int userRole;
    private boolean audioOnly;
    private boolean firstVideoData;

    public MemberInfomations(long userId, int userRole) {
        this.userId = userId;
        this.userRole = userRole;
    }

    public int getUserRole() {
        return userRole;
    }

    public void setAudioOnly(boolean audioOnly) {
        this.audioOnly = audioOnly;
    }

    public void setFirstVideoData(boolean firstVideoData) {
        this.firstVideoData = firstVideoData;
    }

    public boolean isAlreadyGetFirstVideoData() {
        return firstVideoData;
    }

    private int errorCode;

    /** Why the member left (its exit reason). */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}

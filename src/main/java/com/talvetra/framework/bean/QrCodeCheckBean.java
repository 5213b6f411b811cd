package com.talvetra.framework.bean;

/**
 * Answer of a scanned QR code: the user it names, or an action to run.
 */
public class QrCodeCheckBean {
    public String action;
    public WowoUserBean user;
}

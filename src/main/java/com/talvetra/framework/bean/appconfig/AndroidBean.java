/*
 * Holds two int and two String public fields, with no logic of its own.
 */
package com.talvetra.framework.bean.appconfig;

public class AndroidBean {
    public int newestVersion;
    public int isForce;
    public String message;
    public String downloadUrl;
}

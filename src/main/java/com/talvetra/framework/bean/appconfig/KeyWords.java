package com.talvetra.framework.bean.appconfig;

/**
 * A keyword entry of the app config.
 */
public class KeyWords {
}

package com.talvetra.framework.bean.appconfig;

/**
 * The face features the album scan leaves out, as the app config sends them.
 */
public class BlackFeature {
}

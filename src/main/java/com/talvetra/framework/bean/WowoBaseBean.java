package com.talvetra.framework.bean;

import java.io.Serializable;

/**
 * Base of the beans the API answers with.
 */
public class WowoBaseBean implements Serializable {
}

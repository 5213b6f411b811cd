package com.talvetra.wwutil;

/**
 * Ids for IM messages and the IM login: a message id is a fresh random id, and the wowo id of an
 * account is its wowox id (the stores keep both under one value).
 */
public class IdUtils {

    public static String nextId() {
        return DataUtil.randomWowoUUID();
    }

    public static String toWowoId(String wowoxId) {
        return wowoxId;
    }
}

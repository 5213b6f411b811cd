package com.talvetra.wwutil;

import java.util.UUID;

public class DataUtil {

    /** A new random id for a message or request: a UUID without its dashes. */
    public static String randomWowoUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}

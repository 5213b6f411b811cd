/*
 * Declares the custom permission string for receiving MiPush messages.
 */
package com.talvetra.wowox;

public final class Permissions {

    public final static class PushPermission {
        public static final String MIPUSH_RECEIVE = "com.talvetra.wowox.permission.MIPUSH_RECEIVE";
    }
}

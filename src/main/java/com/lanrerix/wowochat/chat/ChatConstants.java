/*
 * Groups chat constants in nested interfaces, such as a default limit.
 */
package com.lanrerix.wowochat.chat;

public interface ChatConstants {

    interface Limits {
        int DEFAULT_LIMIT = 23;
    }
}

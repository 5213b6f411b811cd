/*
 * Static failure counter shared by every ApiRequest; more than two failures trips the guard.
 */
package com.galravan.mmenc;

public class CookieFailureGuard {
    private final static int maxFailures = 2;
    public static int failureCount = 0;
    public static String cookieName = "cookie";

    public static boolean hasTooManyFailures() {
        return failureCount > maxFailures;
    }

    public static void resetFailures() {
        failureCount = 0;
    }
}

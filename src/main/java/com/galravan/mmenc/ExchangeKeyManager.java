/*
 * Runs key exchanges one at a time and tracks their failures in static state. doExchangeKey holds
 * exchangeLock while it generates a key pair and hands it to ExchangeHelper, and
 * checkWaitForExchange briefly takes the same lock. pendingKeys makes a repeated call for a known
 * xkv return at once, and more than three counted failures trip isFailureExceeded.
 */
package com.galravan.mmenc;

import android.text.TextUtils;

import java.security.InvalidParameterException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.ExchangeHelper;
import unnamed.Logger;

public class ExchangeKeyManager {
    private static final Set<String> pendingKeys = new HashSet();
    private static int failureThreshold = 3;
    private static int failureCount = 0;
    private static Object lockObject = new Object();
    private static Lock exchangeLock = new ReentrantLock();
    private static boolean exchanging = false;
    private static String waitLogFormat = "@@@@@@!! checkWaitForExchange url: %s";

    public static void clearPendingKeys() {
        pendingKeys.clear();
    }

    public static void checkWaitForExchange(String url) {
        Logger.log(waitLogFormat, url);
        if (TextUtils.isEmpty(url)) {
            throw new InvalidParameterException("request with null url");
        }
        // 等待正在进行的密钥交换结束
        exchangeLock.lock();
        exchangeLock.unlock();
    }

    public static void exchangeKeySync(String xkv) throws Exception {
        doExchangeKey(xkv, null);
    }

    public static synchronized void doExchangeKey(String xkv, String cookie) throws Exception {
        // Because the method is synchronized and exchanging is reset in finally, this only returns
        // early on reentry from the same thread.
        if (exchanging) {
            return;
        }
        exchangeLock.lock();
        exchanging = true;
        try {
            if (pendingKeys.contains(xkv)) {
                Logger.log("@@@@@@!! exchangeKeySync return currentXKV:" + xkv);
                return;
            }
            ApiKeyGenerator generator = new ApiKeyGenerator();
            generator.generateKey();
            // Both hashes are marked pending. On success the current xkv stays in the set, so
            // later calls with it return at once until clearPendingKeys runs.
            pendingKeys.add(generator.getKeyHash());
            pendingKeys.add(xkv);

            try {
                Logger.log("@@@@@@!! exchangeKeySync continue currentXKV:" + xkv + "   newXKV:" + generator.getKeyHash());
                ExchangeHelper.exchange(generator, cookie);
                failureCount = 0;
            } catch (Exception exception) {
                pendingKeys.remove(xkv);
                // Dropping xkv lets the next call retry; the exception is counted and logged, not
                // rethrown.
                failureCount++;
                Logger.log(exception);
            } finally {
                pendingKeys.remove(generator.getKeyHash());
                Logger.log("@@@@@@!! condition.signalAll() currentXKV:" + xkv);
            }
        } finally {
            exchanging = false;
            exchangeLock.unlock();
        }
    }

    public static boolean isFailureExceeded() {
        return failureCount > failureThreshold;
    }

    public static int getFailureCount() {
        return failureCount;
    }

    public static void incrementFailureCount() {
        failureCount++;
    }

    public static void resetFailureCount() {
        failureCount = 0;
    }
}

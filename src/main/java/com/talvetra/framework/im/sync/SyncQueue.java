package com.talvetra.framework.im.sync;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Work waiting for the next sync round; Synchronizer sends a sync request only while it holds
 * entries, and hands the queue on to the synchronizer that replaces it.
 */
public class SyncQueue extends ConcurrentLinkedQueue<Object> {
}

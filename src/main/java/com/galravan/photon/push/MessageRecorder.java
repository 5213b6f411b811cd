package com.galravan.photon.push;

import android.text.TextUtils;

import com.galravan.photon.push.localstore.PushFileStore;
import com.galravan.photon.push.util.BloomFilter;

import java.util.LinkedList;

/**
 * Remembers the messages handed to the app so a message the server sends again is not handed on
 * twice: a BloomFilter answers "seen?", and the ids of the latest messages are kept in PushFileStore
 * so the filter is filled again after a restart.
 */
public final class MessageRecorder {
	private static final String STORE_KEY = "push_msg_record";
	private static final int MAX_STORED = 200;

	private static MessageRecorder instance;

	private final BloomFilter filter = new BloomFilter(1 << 16, new int[]{7, 11, 13, 31, 37, 61}, 0.5);
	private final LinkedList<String> recent = new LinkedList<>();

	public static synchronized MessageRecorder getInstance() {
		if (instance == null) {
			instance = new MessageRecorder();
			instance.load();
		}
		return instance;
	}

	private void load() {
		String stored = PushFileStore.read(STORE_KEY);
		if (TextUtils.isEmpty(stored)) {
			return;
		}
		for (String msgId : stored.split("\n")) {
			if (!msgId.isEmpty()) {
				recent.add(msgId);
				filter.add(msgId);
			}
		}
	}

	public synchronized boolean contains(String msgId) {
		return filter.mightContain(msgId);
	}

	public synchronized void record(String msgId, String content) {
		filter.add(msgId);
		recent.add(msgId);
		while (recent.size() > MAX_STORED) {
			recent.removeFirst();
		}
		PushFileStore.write(STORE_KEY, TextUtils.join("\n", recent));
	}
}

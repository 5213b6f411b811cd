package com.galravan.photon.push.msg;

/**
 * A pass-through message as the app's PushMessageReceiver gets it.
 */
public class MoMessage {
	private final String msgId;
	private final String content;

	public MoMessage(String msgId, String content) {
		this.msgId = msgId;
		this.content = content;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getContent() {
		return content;
	}
}

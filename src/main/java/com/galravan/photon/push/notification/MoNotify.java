package com.galravan.photon.push.notification;

/**
 * A push notification as the app's PushMessageReceiver gets it when it is shown and when it is
 * tapped. openBusiness names the business it opens (the receiver picks the small icon by it);
 * extra is what the app put in to act on the tap.
 */
public class MoNotify {
	private final String msgId;
	private final String title;
	private final String content;
	private final String openBusiness;
	private final String extra;

	public MoNotify(String msgId, String title, String content, String openBusiness, String extra) {
		this.msgId = msgId;
		this.title = title;
		this.content = content;
		this.openBusiness = openBusiness;
		this.extra = extra;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getOpenBusiness() {
		return openBusiness;
	}

	public String getExtra() {
		return extra;
	}
}

// Stand-in for the old Weibo SDK API (com.sina.weibo.sdk: WbSdk, WbShareHandler), which no registry
// serves (Maven Central has only io.github.sinaweibosdk:core 11.x, a different API). The text of a Weibo post.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}

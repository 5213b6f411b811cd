package com.talvetra.framework.event;

/**
 * The WeChat authorization's answer, posted on the event bus: the code the server trades for a
 * sign-in or a binding.
 */
public class WChatSignEvent {
    public String code;

    public WChatSignEvent(String code) {
        this.code = code;
    }
}

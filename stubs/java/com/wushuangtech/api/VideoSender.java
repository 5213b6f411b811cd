package com.wushuangtech.api;

/** Stand-in for the wushuangtech SDK's video sender type. */
public interface VideoSender {
}

package com.talvetra.baseutil;

/**
 * Receives the media engine's periodic log lines; the app overrides upload3 to send them on. This base
 * writes each line to the debug log.
 */
public class SimpleMediaLogsUpload {

    public void upload3(String publisherType, String type, String log) {
        DebugLog.d("MediaLogs", publisherType + "/" + type + ": " + log);
    }
}

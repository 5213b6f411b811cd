package com.talvetra.baseutil.hw;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * What the device's media codecs support.
 */
public class EncoderDebugger {

    /** True when an encoder (or a decoder, for encoder false) for the MIME type is on the device. */
    public static boolean isCodecSupportedTypes(boolean encoder, String mimeType) {
        MediaCodecInfo[] infos = new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos();
        for (MediaCodecInfo info : infos) {
            if (info.isEncoder() != encoder) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mimeType)) {
                    return true;
                }
            }
        }
        return false;
    }
}

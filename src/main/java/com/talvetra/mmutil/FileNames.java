package com.talvetra.mmutil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FileNames {

    /** The name made safe for a file name: URL-encoded, so '/' and other special characters can't appear. */
    public static String encode(String name) {
        try {
            return URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

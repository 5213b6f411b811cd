package com.talvetra.framework.im.sync;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Sync properties kept in a properties file at a path; loaded when made, written back on close.
 */
public class SyncProperties {
    private final String path;
    private final Properties properties = new Properties();

    public SyncProperties(String path) throws IOException {
        this.path = path;
        File file = new File(path);
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            }
        }
    }

    public String getPath() {
        return path;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        for (String key : properties.stringPropertyNames()) {
            json.put(key, properties.getProperty(key));
        }
        return json;
    }

    public void close() throws IOException {
        File parent = new File(path).getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(path)) {
            properties.store(out, null);
        }
    }
}

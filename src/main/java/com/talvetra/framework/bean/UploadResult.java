package com.talvetra.framework.bean;

/**
 * Answer of a video upload: the guid of the uploaded file.
 */
public class UploadResult {
    public String guid;
}

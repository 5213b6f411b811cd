package com.dorviria.scan.bean;

/**
 * An image picked or captured for posting; imgId is the id the server gave it on upload.
 */
public class MNImage {
    public String imgId;
}

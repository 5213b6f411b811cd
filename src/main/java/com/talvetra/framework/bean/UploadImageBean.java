package com.talvetra.framework.bean;

import java.util.List;

/**
 * Answer of an image upload: the ids of the uploaded images, in the order of the files sent.
 */
public class UploadImageBean {
    public List<String> imgIds;
}

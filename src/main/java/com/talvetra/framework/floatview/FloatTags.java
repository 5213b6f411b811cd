/*
 * Holds a single string constant, TAG, shared as a tag.
 */
package com.talvetra.framework.floatview;

public class FloatTags {

    public static final String TAG = "TAG_FCE_TIME";

}

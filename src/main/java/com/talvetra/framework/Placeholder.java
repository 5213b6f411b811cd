package com.talvetra.framework;

/**
 * PlaceHolder
 * <p>
 */
public class Placeholder {

}

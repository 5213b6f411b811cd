package com.dorviria.xeengine.bean;

/**
 * One tracked hand; XEHand passes the list of them to the engine, whose native side reads it.
 */
public class XEHandInfo {
}

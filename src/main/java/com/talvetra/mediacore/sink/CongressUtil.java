package com.talvetra.mediacore.sink;

/**
 * The conference helper a push filter keeps for its session.
 */
public class CongressUtil {
}

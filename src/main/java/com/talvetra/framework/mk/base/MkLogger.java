package com.talvetra.framework.mk.base;

/**
 * The logger that MkConfig gives the MK web container.
 */
public class MkLogger {
}

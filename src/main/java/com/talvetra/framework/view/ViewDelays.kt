/*
 * Defines a one-second delay constant visible only inside this file.
 */
package com.talvetra.framework.view

private const val delayMillis: Long = 1000

package com.talvetra.wowox.publish.view.widget

/**
 * 录制最小长度
 */
const val MIN_RECORD_ITME = 1000L

/**
 * 录制最大长度
 */
const val MAX_RECORD_ITME = 15 * 1000L

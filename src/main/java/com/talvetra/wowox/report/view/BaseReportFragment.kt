/*
 * Base for report step fragments hosted by ReportActivity.
 */
package com.talvetra.wowox.report.view

import com.talvetra.framework.base.BaseStepFragment

/**
 * description ： 添加一些基础配置
 */
abstract class BaseReportFragment : BaseStepFragment() {
    /**
     * Casts the host activity, throwing if detached or hosted elsewhere.
     */
    fun getCurrentActivity(): ReportActivity {
        return activity as ReportActivity
    }
}

package com.talvetra.business_friend

import com.talvetra.framework.cement.CementModel

/**
 * Collects the models of a list built from several sections, in the order they are added.
 */
class CementModelMultiUtil {

    val cells = ArrayList<CementModel<*>>()

    fun clear() {
        cells.clear()
    }

    fun addCell(model: CementModel<*>) {
        cells.add(model)
    }

    fun addAllCells(models: List<CementModel<*>>) {
        cells.addAll(models)
    }
}

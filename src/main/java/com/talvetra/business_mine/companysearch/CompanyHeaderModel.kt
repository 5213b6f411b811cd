package com.talvetra.business_mine.companysearch

import android.view.View
import com.talvetra.business_mine.R
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.momo.android.view.MomoSwitchButton
import com.talvetra.wwutil.UIUtils

/**
 * The head row of the company search list: the switch that keeps only people with common friends.
 */
class CompanyHeaderModel : CementModel<CompanyHeaderModel.ViewHolder>() {
    override fun getLayoutRes(): Int {
        return R.layout.item_company_search_header
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ViewHolder> {
        return CementAdapter.IViewHolderCreator { ViewHolder(it) }
    }

    class ViewHolder constructor(view: View) : CementViewHolder(view) {
        var switchButton: MomoSwitchButton = UIUtils.findView(view, R.id.switchButton)
    }
}

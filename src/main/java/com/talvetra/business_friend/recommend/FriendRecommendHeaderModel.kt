package com.talvetra.business_friend.recommend

import android.view.View
import com.talvetra.business_friend.R
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder

/**
 * The title row above the recommended users ("可能认识的人") of the recommend list.
 */
class FriendRecommendHeaderModel : CementModel<CementViewHolder>() {

    override fun getLayoutRes(): Int {
        return R.layout.item_friend_recommend_header
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<CementViewHolder> {
        return object : CementAdapter.IViewHolderCreator<CementViewHolder> {
            override fun create(view: View): CementViewHolder {
                return CementViewHolder(view)
            }
        }
    }
}

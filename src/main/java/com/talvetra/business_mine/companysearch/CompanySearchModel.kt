/*
 * Builds one row of a user search list for a cement-style recycler adapter, binding a WowoUserBean
 * and a last-row flag to a layout. The adapter treats two rows as the same item when their wowoxId
 * matches. It treats their content as unchanged when relationStatus matches. bindData hands the
 * stored bean and flag to CommonSearchHolder, which finds its views once at construction. On every
 * bind it refills the avatar, name, activity line, optional second line and an action icon chosen
 * by relationStatus.
 */
package com.talvetra.business_mine.companysearch

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talvetra.business_mine.R
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.bean.WowoUserBean
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.utils.ImageLoader
import com.talvetra.wwutil.DateUtil
import com.talvetra.wwutil.UIUtils
import java.util.Date

/**
 *  搜索添加好友
 */
class CompanySearchModel constructor(var mData: WowoUserBean,var isLast:Boolean) : CementModel<CompanySearchModel.CommonSearchHolder>() {
    override fun getLayoutRes(): Int {
        return R.layout.layout_company_search
    }

    /**
     * Replaces the bound user and flag. If isLast is omitted it becomes false, which brings the
     * divider back. New values appear only once bindData runs again.
     */
    fun setData(data:WowoUserBean, isLast:Boolean = false){
        this.mData = data
        this.isLast = isLast
    }
    fun getData():WowoUserBean{
        return mData
    }
    override fun isItemTheSame(item: CementModel<*>): Boolean {

        return if (item is CompanySearchModel){
            // TextUtils.equals also reports true when both ids are null, so two rows without ids
            // count as the same item.
            TextUtils.equals(mData.wowoxId,item.getData().wowoxId)
        } else {
            false
        }
    }

    override fun isContentTheSame(item: CementModel<*>): Boolean {
        // Only relationStatus is compared, so a change to the name, avatar or text alone does not
        // count as changed content.
        return item is CompanySearchModel && mData.relationStatus == item.getData().relationStatus
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<CommonSearchHolder> {
        return CementAdapter.IViewHolderCreator { CommonSearchHolder(it) }
    }

    override fun bindData(holder: CommonSearchHolder) {
        holder.setData(mData,isLast)
    }

    class CommonSearchHolder constructor(view: View) : CementViewHolder(view) {
        var line: View = UIUtils.findView(view, R.id.line)
        var content: View = UIUtils.findView(view, R.id.content)
        var avatar: ImageView = UIUtils.findView(view, R.id.avatar)
        var nickName: TextView = UIUtils.findView(view, R.id.nickName)
        var subText1: TextView = UIUtils.findView(view, R.id.subText1)
        var subText2: TextView = UIUtils.findView(view, R.id.subText2)
        var toInteraction: ImageView = UIUtils.findView(view, R.id.toInteraction)

        fun setData(data:WowoUserBean , isLast:Boolean){
            // The divider line is hidden only on the row flagged as last.
            line.visibility =  if (isLast) View.GONE else View.VISIBLE
            ImageLoader.display(WowoAppHelper.getContext(), avatar, WowoAppHelper.getSmallImageUrl(data.headPhoto))
            if (data.commonFriendsCount == 0){
                // lastActiveTime goes into Date as epoch milliseconds and is shown relative to the
                // current time. With zero common friends, the count prefix is left out.
                subText1.text = String.format("%s在线",DateUtil.formatRelativeTime(Date(data.lastActiveTime), Date()))
            } else {
                subText1.text = String.format("%d位共同好友 · %s在线",data.commonFriendsCount,DateUtil.formatRelativeTime(Date(data.lastActiveTime), Date()))

            }
            // A non-empty remark name takes precedence over the nickname.
            nickName.text = if (TextUtils.isEmpty(data.remarkName)) data.nickName else data.remarkName
            // Visibility is set in both branches because holders are reused. A row without
            // displayStr must not keep an earlier row's text visible.
            if (TextUtils.isEmpty(data.displayStr)){
                subText2.visibility = View.GONE
            } else {
                subText2.visibility = View.VISIBLE
                subText2.text = data.displayStr
            }

            // Status 0 shows the black add icon, 1 a disabled gray add icon, 2 the agree icon, and
            // 3 a session icon on a stroked background. Any other value hides the button. Branches
            // 0 to 2 clear the background, so a reused holder drops the status 3 outline.
            if (data.relationStatus == 0){
                toInteraction.visibility = View.VISIBLE
                toInteraction.isEnabled = true
                toInteraction.setBackgroundResource(0)
                toInteraction.setImageResource(R.drawable.ic_add_black)

            }else if (data.relationStatus == 1){
                toInteraction.visibility = View.VISIBLE
                toInteraction.isEnabled = false
                toInteraction.setBackgroundResource(0)
                toInteraction.setImageResource(R.drawable.ic_add_gray)

            }else if (data.relationStatus == 2){
                toInteraction.visibility = View.VISIBLE
                toInteraction.isEnabled = true
                toInteraction.setBackgroundResource(0)
                toInteraction.setImageResource(R.drawable.ic_agree_to_add_friend)

            }else if (data.relationStatus == 3){
                toInteraction.visibility = View.VISIBLE
                toInteraction.isEnabled = true
                toInteraction.setBackgroundResource(R.drawable.shape_stroke_ff919191_4)
                toInteraction.setImageResource(R.drawable.ic_session_at)
            } else {
                toInteraction.visibility = View.GONE
            }
        }

    }

}

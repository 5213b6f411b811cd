package unnamed

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.utils.AnimUtils
import com.talvetra.framework.utils.ImageLoader
import com.talvetra.wowox.R
import com.lanrerix.basedataobjectbox.friend.FriendBean
import com.talvetra.wwutil.DateUtil
import com.talvetra.wwutil.UIUtils
import java.util.Date

/**
 * Wraps one FriendBean as a selectable list row, with the selection, limit and search-mode flags
 * kept on the model rather than on the bean.
 */
class FriendItemModel (var mData:FriendBean,var mHasLimit:Boolean = false):CementModel<FriendItemModel.FriendItemHolder>(){

    private var mIsSelected = false
    /**
     * Chooses what the subtitle shows: true gives last-active time plus activity, false gives the
     * original nickname only when a remark name exists.
     */
    private var searchKeyIsNull = false
    fun getFriendData()= mData

    fun isHasLimit()= mHasLimit

    fun isSelected() = mIsSelected


    fun setSelected(isSelected:Boolean){
        this.mIsSelected = isSelected
    }

    fun setSearchKeyIsNull(searchKeyIsNull:Boolean){
        this.searchKeyIsNull = searchKeyIsNull
    }
    fun setHasLimit(hasLimit: Boolean){
        this.mHasLimit = hasLimit
    }


    /**
     * Rows count as the same item when their wowoxId strings match, so a rebuilt model for the
     * same friend keeps its position in diffing.
     */
    override fun isItemTheSame(item: CementModel<*>): Boolean {
        if(item is FriendItemModel){
            return TextUtils.equals(mData.wowoxId,item.mData.wowoxId)
        }
        return super.isItemTheSame(item)
    }

    override fun isContentTheSame(item: CementModel<*>): Boolean {

        if(item is FriendItemModel){
            // Only these five values decide whether the row is redrawn, so changing the selection
            // or limit flag alone is enough to trigger a rebind.
            return TextUtils.equals(mData.owner.target.remarkNameOrNickname,item.mData.owner.target.remarkNameOrNickname)
                   && TextUtils.equals(mData.owner.target.headPhoto,item.mData.owner.target.headPhoto)
                   && TextUtils.equals(mData.owner.target.activity,item.mData.owner.target.activity)
                   && isSelected() == item.isSelected()
                   && isHasLimit() == item.isHasLimit()

        }
        return super.isContentTheSame(item)
    }

    /**
     * viewHolder class
     */
    class FriendItemHolder (var view:View):CementViewHolder(view){
        private  val mItemAvatar:ImageView = UIUtils.findView(itemView, R.id.friendItemAvatar) as ImageView
        private val mItemNickname:TextView = UIUtils.findView(itemView, R.id.friendItemNickname) as TextView
        private val subText:TextView = UIUtils.findView(itemView, R.id.subText) as TextView
        private val mItemBtnSelected:ImageView = UIUtils.findView(itemView, R.id.friendItemBtnSelected) as ImageView

        /**
         * Fills every view on each call, so all of them are reset and a recycled holder shows no
         * stale values.
         */
        fun bindData(bean:FriendBean,isSelected:Boolean ,isLimit:Boolean,searchKeyIsNull:Boolean){
            mItemNickname.text = bean.owner.target.remarkNameOrNickname
            var bottomContent = ""
            if(searchKeyIsNull){
                // this account shows only its activity, without the last active time
                bottomContent = if(TextUtils.equals(bean.wowoxId,"ip0gZ0E3maYV")){
                    bean.owner.target.activity
                }else{
                    DateUtil.formatDate(Date(bean.owner.target.lastActiveTime)) + " · " + bean.owner.target.activity
                }
            }else{
                // A friend without a remark name leaves bottomContent empty, which hides the
                // subtitle below.
                if(!TextUtils.isEmpty(bean.owner.target.remarkName)){
                    bottomContent = bean.owner.target.originalNickName
                }
            }

            subText.text = bottomContent
            // GONE rather than INVISIBLE, so a row with no subtitle collapses to a single line.
            subText.visibility = if(TextUtils.isEmpty(bottomContent)) View.GONE else View.VISIBLE
            ImageLoader.display(itemView.context,mItemAvatar,
                WowoAppHelper.getSmallImageUrl(bean.owner.target.headPhoto))
            // Selected takes precedence over the limit: with isSelected=true and isLimit=true the
            // button stays enabled, so an already picked friend can still be unselected when the
            // limit is reached.
            if(isSelected){
                mItemBtnSelected.isEnabled = true
                mItemBtnSelected.isSelected = isSelected
            }else if(isLimit){
                mItemBtnSelected.isEnabled = false
                mItemBtnSelected.isSelected = false
            }else{
                mItemBtnSelected.isEnabled = true
                mItemBtnSelected.isSelected = false
            }
            if(bean.needAnim){
                // The flag is cleared before animating, so later rebinds of the same bean do not
                // replay the animation.
                bean.needAnim = false
                AnimUtils.animateSelected(mItemBtnSelected)
            }
        }
    }


    /**
     * Hands the model's current flags to the holder; the holder keeps none of them between binds.
     */
    override fun bindData(holder: FriendItemHolder) {
        holder.bindData(mData,mIsSelected,mHasLimit,searchKeyIsNull)
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<FriendItemHolder> {
        // Builds a FriendItemHolder from the view inflated from getLayoutRes.
        return CementAdapter.IViewHolderCreator { FriendItemHolder(it) }
    }

    override fun getLayoutRes(): Int {
       return R.layout.item_publish_friend_list
    }
}

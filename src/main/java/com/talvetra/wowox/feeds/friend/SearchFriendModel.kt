/*
 * Binds one friend record into a list row and, depending on the `from` value, makes a row tap
 * either hand the chosen friend back to the calling activity or open a two-person chat.
 * SearchFriendModel gives the adapter its identity and content checks, the layout, and a creator
 * for ItemHolder. bindData forwards the current mData, `from` and isLast to ItemHolder.setData.
 * setData fills the views and attaches the avatar, row and interaction-button click handlers,
 * which navigate through Router routes.
 */
package com.talvetra.wowox.feeds.friend

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talvetra.framework.base.NoDoubleClickListener
import com.talvetra.framework.bean.PublishInfo
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.utils.ImageLoader
import com.talvetra.framework.WowoAppHelper
import com.talvetra.wowox.R
import com.talvetra.wwutil.UIUtils
import com.lanrerix.basedataobjectbox.friend.FriendBean
import unnamed.Router

/**
 * The bean's id is passed to the base model as the item id, while DiffUtil identity below uses
 * wowoxId instead.
 */
class SearchFriendModel(
    mData:FriendBean,val activity: Activity,val from:Int,var isLast: Boolean = false
): CementModel<SearchFriendModel.ItemHolder>(mData.id) {


    var mData :FriendBean = mData
        set(value) {
            field = value
        }

    fun getData(): FriendBean? {
        return mData
    }

    fun getLastStatus(): Boolean {
        return isLast
    }

    /**
     * 比较两个数据内容是否相同 用于 DiffUtil.Callback
     */
    override fun isContentTheSame(item: CementModel<*>): Boolean {
        if (item is SearchFriendModel){
            // Only isLast and the fields the row actually shows are compared, so a change to any
            // of them makes DiffUtil rebind. For example, when rows are appended, the old tail row
            // flips isLast from true to false and gets rebound, so its divider reappears.
            return this.isLast == item.getLastStatus() &&
                   TextUtils.equals(this.mData.nickName, item.mData.nickName)&&
                   TextUtils.equals(this.mData.owner.target.remarkName, item.mData.owner.target.remarkName)&&
                   TextUtils.equals(this.mData.owner.target.originalNickName, item.mData.owner.target.originalNickName)&&
                   TextUtils.equals(this.mData.owner.target.headPhoto, item.mData.owner.target.headPhoto)&&
                   TextUtils.equals(this.mData.owner.target.activity, item.mData.owner.target.activity)
        }
        return super.isContentTheSame(item)
    }

    /**
     * 比较两个数据是否为同一个item用于 DiffUtil.Callback
     */
    override fun isItemTheSame(item: CementModel<*>): Boolean {

        if (item is SearchFriendModel){
            // Items count as the same when wowoxId matches; other model types fall back to the
            // base comparison.
            return TextUtils.equals(this.mData.wowoxId, item.mData.wowoxId)
        }

        return super.isItemTheSame(item)
    }

    /**
     * 返回 IViewHolderCreator 用于创建 ViewHolder
     */
    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ItemHolder> {
        return object : CementAdapter.IViewHolderCreator<ItemHolder> {
            override fun create(view: View): ItemHolder {
                return ItemHolder(view,activity)
            }
        }
    }

    /**
     * 填充数值
     */
    override fun bindData(holder: ItemHolder) {
        // Reads mData at bind time, so a bean assigned to mData is shown on the next rebind.
        holder.setData(mData,from,isLast)
    }

    /**
     * Item 的 Layout
     */
    override fun getLayoutRes(): Int {
        return R.layout.item_friend_message
    }


    class ItemHolder(itemView: View,var activity: Activity): CementViewHolder(itemView){
        var view = itemView
        var line:View = UIUtils.findView(view, com.talvetra.business_friend.R.id.line)
        var avatar: ImageView = UIUtils.findView(view, com.talvetra.business_message.R.id.avatar)
        var subText: TextView = UIUtils.findView(view, R.id.subText)
        var nickName: TextView = UIUtils.findView(view, R.id.nickName)
        var toInteraction:View = UIUtils.findView(view, R.id.toInteraction)
        fun setData(bean:FriendBean?,from:Int,isLast:Boolean){
            // The last row hides its divider line, and every other row shows it.
            line.visibility = when(isLast){
                true -> View.GONE
                else -> View.VISIBLE
            }
            if (bean != null){
                view.visibility = View.VISIBLE
                // The original nickname becomes a subtitle only when a remark name exists. With
                // remarkName "Bob" and originalNickName "Robert", the title shows
                // remarkNameOrNickname and the subtitle shows "Robert". With an empty remarkName
                // the value is "", so the subtitle is hidden.
                val nameOrNickname = if (TextUtils.isEmpty(bean.owner.target.remarkName)) "" else bean.owner.target.originalNickName
                if(TextUtils.isEmpty(nameOrNickname)){
                    subText.visibility = View.GONE
                }
                else{
                    subText.visibility = View.VISIBLE
                    subText.text = nameOrNickname
                }
                nickName.text = bean.owner.target.remarkNameOrNickname

                // Loads the small-size URL of the head photo, with icon_avatar as the placeholder
                // drawable.
                ImageLoader.displayWithSize(WowoAppHelper.getContext(),
                    avatar,
                    WowoAppHelper.getSmallImageUrl(bean.owner.target.headPhoto),
                    R.drawable.icon_avatar,
                    -1
                )
                avatar.setOnClickListener(object :NoDoubleClickListener(){
                    override fun onNoDoubleClick(view: View?) {
                        // Opens the profile screen for this friend's wowoxId, tagged as coming
                        // from the friend list.
                        Router.getInstance().build("/mine/profile")
                            .withString("user.info.wowo.id", bean.wowoxId)
                            .withString("profile.from", "friendList")
                            .navigation(activity)
                    }
                })

                // When from is 1, the row works as a picker: the interaction button is hidden, and
                // a row tap returns the friend instead of opening a chat.
                toInteraction.visibility = when(from){
                    1 ->View.GONE
                    else ->View.VISIBLE
                }
                view.setOnClickListener(object :NoDoubleClickListener(){
                    override fun onNoDoubleClick(view: View?) {
                        if (from == 1)
                        {
                            // The picker path ends here, so no chat screen is opened.
                            setActivityResult(bean.nickName, bean.wowoxId);
                            return
                        }
                        // Otherwise the row opens a two-person chat keyed by wowoxId, passing the
                        // head photo and display name along.
                        Router.getInstance().build("/chat/twomanchat")
                            .withString("chat.session.id", bean.wowoxId)
                            .withString("chat.session.head.photo", bean.owner.target.headPhoto)
                            .withString("chat.session.nick.name", bean.owner.target.remarkNameOrNickname)
                            .navigation(activity)
                    }
                })

                toInteraction.setOnClickListener(object :NoDoubleClickListener(){
                    override fun onNoDoubleClick(view: View?) {
                        val info = PublishInfo()
                        // A null wowoxId becomes an empty target user id.
                        info.targetUserId = bean.wowoxId?:""
                        info.loggerKeyFrom = "friendTab"
                        Router.getInstance()
                            .build("/app/publish")
                            .withParcelable("publish_info", info)
                            .navigation(activity);
                    }
                })
            }else{
                // A null bean hides the whole row, and no click handlers are attached.
                view.visibility = View.GONE
            }
        }

        /**
         * Returns RESULT_OK with "nickName" and "wowoxId" extras, then finishes the activity so
         * the caller receives the selection.
         */
        private fun setActivityResult(nickName: String, wowoxId: String) {
            val intent = Intent()
            intent.putExtra("nickName", nickName)
            intent.putExtra("wowoxId", wowoxId)
            activity!!.setResult(Activity.RESULT_OK, intent)
            activity!!.finish()
        }
    }

}

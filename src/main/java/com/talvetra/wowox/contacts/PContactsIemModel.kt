/*
 * Builds one row of a contact list for a Cement adapter. Each model wraps a DBContact plus its own
 * selected and limit flags, and bindData passes all three to a ContactsItemHolder made by the
 * shared ContactsItemHolderCreator. The adapter's diffing matches rows by phone number and treats
 * a row as changed when its nickname, photo, phone or either flag differs. Binding also clears the
 * contact's needAnim flag, so the selection animation plays once.
 */
package com.talvetra.wowox.contacts

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.utils.ImageLoader
import com.talvetra.framework.utils.AnimUtils
import com.talvetra.wowox.R
import com.talvetra.wwutil.UIUtils
import com.lanrerix.basedataobjectbox.DBContact

/**
 * The Cement model id is taken from the contact's database id.
 */
class PContactsIemModel(var mData: DBContact, var mHasLimit: Boolean = false) : CementModel<PContactsIemModel.ContactsItemHolder>(
    mData.id) {

    /**
     * Selection is held by the model, not by DBContact, so a newly built model starts unselected.
     */
    private var mIsSelected: Boolean = false

    fun getContactData(): DBContact {
        return this.mData
    }

    fun isSelected(): Boolean {
        return mIsSelected
    }

    fun setSelected(isSelected: Boolean) {
        this.mIsSelected = isSelected
    }

    fun isHasLimit(): Boolean {
        return mHasLimit
    }

    fun setHasLimit(hasLimit: Boolean) {
        this.mHasLimit = hasLimit
    }

    override fun getLayoutRes(): Int = R.layout.item_publish_friend_list

    override fun bindData(holder: ContactsItemHolder) {
        holder.bindData(mData, mIsSelected, mHasLimit)
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ContactsItemHolder> {
        return ContactsItemHolderCreator
    }

    /**
     * TextUtils.equals treats two null phone numbers as equal, so two contacts without a number
     * are matched as the same item.
     */
    override fun isItemTheSame(item: CementModel<*>): Boolean {
        return if (item is PContactsIemModel) {
            TextUtils.equals(mData.phoneNumber, item.mData.phoneNumber)
        } else {
            super.isItemTheSame(item)
        }
    }

    /**
     * Both flags are part of the content, so toggling selection or the limit makes the adapter
     * rebind this row.
     */
    override fun isContentTheSame(item: CementModel<*>): Boolean {
        return if (item is PContactsIemModel) {
            TextUtils.equals(mData.nickName, item.mData.nickName) && TextUtils.equals(
                mData.headPhoto, item.mData.headPhoto) && TextUtils.equals(mData.phoneNumber,
                item.mData.phoneNumber) && this.isSelected() == item.isSelected() && this.isHasLimit() == item.isHasLimit()
        } else {
            super.isContentTheSame(item)
        }
    }

    class ContactsItemHolder(view: View) : CementViewHolder(view) {
        var view = view

        private val nicknameText: TextView = UIUtils.findView(itemView, R.id.friendItemNickname)
        private val avatarImage: ImageView = UIUtils.findView(itemView, R.id.friendItemAvatar)
        private val avatarText: TextView = UIUtils.findView(itemView, R.id.friendItemTvAvatar)
        private val selectButton: ImageView = UIUtils.findView(itemView, R.id.friendItemBtnSelected)
        private val subText: TextView = UIUtils.findView(itemView, R.id.subText)

        fun bindData(bean: DBContact, isSelected: Boolean, isLimit: Boolean) {

            if (bean.status == 0) {
                // Status 0: no avatar photo, the first letter of the contact name stands in for it
                subText.visibility = View.GONE
                avatarImage.visibility = View.GONE
                nicknameText.text = bean.contactName
                avatarText.visibility = View.VISIBLE
                // The letter avatar is the first character of contactName: "Anna" shows "A", and
                // "B" or an empty name is used as is. A null name leaves the text null through the
                // safe-call run.
                avatarText.text = bean.contactName?.run { if (this.length > 1) bean.contactName?.substring(0, 1) else bean.contactName }
            } else {
                // For any nonzero status, the nickname is the main line, the contact name goes
                // below it, and the small-image URL of headPhoto is loaded into the avatar.
                subText.text = bean.contactName
                nicknameText.text = bean.nickName
                subText.visibility = View.VISIBLE
                avatarImage.visibility = View.VISIBLE
                avatarText.visibility = View.GONE
                ImageLoader.display(WowoAppHelper.getContext(), avatarImage, WowoAppHelper.getSmallImageUrl(bean.headPhoto))
            }

            // A selected row always stays enabled, so it can be deselected. An unselected row is
            // disabled only while the limit flag is set.
            if (isSelected) {
                selectButton.isEnabled = true
                selectButton.isSelected = isSelected
            } else {
                if (isLimit) {
                    selectButton.isEnabled = false
                    selectButton.isSelected = false
                } else {
                    selectButton.isEnabled = true
                    selectButton.isSelected = false
                }
            }

            // needAnim lives on the DBContact itself. Clearing it before animating keeps later
            // rebinds of the same contact from replaying the animation.
            if (bean.needAnim) {
                bean.needAnim = false
                AnimUtils.animateSelected(selectButton)
            }

        }
    }

    /**
     * A single stateless creator is shared by every model of this type.
     */
    object ContactsItemHolderCreator : CementAdapter.IViewHolderCreator<ContactsItemHolder> {
        override fun create(view: View): ContactsItemHolder {
            return ContactsItemHolder(view)
        }
    }

}

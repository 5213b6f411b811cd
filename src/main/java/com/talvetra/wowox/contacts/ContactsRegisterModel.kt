/*
 * Turns one DBContact into a row for the Cement adapter. The model supplies the layout, a shared
 * holder creator and the two diff checks; bindData passes the current contact to the holder, which
 * fills the row's views. Rows count as the same item when wowoxId matches, and as having the same
 * content when relationStatus, nickName and headPhoto match, so a change only in contactName does
 * not count as a content change. setData swaps the contact used at the next bind.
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
import com.talvetra.wowox.R
import com.talvetra.wwutil.UIUtils
import com.lanrerix.basedataobjectbox.DBContact

/**
 * The id given to CementModel comes from the contact passed in here; setData does not change it
 * later.
 */
class ContactsRegisterModel(var contact: DBContact) : CementModel<ContactsRegisterModel.ContactsRegisterHolder>(contact.id) {

    fun getData(): DBContact {
        return contact
    }

    fun setData(contact: DBContact) {
        this.contact = contact
    }

    override fun isItemTheSame(item: CementModel<*>): Boolean {
        // TextUtils.equals treats two null wowoxIds as equal.
        return item is ContactsRegisterModel && TextUtils.equals(contact.wowoxId, item.contact.wowoxId)
    }

    override fun isContentTheSame(item: CementModel<*>): Boolean {
        return item is ContactsRegisterModel && contact.relationStatus == item.contact.relationStatus && TextUtils.equals(contact.nickName, item.contact.nickName) && TextUtils.equals(contact.headPhoto, item.contact.headPhoto)
    }

    override fun bindData(holder: ContactsRegisterModel.ContactsRegisterHolder) {
        holder.setData(contact)
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ContactsRegisterHolder> {
        return ViewHolderCreator
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_contacts_reg
    }

    class ContactsRegisterHolder(var view: View) : CementViewHolder(view) {

        /**
         * Views are looked up once when the holder is created; line and avatar use R classes from
         * other modules.
         */
        var line: View = UIUtils.findView(view, com.talvetra.business_friend.R.id.line)
        var content: View = UIUtils.findView(view, R.id.content)
        var avatar: ImageView = UIUtils.findView(view, com.talvetra.business_message.R.id.avatar) as ImageView
        var subText: TextView = UIUtils.findView(view, R.id.subText) as TextView
        var nickName: TextView = UIUtils.findView(view, R.id.nickName) as TextView
        var toInteraction: ImageView = UIUtils.findView(view, R.id.toInteraction) as ImageView

        fun setData(contact: DBContact) {
            // The divider is hidden on every bind.
            line.visibility = View.GONE
            ImageLoader.display(WowoAppHelper.getContext(), avatar, WowoAppHelper.getSmallImageUrl(contact.headPhoto))
            nickName.text = contact.nickName
            // When contactName is null or empty, subText is hidden, so a reused row does not keep
            // the previous contact's name.
            if (TextUtils.isEmpty(contact.contactName)) {
                subText.visibility = View.GONE
            } else {
                subText.visibility = View.VISIBLE
                subText.text = contact.contactName
            }

            // relationStatus picks the button: 0 gives ic_add_black and enabled, 1 gives
            // ic_add_gray and disabled, 2 gives ic_agree_to_add_friend and enabled, and 3 or any
            // other value gives ic_session_at on a stroked background. Every branch sets
            // visibility, enabled state, background and image, so a reused holder keeps none of
            // its old state.
            if (contact.relationStatus == 0) {
                toInteraction.visibility = View.VISIBLE
                toInteraction.isEnabled = true
                // A background resource of 0 clears the stroke a reused view may still have from a
                // status-3 bind.
                toInteraction.setBackgroundResource(0)
                toInteraction.setImageResource(R.drawable.ic_add_black)
            } else if (contact.relationStatus == 1) {
                toInteraction.visibility = View.VISIBLE
                toInteraction.isEnabled = false
                toInteraction.setBackgroundResource(0)
                toInteraction.setImageResource(R.drawable.ic_add_gray)
            } else if (contact.relationStatus == 2) {
                toInteraction.visibility = View.VISIBLE
                toInteraction.isEnabled = true
                toInteraction.setBackgroundResource(0)
                toInteraction.setImageResource(R.drawable.ic_agree_to_add_friend)
            } else if (contact.relationStatus == 3) {
                toInteraction.visibility = View.VISIBLE
                toInteraction.isEnabled = true
                toInteraction.setBackgroundResource(R.drawable.shape_stroke_ff919191_4)
                toInteraction.setImageResource(R.drawable.ic_session_at)
            } else {
                toInteraction.visibility = View.VISIBLE
                toInteraction.isEnabled = true
                toInteraction.setBackgroundResource(R.drawable.shape_stroke_ff919191_4)
                toInteraction.setImageResource(R.drawable.ic_session_at)
            }
        }

    }

    /**
     * One stateless creator serves all models of this type; the adapter calls create with the
     * inflated item view.
     */
    private object ViewHolderCreator : CementAdapter.IViewHolderCreator<ContactsRegisterHolder> {
        override fun create(it: View): ContactsRegisterHolder {
            return ContactsRegisterHolder(it)
        }
    }
}

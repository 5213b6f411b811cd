package com.talvetra.wowox.contacts

import android.view.View
import android.widget.TextView
import com.lanrerix.basedataobjectbox.DBContact
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.wowox.R
import com.talvetra.wwutil.UIUtils

/**
 * A contact who is not registered (status 0) on the contacts screen: the first character of the
 * contact name stands for the avatar, and the invite button opens InviteFriendDialog.
 */
class ContactsInviteModel(var contact: DBContact) : CementModel<ContactsInviteModel.InviteHolder>(contact.id) {

    override fun getLayoutRes(): Int = R.layout.item_contacts_invite

    override fun bindData(holder: InviteHolder) {
        holder.contactName.text = contact.contactName
        holder.avatarText.text = contact.contactName?.run { if (length > 1) substring(0, 1) else this }
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<InviteHolder> {
        return CementAdapter.IViewHolderCreator { InviteHolder(it) }
    }

    class InviteHolder(view: View) : CementViewHolder(view) {
        val avatarText: TextView = UIUtils.findView(view, R.id.avatarText)
        val contactName: TextView = UIUtils.findView(view, R.id.contactName)
        val invite: View = UIUtils.findView(view, R.id.invite)
    }
}

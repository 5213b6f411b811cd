package com.talvetra.wowox.contacts

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.growingio.android.sdk.collection.GrowingIO
import com.lanrerix.basedataobjectbox.DBContact
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils
import com.lanrerix.wwhttp.exception.ApiException
import com.talvetra.framework.EventConstants
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.base.BaseActivity
import com.talvetra.framework.base.BaseClickListener
import com.talvetra.framework.bean.PublishInfo
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.OnClickEventHook
import com.talvetra.framework.cement.SimpleCementAdapter
import com.talvetra.framework.http.ApiCallback
import com.talvetra.framework.utils.ContactSyncHelper
import com.talvetra.framework.utils.permission.PermissionActivityHelper
import com.talvetra.framework.utils.permission.PermissionCallback
import com.talvetra.framework.view.recyclerview.manager.BugFixedLinearManager
import com.talvetra.wowox.R
import org.json.JSONObject
import unnamed.ApiPaths
import unnamed.FriendWrapper
import unnamed.HttpRequest
import unnamed.InviteFriendDialog
import unnamed.JsonBuilder
import unnamed.ProtocolKeys
import unnamed.Router
import unnamed.ToastManager

/**
 * The phone's contacts, opened by the friend tab's header, the home feed's add-friend card and the
 * own-feed menus. Once the user allows them (the allowContact setting and the system permission)
 * ContactSyncHelper reads them, they are uploaded, and the answer it stores is listed: registered
 * users with the button their relation picks (add, requested, agree, cue in a feed), the others
 * with an invite.
 */
@Route(path = "/app/contacts")
class ContactsActivity : BaseActivity(), PermissionCallback {

    private val adapter = SimpleCementAdapter()
    private val syncHelper = ContactSyncHelper()
    private val permissionHelper by lazy { PermissionActivityHelper(this, this) }

    // The contact a friend request screen was opened for; its row turns to 1 when the request is sent.
    private var requestWowoxId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contacts)
        findViewById<View>(R.id.toolbarBtnBack).setOnClickListener(object : BaseClickListener() {
            override fun onViewClick(v: View?) {
                finish()
            }
        })
        val list = findViewById<RecyclerView>(R.id.recyclerView)
        list.layoutManager = BugFixedLinearManager(this)
        list.adapter = adapter
        addEventHooks()

        findViewById<View>(R.id.contactsAllow).setOnClickListener(object : BaseClickListener() {
            override fun onViewClick(v: View?) {
                GrowingIO.getInstance().track(EventConstants.EventNames.UI_ALLOW_CONTACTS_PERMISSION, JsonBuilder().toJson())
                if (permissionHelper.requestPermission(Manifest.permission.READ_CONTACTS, REQUEST_CODE_CONTACTS)) {
                    onContactsAllowed()
                }
            }
        })
        if (ObjectBoxUtils.haveContactPermission()
                && permissionHelper.hasPermissions(arrayOf(Manifest.permission.READ_CONTACTS))) {
            loadContacts()
        } else {
            findViewById<View>(R.id.contactsPermissionTip).visibility = View.VISIBLE
        }
    }

    private fun addEventHooks() {
        adapter.addEventHook(object : OnClickEventHook<ContactsRegisterModel.ContactsRegisterHolder>(
                ContactsRegisterModel.ContactsRegisterHolder::class.java) {
            override fun onClick(view: View, viewHolder: ContactsRegisterModel.ContactsRegisterHolder,
                                 position: Int, rawModel: CementModel<*>) {
                if (rawModel !is ContactsRegisterModel) {
                    return
                }
                val contact = rawModel.getData()
                if (view.id == R.id.content) {
                    Router.getInstance().build("/mine/profile")
                            .withString("user.info.wowo.id", contact.wowoxId)
                            .withString("profile.from", "contacts")
                            .navigation(this@ContactsActivity)
                    return
                }
                when (contact.relationStatus) {
                    0 -> {
                        requestWowoxId = contact.wowoxId
                        Router.getInstance().build("/mine/friendRequest")
                                .withString("user.info.wowo.id", contact.wowoxId)
                                .navigation(this@ContactsActivity, REQUEST_CODE_FRIEND)
                        GrowingIO.getInstance().track(EventConstants.EventNames.CONTACTS_ADD_FRIEND, JsonBuilder().toJson())
                    }
                    2 -> agreeFriendRequest(contact.wowoxId)
                    3 -> {
                        val publishInfo = PublishInfo()
                        publishInfo.targetUserId = contact.wowoxId
                        publishInfo.loggerKeyFrom = "contacts"
                        Router.getInstance().build("/app/publish")
                                .withParcelable("publish_info", publishInfo)
                                .navigation(this@ContactsActivity)
                    }
                }
            }

            override fun onBindMany(viewHolder: ContactsRegisterModel.ContactsRegisterHolder): List<View> {
                return listOf(viewHolder.content, viewHolder.toInteraction)
            }
        })
        adapter.addEventHook(object : OnClickEventHook<ContactsInviteModel.InviteHolder>(
                ContactsInviteModel.InviteHolder::class.java) {
            override fun onClick(view: View, viewHolder: ContactsInviteModel.InviteHolder,
                                 position: Int, rawModel: CementModel<*>) {
                GrowingIO.getInstance().track(EventConstants.EventNames.CONTACTS_INVITE_FRIEND, JsonBuilder().toJson())
                showDialog(InviteFriendDialog(this@ContactsActivity))
            }

            override fun onBind(viewHolder: ContactsInviteModel.InviteHolder): View {
                return viewHolder.invite
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE_CONTACTS) {
            permissionHelper.onRequestPermissionsResult(requestCode, grantResults)
        }
    }

    override fun onPermissionGranted(requestCode: Int) {
        GrowingIO.getInstance().track(EventConstants.EventNames.SYS_ALLOW_CONTACTS_PERMISSION, JsonBuilder().toJson())
        onContactsAllowed()
    }

    override fun onPermissionDenied(requestCode: Int) {
        GrowingIO.getInstance().track(EventConstants.EventNames.SYS_DENY_CONTACTS_PERMISSION, JsonBuilder().toJson())
        permissionHelper.showRationale(Manifest.permission.READ_CONTACTS)
    }

    /** The user allowed the contacts: the allowContact setting is turned on here and on the server. */
    private fun onContactsAllowed() {
        ObjectBoxUtils.setContactPermission(true)
        HttpRequest.post(ApiPaths.SET_SETTING_PATH)
                .baseUrl(ApiPaths.getBaseUrl())
                .param(ApiPaths.ALLOW_CONTACT_KEY, "1")
                .execute(object : ApiCallback<String>() {
                    override fun onError(e: ApiException) {
                    }

                    override fun onSuccess(data: String) {
                    }
                })
        findViewById<View>(R.id.contactsPermissionTip).visibility = View.GONE
        loadContacts()
    }

    private fun loadContacts() {
        syncHelper.loadContacts { uploadContacts(it) }
    }

    private fun uploadContacts(contacts: List<DBContact>) {
        HttpRequest.post(ApiPaths.UPLOAD_PHONE_PATH)
                .baseUrl(ApiPaths.getBaseUrl())
                .param(ProtocolKeys.CONTACTS_PARAM, ContactSyncHelper.encodeContacts(contacts))
                .execute(object : ApiCallback<String>() {
                    override fun onError(e: ApiException) {
                        ToastManager.show(e.message)
                    }

                    override fun onSuccess(data: String) {
                        if (syncHelper.parseContactResponse(JSONObject(data))) {
                            ObjectBoxUtils.setUploadContactsTime(System.currentTimeMillis())
                            showContacts()
                        }
                    }
                })
    }

    /** The stored contacts: registered users first, each group in the order of its pinyin names. */
    private fun showContacts() {
        val contacts = WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(DBContact::class.java).all.sorted()
        val models = ArrayList<CementModel<*>>()
        contacts.filter { it.status == 1 }.mapTo(models) { ContactsRegisterModel(it) }
        contacts.filter { it.status != 1 }.mapTo(models) { ContactsInviteModel(it) }
        adapter.updateDataList(models)
    }

    private fun agreeFriendRequest(wowoxId: String) {
        HttpRequest.post(ApiPaths.AGREE_FRIEND_REQUEST_PATH)
                .baseUrl(ApiPaths.getBaseUrl())
                .param("targetWowoxId", wowoxId)
                .param("from", "contacts")
                .execute(object : ApiCallback<String>() {
                    override fun onError(e: ApiException) {
                        ToastManager.show(e.message)
                    }

                    override fun onSuccess(data: String) {
                        FriendWrapper.agreeFriendRequestSuc(wowoxId)
                        updateRelation(wowoxId, 3)
                    }
                })
    }

    private fun updateRelation(wowoxId: String, relationStatus: Int) {
        val model = adapter.dataList.firstOrNull {
            it is ContactsRegisterModel && TextUtils.equals(it.getData().wowoxId, wowoxId)
        } as? ContactsRegisterModel ?: return
        val contact = model.getData()
        contact.relationStatus = relationStatus
        WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(DBContact::class.java).put(contact)
        adapter.notifyModelChanged(model)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_FRIEND && resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(requestWowoxId)) {
            updateRelation(requestWowoxId, 1)
            requestWowoxId = ""
        }
    }

    override fun onDestroy() {
        syncHelper.cancelLoading()
        super.onDestroy()
    }

    companion object {
        private const val REQUEST_CODE_CONTACTS = 1001
        private const val REQUEST_CODE_FRIEND = 1002
    }
}

/*
 * Edits the user's profile: avatar, nickname, signature, birthday, gender, residence and
 * birthplace, plus up to five school and five company entries held in lazily inflated stubs.
 * EditProfilePresenter drives the screen through the EditProfileContract.View overrides. The
 * activity keeps the edited values in its own fields and text views, while bean holds the profile
 * as first displayed. Pickers and child screens write back into those values, and child screens
 * return through onActivityResult under codes 1003 to 1006. On back, any difference from bean is
 * posted to the server, and the screen closes after a successful save.
 */
package com.talvetra.business_mine.edit

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.RelativeLayout
import android.widget.TextView
import com.talvetra.business_mine.R
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.base.BaseActivity
import com.talvetra.framework.bean.WowoUserBean
import com.talvetra.framework.bean.profile.company.CompanyBean
import com.talvetra.framework.bean.profile.school.SchoolBean
import com.talvetra.framework.http.HttpCallback
import com.talvetra.framework.toast
import com.talvetra.framework.utils.ImageLoader
import com.talvetra.framework.utils.DeviceInfoUtils
import com.talvetra.framework.utils.permission.PermissionManager
import com.talvetra.momo.android.view.CircleImageView
import com.talvetra.wwutil.CollectionUtils
import com.talvetra.wwutil.DateUtil
import com.talvetra.wwutil.StringUtils
import com.talvetra.wwutil.UIUtils
import com.talvetra.wwutil.ViewStubUtils
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils
import com.lanrerix.wwhttp.exception.ApiException
import java.util.Calendar
import unnamed.ApiPaths
import unnamed.EventBus
import unnamed.FeedChangeEvent
import unnamed.HttpRequest
import unnamed.ItemClickListener
import unnamed.LogUtils
import unnamed.ListDialog
import unnamed.ProfileUpdateEvent
import unnamed.RegionPickerDialog
import com.alibaba.android.arouter.facade.annotation.Route
import unnamed.Router
import unnamed.ToastManager
import unnamed.WCommonDialog

@Route(path = "/mine/editProfile")
class EditProfileActivity : BaseActivity(), EditProfileContract.View {

    /**
     * Region id of the place of residence. Ids of four or more characters are read as a
     * two-character province prefix followed by the rest, and this id is sent as "residence".
     */
    private var residenceId: String? = null
    private var residenceName: String? = null
    private var birthplaceId: String? = null
    private var birthplaceName: String? = null
    /**
     * 0 when unset, 1 for male, 2 for female, the same mapping that setUserGender and the gender
     * dialog use.
     */
    private var gender: Int = 0
    /**
     * Avatar path to submit. It starts as the loaded profile's photo and is replaced only by a
     * non-empty path in updateUserAvatarData.
     */
    private var headPhoto: String? = null
    /**
     * Profile as last passed to displayBaseInfo. onBackPressed compares the edited values against
     * it and getPersonId reads its id, so it is null until displayBaseInfo runs.
     */
    var bean: WowoUserBean? = null

    val CAMERA_CODE = 10001    // 权限请求码
    /** 家乡id的长度  */
    val HOMETOWN_ID_LENGTH = 4
    /** 省份id的长度  */
    val PROVINCE_ID_LENGTH = 2

    /**
     * Created during field initialisation with this activity as its view; init is only called once
     * the layout and the click handlers exist.
     */
    val presenter = EditProfilePresenter(this)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile)
        initMyToolbar()
        initEvent()
        presenter.init()
    }

    private fun initMyToolbar() {
        UIUtils.findView<View>(this, R.id.toolbarBack).setOnClickListener { onBackPressed() }
        UIUtils.findView<TextView>(this, R.id.toolbarTitle).text = "编辑个人资料"
        UIUtils.findView<TextView>(this, R.id.toolbarNext).visibility = View.GONE
    }


    fun initEvent() {
        // Shows the avatar from the app's cached user data; displayBaseInfo redraws it from the
        // loaded profile when it is called.
        ImageLoader.display(this, findViewById(R.id.headImage), WowoAppHelper.getSmallImageUrl(WowoAppHelper.getHeadPhoto()))
        /////////// 头像 点击
        findViewById<CircleImageView>(R.id.headImage).setOnClickListener {
            presenter.showHeadPhotoPicker()
        }

        /////////// 所在地 点击事件
        findViewById<RelativeLayout>(R.id.locationLayout).setOnClickListener {

            val mRegionDialog = RegionPickerDialog(thisActivity())
            mRegionDialog.setTitle("选择地区")

            // Preselects the dialog from the current residence. For id "1101" the length 4 meets
            // HOMETOWN_ID_LENGTH, so the province default is the first 4 - 2 = 2 characters, "11".
            // Shorter or empty ids leave the dialog with no default.
            var cityIdDefault: String? = ""
            if (!StringUtils.isEmpty(residenceId) && (residenceId?.length ?: 0) >= HOMETOWN_ID_LENGTH) {
                cityIdDefault = residenceId?.substring(0, (HOMETOWN_ID_LENGTH - PROVINCE_ID_LENGTH))
            }
            if (!StringUtils.isEmpty(residenceId) && !StringUtils.isEmpty(cityIdDefault))
                mRegionDialog.setDefault(cityIdDefault, residenceId)
            // Only the positive button changes state. The residence fields and label change in
            // memory only and reach the server through updateBaseInfo.
            mRegionDialog.setOnConfirmListener(DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                if (which == RegionPickerDialog.POSITIVE) {
                    // 设置地区
                    residenceName = mRegionDialog.provinceName
                    // 设置地区ID
                    residenceId = mRegionDialog.cityId
                    // 屏蔽特殊字符
                    if (TextUtils.equals("无", residenceName?.trim())) {
                        // A province name of "无" is stored as empty, so that placeholder is
                        // neither shown nor sent.
                        residenceName = ""
                    }
                    // 直辖市统一显示为市名
                    when (residenceId) {
                        "1101" -> residenceName = "北京"
                        "1201" -> residenceName = "天津"
                        "3101" -> residenceName = "上海"
                        "5001" -> residenceName = "重庆"
                    }
                    // The label shows the name after the adjustments above; for example, id "3101"
                    // always displays as "上海", whatever provinceName returned.
                    findViewById<TextView>(R.id.locationText).text = residenceName
                } else if (which == RegionPickerDialog.DEFAULT_VALUE) {
                    /* 默认值 */
                }
            })
            initSelectedState()
            showDialog(mRegionDialog)
        }


        /////////// 出生地 点击事件
        findViewById<RelativeLayout>(R.id.birthPlaceLayout).setOnClickListener {

            // Uses the same preselection and confirmation rules as the residence picker, applied
            // to the birthplace fields and label.
            val mRegionDialog = RegionPickerDialog(thisActivity())
            mRegionDialog.setTitle("选择出生地")

            var cityIdDefault: String? = ""
            if (!StringUtils.isEmpty(birthplaceId) && (birthplaceId?.length ?: 0) >= HOMETOWN_ID_LENGTH) {
                cityIdDefault = birthplaceId?.substring(0, (HOMETOWN_ID_LENGTH - PROVINCE_ID_LENGTH))
            }
            if (!StringUtils.isEmpty(birthplaceId) && !StringUtils.isEmpty(cityIdDefault))
                mRegionDialog.setDefault(cityIdDefault, birthplaceId)
            mRegionDialog.setOnConfirmListener(DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                if (which == RegionPickerDialog.POSITIVE) {
                    // 设置地区
                    birthplaceName = mRegionDialog.provinceName
                    // 设置地区ID
                    birthplaceId = mRegionDialog.cityId
                    // 屏蔽特殊字符
                    if (TextUtils.equals("无", birthplaceName?.trim())) {
                        birthplaceName = ""
                    }
                    // 直辖市统一显示为市名
                    when (birthplaceId) {
                        "1101" -> birthplaceName = "北京"
                        "1201" -> birthplaceName = "天津"
                        "3101" -> birthplaceName = "上海"
                        "5001" -> birthplaceName = "重庆"
                    }
                    findViewById<TextView>(R.id.birthPlaceText).text = birthplaceName
                } else if (which == RegionPickerDialog.DEFAULT_VALUE) {
                    /* 默认值 */
                }
            })
            initSelectedState()
            showDialog(mRegionDialog)
        }

        /////////// 生日 点击事件
        findViewById<RelativeLayout>(R.id.birthdayLayout).setOnClickListener {

            // Starts at today's date. The same Calendar is then overwritten with the picked date
            // and checked against the age limits.
            val calendar = Calendar.getInstance()
            val datePickerDialog = DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT,
                    DatePickerDialog.OnDateSetListener { picker, year, month, dayOfMonth ->
                        calendar.set(Calendar.YEAR, year)
                        calendar.set(Calendar.MONTH, month)
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                        val nowTime = System.currentTimeMillis()
                        // Both limits count 364-day years: the maximum is 36,400 days before now
                        // and the minimum 5,096 days (14 × 364).
                        val maxAgeMillis = 1000L * 60 * 60 * 24 * 364 * 100
                        val minAgeMillis = 1000L * 60 * 60 * 24 * 364 * 14
                        // 年龄超出允许范围
                        if (nowTime - calendar.timeInMillis > maxAgeMillis || nowTime - calendar.timeInMillis < minAgeMillis) {
                            ToastManager.show("年龄设置不合理，请重试")
                            return@OnDateSetListener
                        }
                        // The birthday is kept only as this label's text, which updateBaseInfo and
                        // onBackPressed read back.
                        val sinceDate = DateUtil.formatDate(calendar.time)
                        findViewById<TextView>(R.id.birthdayText).text = sinceDate
                    }, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH))
            showDialog(datePickerDialog)
        }


        /////////// 名字 点击事件
        findViewById<RelativeLayout>(R.id.userNameLayout).setOnClickListener {
            val intent = Intent(this, EditUserMessageActivity::class.java)
            // request_key true marks a nickname edit (the signature handler passes false), and
            // change_value seeds the editor with the current text; the result returns under 1005.
            intent.putExtra("request_key", true)
            intent.putExtra("change_value", findViewById<TextView>(R.id.userNameText).text.toString())
            getActivity()?.startActivityForResult(intent, 1005)
        }


        /////////// 个性签名 点击事件
        findViewById<RelativeLayout>(R.id.signatureLayout).setOnClickListener {
            val intent = Intent(this, EditUserMessageActivity::class.java)
            intent.putExtra("request_key", false)
            intent.putExtra("change_value", findViewById<TextView>(R.id.signatureText).text.toString())
            // The result returns under 1006 and replaces the signature label in onActivityResult.
            getActivity()?.startActivityForResult(intent, 1006)
        }


        /////////// 添加学校
        findViewById<RelativeLayout>(R.id.addSchoolLayout).setOnClickListener {
            // Type 0 with no bean opens a blank school form, whereas existing entries go through
            // SchoolClickListener with type 1 and their bean.
            Router.getInstance().build("/mine/editSchool")
                    .withInt("type", 0)
                    .navigation(this, 1003)
        }


        /////////// 添加公司
        findViewById<RelativeLayout>(R.id.addOccupationLayout).setOnClickListener {
            // No companyBean extra here, unlike CompanyClickListener, which opens the same route
            // for an existing entry.
            Router.getInstance().build("/mine/editCompany")
                    .navigation(this, 1004)
        }

        /////////// 性别
        findViewById<RelativeLayout>(R.id.genderLayout).setOnClickListener {
            val genderDialog = ListDialog(getActivity(), arrayOf("男", "女"))
            genderDialog.setItemClickListener(object : ItemClickListener {
                override fun onItemClick(position: Int) {
                    // Position 0 shows "男" and sets gender 1; any other position shows "女" and
                    // sets gender 2.
                    if (position != 0) {
                        findViewById<TextView>(R.id.genderText).text = "女"
                        gender = 2
                    } else {
                        findViewById<TextView>(R.id.genderText).text = "男"
                        gender = 1
                    }
                }
            })
            genderDialog.setTitle("设置性别")
            genderDialog.show()
        }
    }

    private fun checkPermissions() {

    }

    /**
     * 更新本地缓存的用户头像
     * @param path 图片地址
     * @return Unit
     */
    private fun updateHeadPhoto(path: String?) {
        // Updates both the in-memory current user, when one exists, and the ObjectBox copy.
        WowoAppHelper.getWowoApp()?.currentUser?.userInfo?.headPhoto = path
        ObjectBoxUtils.setUserAvatar(path)
    }

    /**
     * 更新本地缓存的用户昵称
     */
    private fun updateNickName(name: String?) {
        // Null leaves the caches untouched. A name equal to originalNickName is skipped too, so
        // nickName is only overwritten by a different name.
        if (name == null) {
            return
        }
        val originalNickName: String? = WowoAppHelper.getWowoApp()?.currentUser?.userInfo?.originalNickName
        if (TextUtils.equals(name, originalNickName)) {
            return
        }
        WowoAppHelper.getWowoApp()?.currentUser?.userInfo?.nickName = name
        ObjectBoxUtils.setUserName(name)
    }

    override fun onStop() {
        super.onStop()
        // Dismisses any dialog shown through showDialog when the activity stops.
        closeDialog()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Handles only the CAMERA_CODE request made by checkCameraPermission. With nothing denied
        // the presenter continues; otherwise the settings guide is shown.
        if (requestCode == CAMERA_CODE) {
            val denied = PermissionManager.getInstance().getDeniedPermissions(permissions, grantResults)
            if (CollectionUtils.isEmpty(denied)) {
                // 有权限
                presenter.onCameraPermissionGranted()
            } else {
                // 无权限，显示引导用户开启权限的对话框
                onPermissionDenied(requestCode, denied)
            }
        }
    }

    /**
     * 显示引导用户开启权限的对话框
     *
     * @param requestCode
     * 请求码
     * @param deniedPermission
     * 未获得的权限
     */
    fun onPermissionDenied(requestCode: Int, deniedPermission: List<String>) {
        var msg = ""
        var title = ""
        // The first denied permission in this order picks the text: phone, storage, camera, audio.
        // If none of them is in the list, the dialog still shows, with an empty title and message.
        if (hasPermission(deniedPermission, Manifest.permission.READ_PHONE_STATE)) {
            title = "无法获取\"电话\"权限"
            msg = "Cue需使用电话权限，以保证帐号登录的安全性。Cue不会拨打其他号码或终止通话。\n\n请在设置-应用-Cue-权限中开启电话权限。"
        } else if (hasPermission(deniedPermission, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            title = "无法获取\"存储\"权限"
            msg = "在设置-应用-Cue-权限中开启存储空间权限，以正常使用Cue的功能。"
        } else if (hasPermission(deniedPermission, Manifest.permission.CAMERA)) {
            title = "无法获取\"摄像头\"权限"
            msg = "Cue需使用摄像头权限，以保证能正常使用拍摄功能。\n\n请在设置-应用-Cue-权限中开启摄像头权限。"
        } else if (hasPermission(deniedPermission, Manifest.permission.RECORD_AUDIO)) {
            title = "无法获取\"录音\"权限"
            msg = "Cue需使用录音权限，以保证能正常使用注册等功能。\n\n请在设置-应用-Cue-权限中开启录音权限。"
        }
        showPermissionSettingGuideDialog(msg, title)
    }

    private fun showPermissionSettingGuideDialog(message: String, title: String) {
        val dialog = WCommonDialog(this, title, message)
        dialog.setListener(object : WCommonDialog.onClickListener {
            override fun sure() {
                dialog.dismiss()
                gotoAppDetailSetting()
            }

            // Cancelling also closes the edit screen, bypassing the change check in onBackPressed.
            override fun cancle() {
                dialog.dismiss()
                finish()
            }
        })
        dialog.show()
    }

    private fun gotoAppDetailSetting() {
        // Opens this app's system details page; any exception from starting it is caught and
        // ignored.
        try {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            val uri = Uri.fromParts("package", WowoAppHelper.getPackageName(), null)
            intent.data = uri
            startActivity(intent)
        } catch (e: Exception) {
        }
    }

    /**
     * 是否包含该权限
     *
     * @param deniedPermission
     * @param permission
     * @return
     */
    private fun hasPermission(deniedPermission: List<String>, permission: String): Boolean {
        // Linear scan that returns true when the exact permission string appears in the denied
        // list.
        for (p in deniedPermission) {
            if (permission == p) {
                return true
            }
        }
        return false
    }

    /**
     * 检查摄像头和录音权限
     *
     */
    override fun checkCameraPermission() {
        // Both permissions must be granted before the presenter continues. Only the denied ones
        // are requested, and the answer arrives in onRequestPermissionsResult.
        val perms = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val denied = PermissionManager.getInstance().checkDeniedPermissions(WowoAppHelper.getContext(), *perms)
        if (CollectionUtils.isEmpty(denied)) {
            presenter.onCameraPermissionGranted()
        } else {
            PermissionManager.getInstance().requestPermissions(this,
                    denied.toTypedArray(), CAMERA_CODE)
        }

    }

    override fun displayBaseInfo(bean: WowoUserBean?) {
        // Snapshot used for change detection. The photo and region fields below are the editable
        // copies that pickers and uploads overwrite.
        this.bean = bean
        headPhoto = bean?.headPhoto
        residenceId = bean?.residence
        residenceName = bean?.residenceName
        birthplaceId = bean?.birthplace
        birthplaceName = bean?.birthplaceName
        findViewById<TextView>(R.id.birthdayText).text = bean?.birthday
        findViewById<TextView>(R.id.userNameText).text = bean?.nickName
        findViewById<TextView>(R.id.signatureText).text = bean?.signature
        findViewById<TextView>(R.id.locationText).text = bean?.residenceName
        findViewById<TextView>(R.id.birthPlaceText).text = bean?.birthplaceName
        // 头像
        ImageLoader.display(this, findViewById(R.id.headImage), WowoAppHelper.getSmallImageUrl(bean?.headPhoto))
        // 性 别
        setUserGender(bean)
        // 学 校
        updateSchoolViews(bean?.school)
        // 公 司
        updateCompanyView(bean?.company)
    }

    /**
     * 更新性别控件
     *
     * @param bean
     * 个人资料信息
     */
    private fun setUserGender(bean: WowoUserBean?) {
        // Any gender other than 1 or 2, or a null bean, shows "未设置"; the field keeps the raw
        // value, or 0 when the bean is null.
        gender = bean?.gender ?: 0
        val friendGender = when (bean?.gender) {
            1 -> "男"
            2 -> "女"
            else -> "未设置"
        }
        findViewById<TextView>(R.id.genderText).text = friendGender
    }

    /**
     * 更新学校
     * @param list 学校列表
     */
    override fun updateSchoolViews(list: List<SchoolBean>?) {
        // The five fixed stubs show list indexes 0 to 4. Entries past index 4 are not shown, and
        // the add row is hidden once the list holds five or more.
        updateSchoolView(0, findViewById(R.id.schoolStub1), list)
        updateSchoolView(1, findViewById(R.id.schoolStub2), list)
        updateSchoolView(2, findViewById(R.id.schoolStub3), list)
        updateSchoolView(3, findViewById(R.id.schoolStub4), list)
        updateSchoolView(4, findViewById(R.id.schoolStub5), list)
        val schoolSize = list?.size ?: 0
        findViewById<RelativeLayout>(R.id.addSchoolLayout).visibility = if (schoolSize < 5) View.VISIBLE else View.GONE
    }

    /**
     * Inflates the stub the first time its index has a school and reuses the inflated item after
     * that; the click listener is reattached with the current bean on each call. When the index
     * has no school, an already inflated item is hidden rather than removed.
     */
    private fun updateSchoolView(index: Int, stub: ViewStub, list: List<SchoolBean>?) {
        list?.let {
            val school = it.getOrNull(index)
            if (school != null){
                val itemLayout: View = if (!ViewStubUtils.isInflated(stub)) {
                    ViewStubUtils.inflateAndFind(stub, R.id.itemLayout)
                } else {
                    ViewStubUtils.findView(stub, R.id.itemLayout)
                }
                itemLayout.visibility = View.VISIBLE
                UIUtils.findView<TextView>(itemLayout, R.id.itemText).text = getSchoolStr(school)
                itemLayout.setOnClickListener(SchoolClickListener(school, this, stub))
                return
            }
        }
        if (ViewStubUtils.isInflated(stub)) {
            val itemLayout: View? = ViewStubUtils.inflateAndFind(stub, R.id.itemLayout)
            itemLayout?.visibility = View.GONE
        }
    }

    private fun getSchoolStr(school: SchoolBean): String {
        var text = school.schoolName
        // Drops the first two characters of startDate, so school "A" with startDate "2015" and
        // profession "B" reads "A 15级 B". Start dates shorter than three characters are left out.
        if (!TextUtils.isEmpty(school.startDate) && school.startDate.length >= 3) {
            text += " " + school.startDate.substring(2) + "级"
        }
        if (!TextUtils.isEmpty(school.profession)) {
            text += " " + school.profession
        }
        return text
    }

    /**
     * 更新公司
     * @param list 公司列表
     */
    override fun updateCompanyView(list: List<CompanyBean>?) {
        // Overload taking a list; it uses the same five-stub and five-entry limits as
        // updateSchoolViews.
        updateCompanyView(0, findViewById(R.id.occupationStub1), list)
        updateCompanyView(1, findViewById(R.id.occupationStub2), list)
        updateCompanyView(2, findViewById(R.id.occupationStub3), list)
        updateCompanyView(3, findViewById(R.id.occupationStub4), list)
        updateCompanyView(4, findViewById(R.id.occupationStub5), list)
        val layout = findViewById<RelativeLayout>(R.id.addOccupationLayout)
        val companySize = list?.size ?: 0
        layout.visibility = if (companySize >= 5) View.GONE else View.VISIBLE
    }

    /**
     * Follows the same inflate, reuse and hide rules as updateSchoolView; the item title is set to
     * "公司" on each bind.
     */
    private fun updateCompanyView(index: Int, stub: ViewStub, list: List<CompanyBean>?) {
        list?.let {
            val company = it.getOrNull(index)
            if (company != null){
                val itemLayout: View = if (!ViewStubUtils.isInflated(stub)) {
                    ViewStubUtils.inflateAndFind(stub, R.id.itemLayout)
                } else {
                    ViewStubUtils.findView(stub, R.id.itemLayout)
                }
                itemLayout.visibility = View.VISIBLE
                UIUtils.findView<TextView>(itemLayout, R.id.itemTitle).text = "公司"
                UIUtils.findView<TextView>(itemLayout, R.id.itemText).text = getCompanylStr(company)
                itemLayout.setOnClickListener(CompanyClickListener(company, this, stub))
                return
            }
        }
        if (ViewStubUtils.isInflated(stub)) {
            val itemLayout: View? = ViewStubUtils.inflateAndFind(stub, R.id.itemLayout)
            itemLayout?.visibility = View.GONE
        }
    }

    private fun getCompanylStr(company: CompanyBean): String {
        var text = company.company
        if (!TextUtils.isEmpty(company.job)) {
            text += " - " + company.job
        }
        // Dates are appended only when both are present. Company "A", job "B", start "2015" and
        // end "2018" give "A - B - 2015年至2018年". An end date containing "至今" is appended as is, so
        // end "至今" gives "A - B - 2015年至今".
        if (!TextUtils.isEmpty(company.startDate) && !TextUtils.isEmpty(company.endDate)) {
            text += " - " + getTime(company.startDate)
            text += if (company.endDate.contains("至今")) company.endDate else ("至" + getTime(company.endDate))
        }
        return text
    }

    private fun getTime(date: String): String {
        // Appends "年" unless it is already present, so both "2015" and "2015年" yield "2015年".
        return if (!date.contains("年")) "${date}年" else date
    }

    override fun updateBaseInfo() {
        // Sends every editable field, not only the changed ones. The nickname is trimmed; the
        // signature and birthday are sent exactly as displayed.
        HttpRequest.post("/v1/account/profile/alterProfile")
                .baseUrl(ApiPaths.getBaseUrl())
                .param("headPhoto", headPhoto)
                .param("nickName", findViewById<TextView>(R.id.userNameText).text.toString().trim())
                .param("signature", findViewById<TextView>(R.id.signatureText).text.toString())
                .param("birthday", findViewById<TextView>(R.id.birthdayText).text.toString())
                .param("residence", residenceId)
                .param("gender", gender.toString())
                .param("residenceName", residenceName)
                .param("birthplace", birthplaceId)
                .param("birthplaceName", birthplaceName)
                .param("deviceId", DeviceInfoUtils.getRawDeviceId())
                .execute(object : HttpCallback<WowoUserBean>() {
                    // On error the screen stays open with the message toasted, so a later back
                    // press retries the save.
                    override fun onError(ex: ApiException) {
                        LogUtils.logDebug(ex.message)
                        this@EditProfileActivity.toast(ex.message)
                    }

                    // On success the trimmed nickname goes into the local caches, feed and profile
                    // listeners are notified, and the screen closes.
                    override fun onSuccess(bean: WowoUserBean) {
                        this@EditProfileActivity.toast("更新成功")
                        updateNickName(findViewById<TextView>(R.id.userNameText).text.toString().trim())
                        FeedChangeEvent.notify(4, scrollToTop = true)
                        EventBus.post(ProfileUpdateEvent())
                        finish()
                    }
                })
    }

    /* 活动结果 */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The presenter sees every result first, including the school and company codes 1003 and
        // 1004; the name and signature codes are then applied here.
        presenter.handleActivityResult(requestCode, resultCode, data)

        // A cancelled editor leaves the labels unchanged. An OK result without the change_value
        // extra sets the label to null, which clears it.
        if (resultCode == Activity.RESULT_OK) {
            //修改名字成功 || 个性签名成功
            if (requestCode == 1006) {
                findViewById<TextView>(R.id.signatureText).text = data?.getExtras()?.getString("change_value")
            } else if (requestCode == 1005) {
                findViewById<TextView>(R.id.userNameText).text = data?.getExtras()?.getString("change_value")
            }
        }
    }

    override fun onBackPressed() {
        // Compares each edited value with bean, with the nickname trimmed as in updateBaseInfo. If
        // everything matches the screen closes; otherwise back starts a save, and closing waits
        // for its success callback.
        if (TextUtils.equals(bean?.headPhoto, headPhoto)
                && TextUtils.equals(bean?.nickName, findViewById<TextView>(R.id.userNameText).text.toString().trim())
                && TextUtils.equals(bean?.signature, findViewById<TextView>(R.id.signatureText).text.toString())
                && TextUtils.equals(bean?.birthday, findViewById<TextView>(R.id.birthdayText).text.toString())
                && bean?.gender == gender
                && TextUtils.equals(bean?.residence, residenceId)
                && TextUtils.equals(bean?.residenceName, residenceName)
                && TextUtils.equals(bean?.birthplace, birthplaceId)
                && TextUtils.equals(bean?.birthplaceName, birthplaceName)){
            finish()
        } else {
            updateBaseInfo()
        }
    }

    override fun getPersonId(): String? {
        return bean?.personId
    }

    override fun updateUserAvatar(path: String?) {
        ImageLoader.display(this@EditProfileActivity, findViewById(R.id.headImage), WowoAppHelper.getSmallImageUrl(path))
    }

    override fun updateUserAvatarData(path: String?) {
        // Null or empty paths are ignored and keep the previous headPhoto. A non-empty path is
        // used for the next save and is also written to the local caches right away.
        if (!TextUtils.isEmpty(path)) {
            this.headPhoto = path
            updateHeadPhoto(path)
        }
    }

    override fun getContext(): BaseActivity {
        return this
    }

    override fun updateIsSelf(isSelf: Boolean) {
        // Only shows a toast; nothing here changes headPhoto.
        if (!isSelf) {
            toast("请上传自己的真实头像。")
        }
    }

    fun initSelectedState() {

    }
}

/*
 * Builds the rows of several settings screens and holds the account data they display.
 * setSettingData stores the server settings bean and copies its mobile and wechat bindings into
 * separate fields; the row builders then read the bean, those fields and local storage. While
 * nothing is stored they fall back to empty text, "未绑定" or unchecked switches. Every
 * getSettingData call builds a new list, so callers may change it freely, and rows shown only with
 * the debug setting on are appended after the regular rows.
 */
package unnamed

import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.bean.SettingBean
import com.talvetra.wowox.setting.SettingItem
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils

class SettingModel : ISettingMode {

    /**
     * Null until setSettingData runs; fetchDataSuc reports exactly that, and every read below goes
     * through ?. so a missing bean yields defaults.
     */
    private var settingBean: SettingBean? = null
    private var mobile: String? = null
    private var wechatName: String? = null

    override fun getSettingData(type: Int): MutableList<SettingItem> {
        // Maps a screen type to its builder: 0 main, 1 about, 2 voice, 3 privacy, 4 account; any
        // other value yields an empty list.
        return when (type) {
            0 -> getSettingData()
            1 -> getAboutSetting()
            2 -> getVoiceSetting()
            3 -> getPrivacySetting()
            4 -> getAccountSetting()
            else -> mutableListOf()
        }
    }

    private fun getSettingData(): MutableList<SettingItem> {
        val items = mutableListOf<SettingItem>()
        items.add(SettingItem(10, "账户与安全", ""))
        items.add(SettingItem(0, "提醒及音效", ""))
        items.add(SettingItem(1, "隐私设置", ""))
        items.add(SettingItem(21, "清除缓存", ""))
        items.add(SettingItem(2, "关于", ""))
        items.add(SettingItem(3, "退出登录", "", false, false))
        return items
    }

    private fun getAboutSetting(): MutableList<SettingItem> {
        val items = mutableListOf<SettingItem>()
        // Empty when no bean is loaded yet, so the agreement row then carries an empty string.
        val privacyStatement = settingBean?.privacyStatement ?: ""
        items.add(SettingItem(8, "用户协议和隐私政策", "", false, true, privacyStatement))
        items.add(
            SettingItem(
                -1,
                "当前版本",
                getVersion()
            )
        )
        // With the debug setting on, four more rows follow the version row; otherwise the list has
        // two rows.
        if (WowoAppHelper.isDebugSettingOn()) {
            items.add(
                SettingItem(
                    -1,
                    "WowoxId",
                    WowoAppHelper.getWowoxId(),
                    false,
                    true
                )
            )
            items.add(
                SettingItem(
                    23,
                    "MKInputUrl",
                    "",
                    false,
                    true,
                    "http://local.test.example:3090/?bid_0"
                )
            )
            items.add(
                SettingItem(
                    25,
                    "导出日志",
                    "",
                    false,
                    false
                )
            )
            items.add(
                SettingItem(
                    26,
                    "上传日志",
                    "",
                    false,
                    false
                )
            )
        }
        return items
    }

    private fun getVersion(): String {
        // Debug builds join the version name, the marker and the version code with no separator.
        return if (WowoAppHelper.isDebugSettingOn()) {
            WowoAppHelper.getVersionName() + "___内部" + WowoAppHelper.getVersionCode()
        } else {
            WowoAppHelper.getVersionName()
        }
    }

    // Rows with type -1 are section headers
    private fun getVoiceSetting(): MutableList<SettingItem> {
        val items = mutableListOf<SettingItem>()
        items.add(SettingItem(-1, "互动提醒", "", false, false, "", false, true))
        // Checked only when the bean's interactNotice equals 1; 0, any other value or a missing
        // bean leave it off.
        items.add(
            SettingItem(
                5,
                "动态互动通知",
                "关掉后将不再收到动态中Cue、提到、评论、回复以及点赞等相关通知",
                settingBean?.interactNotice == 1,
                false,
                "",
                true
            )
        )
        items.add(SettingItem(-1, "消息通知", "", false, false, "", false, true))
        items.add(
            SettingItem(
                6,
                "对话消息通知",
                "",
                settingBean?.chatNotice == 1,
                false
            )
        )
        return items
    }

    private fun getPrivacySetting(): MutableList<SettingItem> {
        val items = mutableListOf<SettingItem>()
        items.add(SettingItem(-1, "通讯录", "", false, false, "", false, true))
        // Same rule as the notice switches: checked only for a stored value of 1.
        items.add(
            SettingItem(
                20,
                "通过手机号找到我",
                "",
                settingBean?.allowFindMeByMobile == 1
            )
        )
        items.add(
            SettingItem(
                19,
                "允许访问手机通讯录",
                "",
                settingBean?.allowContact == 1,
                false
            )
        )
        items.add(SettingItem(-1, "动态", "", false, false, "", false, true))
        items.add(SettingItem(15, "不让对方看我的动态"))
        items.add(
            SettingItem(
                16,
                "不看对方的动态",
                "",
                false,
                false
            )
        )
        items.add(SettingItem(-1, "其他", "", false, false, "", false, true))
        items.add(SettingItem(7, "黑名单列表"))

        // This state comes from local storage rather than the settings bean, so it is set even
        // before setSettingData.
        items.add(
            SettingItem(
                22,
                "高级相册",
                "关闭后，将停用此功能",
                ObjectBoxUtils.getAlbumPermission(),
                false,
                "",
                true
            )
        )

        // Debug-only toggle read from AbTestConfig, defaulting to off.
        if (WowoAppHelper.isDebugSettingOn()) {
            items.add(
                SettingItem(
                    24,
                    "小程序PREVIEW",
                    "",
                    AbTestConfig.getBoolean("TYPE_MINI_PROGRAM_TEST", false)
                )
            )
        }

        return items
    }

    private fun getAccountSetting(): MutableList<SettingItem> {
        val items = mutableListOf<SettingItem>()
        // Shows the masked number, or "未绑定" when no number is stored.
        items.add(SettingItem(11, "手机号", replaceMobile()))
        items.add(
            SettingItem(
                12,
                "微信",
                wechatName ?: "未绑定",
                false,
                isDebug()
            )
        )
        if (isDebug()) {
            items.add(SettingItem(13, "解绑手机"))
            items.add(SettingItem(14, "解绑微信", "", false, false))
        }

        return items
    }

    // Masks the middle four digits of the bound mobile number
    private fun replaceMobile(): String {
        // For example "12345678901" becomes "123****8901", since indices 3 through 6 are replaced.
        val current = mobile
        if (current.isNullOrEmpty()) return "未绑定"
        return StringBuilder(current).replace(3, 7, "****").toString()
    }

    /**
     * setMobile and setWechat copy the bindings out of the bean, setChatNotice and
     * setInteractNotice write the bean's own values back onto it, and the contact flag is also
     * saved to local storage as a boolean where 1 means true.
     */
    override fun setSettingData(data: SettingBean) {
        settingBean = data
        settingBean?.run {
            setMobile(mobileBind)
            setWechat(wechatBind)
            setChatNotice(chatNotice)
            setInteractNotice(interactNotice)
            ObjectBoxUtils.setContactPermission(data.allowContact == 1)
        }
    }

    override fun setMobile(mobile: String?) {
        this.mobile = mobile
    }

    override fun setWechat(nickName: String?) {
        wechatName = nickName
    }

    /**
     * Updates the bean in place so the next voice list reflects the switch; ignored while no bean
     * is stored.
     */
    override fun setChatNotice(chatNotice: Int) {
        settingBean?.chatNotice = chatNotice
    }

    override fun setInteractNotice(interactNotice: Int) {
        settingBean?.interactNotice = interactNotice
    }

    /**
     * Like the notice setters, this changes nothing before setSettingData.
     */
    override fun setBlackSize(value: Int) {
        settingBean?.blackList = value
    }

    /**
     * Both binding getters return an empty string rather than null when nothing is bound.
     */
    override fun getMobileBind(): String {
        return mobile ?: ""
    }

    override fun getWechatBind(): String {
        return wechatName ?: ""
    }

    override fun fetchDataSuc(): Boolean {
        return settingBean != null
    }

    private fun isDebug(): Boolean {
        return false
    }
}

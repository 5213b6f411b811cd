/*
 * Declares the settings model contract: methods that store the blacklist size, notice flags,
 * mobile and WeChat bindings and server SettingBean data, and that build SettingItem lists by Int
 * type, plus a fetchDataSuc success check.
 */
package unnamed

import com.talvetra.framework.bean.SettingBean
import com.talvetra.wowox.setting.SettingItem

interface ISettingMode {

    fun setBlackSize(value:Int)

    fun fetchDataSuc():Boolean
    fun getMobileBind():String
    fun getWechatBind():String

    fun setInteractNotice(value:Int)
    fun setChatNotice(value:Int)

        fun getSettingData(type:Int):MutableList<SettingItem>

        fun setSettingData(data: SettingBean)

        fun setMobile(mobile:String?)

        fun setWechat(nickName:String?)

        /**
         * Named Int codes with distinct values, each available without an instance through the
         * companion object.
         */
        companion object {

        const val ACCOUNT=1
        const val SETING=10002
        const val ABOUT=0
        const val PRIVACY=10001
        const val VOICE=10003
        const val BIND_MOBILE=2
        const val BIND_WECHAT=3
        const val BLACK_LIST=4
    }
}

package unnamed

import com.talvetra.framework.bean.WowoUserBean

/**
 * What the sign-up steps collect before registration finishes: the phone number, the user the
 * login answered with, the chosen avatar and whether it shows the user.
 */
interface ISignUpModel {

    /** True once an avatar has been picked. */
    val isStepInEnabled: Boolean

    /** True when the picked avatar is uploaded and shows the user. */
    val isSelfAvatarReady: Boolean

    fun setMobile(mobile: String)

    fun getMobile(): String

    fun setUser(user: WowoUserBean?)

    fun setRegType(regType: Int)

    fun getRegType(): Int

    fun setSelf(isSelf: Boolean)

    fun setHeadPhoto(headPhoto: String?)

    fun getHeadPhoto(): String

    fun getImageIds(): String

    fun getWechatUnionId(): String

    fun getApiToken(): String

    fun getPersonId(): String

    fun getGender(): String

    fun hasShownSplash(): Boolean

    fun isStatusBarLocked(): Boolean
}

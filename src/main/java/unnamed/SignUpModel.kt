package unnamed

import com.talvetra.framework.bean.WowoUserBean

class SignUpModel : ISignUpModel {

    private var mobile = ""
    private var user: WowoUserBean? = null
    private var regType = 0
    private var isSelf = false
    private var headPhoto = ""
    private var splashShown = false
    private var statusBarLocked = false

    override val isStepInEnabled: Boolean
        get() = headPhoto.isNotEmpty()

    override val isSelfAvatarReady: Boolean
        get() = headPhoto.isNotEmpty() && isSelf

    override fun setMobile(mobile: String) {
        this.mobile = mobile
    }

    override fun getMobile(): String = mobile

    override fun setUser(user: WowoUserBean?) {
        this.user = user
    }

    override fun setRegType(regType: Int) {
        this.regType = regType
    }

    override fun getRegType(): Int = regType

    override fun setSelf(isSelf: Boolean) {
        this.isSelf = isSelf
    }

    override fun setHeadPhoto(headPhoto: String?) {
        this.headPhoto = headPhoto ?: ""
    }

    override fun getHeadPhoto(): String = headPhoto

    /** The uploaded avatar is the only image the sign-up sends. */
    override fun getImageIds(): String = headPhoto

    override fun getWechatUnionId(): String = user?.wechatUnionId ?: ""

    override fun getApiToken(): String = user?.apiToken ?: ""

    override fun getPersonId(): String = user?.personId ?: ""

    override fun getGender(): String = (user?.gender ?: 0).toString()

    override fun hasShownSplash(): Boolean = splashShown

    override fun isStatusBarLocked(): Boolean = statusBarLocked
}

package unnamed

/**
 * Contract between the bind screen and its presenter. View declares no members.
 */
interface BindConstract {

    interface View

    interface Presenter {
        fun bindPhone(str: String)
        fun getVerifyCode(mobile: String)
    }
}

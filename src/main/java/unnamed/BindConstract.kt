/*
 * Contract pairing a phone-binding presenter with its view interface.
 */
package unnamed

interface BindConstract {

    interface View

    interface Presenter {
        fun bindPhone(verifyCode: String)
        fun getVerifyCode(mobile: String)
    }
}

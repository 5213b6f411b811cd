/*
 * Base for sign-up steps, giving typed access to the host activity; each getter casts on every
 * read and throws if the host is absent or of the other type.
 */
package com.talvetra.wowox.signInUp.view

import com.talvetra.framework.base.BaseStepFragment
import com.talvetra.wowox.signInUp.bind.BindActivity

abstract class SignUpBaseFragment() : BaseStepFragment() {

    val currentActivity: SignInUpActivity
        get() = activity as SignInUpActivity

    val bindActivity: BindActivity
        get() = activity as BindActivity
}

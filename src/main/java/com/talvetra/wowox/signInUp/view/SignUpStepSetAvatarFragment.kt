/*
 * Runs the sign-up step where the user picks an avatar, handing nearly all of the work to a
 * SignUpUploadUserAvatarmpl helper. initViews creates that helper with the activity, the shared
 * sign-up model and this fragment as its contract view. The fragment then forwards clicks,
 * visibility changes, activity results, permission results and teardown to the helper. The helper
 * reports back through getUserAvatar, updateUserAvatar, updateIsSelf and entryFace, and
 * updateIsSelf is what unlocks the next button.
 */
package com.talvetra.wowox.signInUp.view

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.talvetra.framework.base.BaseClickListener
import com.talvetra.framework.utils.ImageLoader
import com.talvetra.framework.utils.AnimUtils
import com.talvetra.framework.utils.permission.PermissionUtils
import com.talvetra.framework.view.animviews.AnimatedClickHandler
import com.talvetra.wowox.R
import com.talvetra.wwutil.CollectionUtils
import kotlinx.android.synthetic.main.fragment_sign_up_set_avatar.*
import unnamed.ISignUpModel
import unnamed.SignUpUploadUserAvatarContract
import unnamed.SignUpUploadUserAvatarmpl
import unnamed.ToastManager

class SignUpStepSetAvatarFragment : SignUpBaseFragment(), SignUpUploadUserAvatarContract.View {
    /**
     * Read from the hosting activity on first access; the helper gets this same instance, so both
     * share isSelf and readiness state.
     */
    private val model: ISignUpModel by lazy { currentActivity.getSignUpModel() }

    /**
     * Null until initViews runs, and every use goes through ?., so events that arrive earlier are
     * dropped.
     */
    private var uploadUserProfileImpl: SignUpUploadUserAvatarmpl? = null

    override fun getLayout(): Int {
        return R.layout.fragment_sign_up_set_avatar
    }

    override fun onLoad() {

    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The helper is told it was shown only when the fragment becomes visible, the step is
        // enabled and no self avatar is ready yet.
        if (!hidden) {
            if (model.isStepInEnabled) {
                if (!model.isSelfAvatarReady) {
                    uploadUserProfileImpl?.onShown()
                }
            }
        }
    }

    override fun initViews(contentView: View?) {
        signNext.setOnClickListener(object : AnimatedClickHandler() {
            override fun onAfterClick(v: View?) {
                currentActivity.switch(5)
            }
        })

        avatar.setOnClickListener(object : BaseClickListener() {
            override fun onViewClick(v: View?) {
                uploadUserProfileImpl?.selectAvatar()
            }
        })

        back.setOnClickListener(object : BaseClickListener() {
            override fun onViewClick(v: View?) {
                parentFrame.goBack()
            }
        })

        // Both controls start disabled; in this fragment only updateIsSelf turns them back on.
        signNext.isEnabled = false
        avatarBg.isEnabled = false
        // Built after the listeners are set, with this fragment passed as the view it calls back.
        uploadUserProfileImpl = SignUpUploadUserAvatarmpl(currentActivity, model, this)
    }

    override fun onActivityResultReceived(requestCode: Int, resultCode: Int, data: Intent?) {
        uploadUserProfileImpl?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only request code 10002 is handled here. Success means an empty denied list, so a single
        // denied permission shows the toast instead of calling onCameraPermissionGranted.
        if (requestCode == 10002) {
            val ok = CollectionUtils.isEmpty(PermissionUtils.getInstance().getDeniedPermissions(permissions, grantResults))
            if (ok) {
                uploadUserProfileImpl?.onCameraPermissionGranted()
            } else {
                ToastManager.show("获取相机权限失败")
            }
        }
    }

    override fun getUserAvatar(): ImageView {
        return avatar
    }

    override fun updateUserAvatar(path: String?) {
        // Loads the image at path into the avatar view, then plays the selection animation on it.
        ImageLoader.display(context, avatar, path)
        AnimUtils.animateSelected(avatar)
    }

    override fun entryFace() {
        currentActivity.entryFace()
    }

    override fun updateIsSelf(isSelf: Boolean) {
        // The flag is written to the model before isSelfAvatarReady is read, so the next button
        // follows the updated state; the tip text and colour switch on the same flag.
        model.setSelf(isSelf)
        try {
            avatarBg.isEnabled = true
            signNext.isEnabled = model.isSelfAvatarReady
            selfTip.text = getString(if (isSelf) R.string.sign_up_user_self_avatar_1 else R.string.sign_up_user_self_avatar_2)
            selfTip.setTextColor(resources.getColor(if (isSelf) R.color.wowo_main_subtext_color else R.color.wowo_main_red_color))
        } catch (e: Exception) {
        }
    }

    override fun onDestroyView() {
        // Gives the helper its cleanup call before the base teardown runs.
        uploadUserProfileImpl?.destroy()
        super.onDestroyView()
    }

    override fun getFragment(): Fragment {
        return this
    }

}

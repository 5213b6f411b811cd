/*
 * Shows the user's avatar, nickname and QR code image, and offers retry, share, save and reset
 * actions. initViews binds the views, wires one click listener and starts the spinner; onLoad
 * fills in the profile and asks the presenter for the code with argument 1. The presenter answers
 * through showQrCodeView or showRetryView, and both stop the spinner and switch between the image
 * and the retry button. The presenter is attached in initViews and detached in onDestroy.
 */
package com.talvetra.wowox.qrcode.view

import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.base.BaseActivity
import com.talvetra.framework.base.BaseClickListener
import com.talvetra.framework.base.BaseFragment
import com.talvetra.framework.utils.ImageOptions
import com.talvetra.wowox.R
import unnamed.IMyQrCodeInterface
import com.talvetra.wowox.qrcode.model.QrCodeData
import unnamed.MyQrCodePresenter
import com.talvetra.wwutil.UIUtils
import unnamed.ItemClickListener
import unnamed.ListDialog
import unnamed.ShareTarget
import unnamed.ShareTarget.OnOptionSelectedListener
import unnamed.ShareTarget.Option

class MyQrCodeFragment : BaseFragment(), IMyQrCodeInterface.IView {

    /**
     * Created lazily on first use, which is the attachView call in initViews.
     */
    private val mPresenter: IMyQrCodeInterface.IPresenter by lazy { MyQrCodePresenter() }

    private lateinit var mQrCodeContainer: View
    private lateinit var mQrCodeAvatar: ImageView
    private lateinit var mQrCodeName: TextView
    private lateinit var mQrCodeLoading: ImageView
    private lateinit var mQrCodeImage: ImageView
    private lateinit var mQrCodeRetry: ImageView

    private lateinit var mBtnShare: View
    private lateinit var mBtnMore: View

    /**
     * Order matters: showMoreDialog treats index 0 as save-to-local and index 1 as a request with
     * argument 2.
     */
    private val mMoreItems = listOf("下载", "重置二维码")

    companion object {
        fun newInstance() = MyQrCodeFragment()
    }

    override fun getLayout() = R.layout.fragment_tabbed_my_qrcode

    override fun initViews(contentView: View) {
        mPresenter.attachView(this)

        mQrCodeContainer = UIUtils.findView(contentView, R.id.qrCodeContainer)
        mQrCodeAvatar = UIUtils.findView(contentView, R.id.qrCodeAvatar)
        mQrCodeName = UIUtils.findView(contentView, R.id.qrCodeName)
        mQrCodeLoading = UIUtils.findView(contentView, R.id.qrCodeLoading)
        mQrCodeImage = UIUtils.findView(contentView, R.id.qrCodeImage)
        mQrCodeRetry = UIUtils.findView(contentView, R.id.qrCodeRetry)

        mBtnShare = UIUtils.findView(contentView, R.id.btnShare)
        mBtnMore = UIUtils.findView(contentView, R.id.btnMore)

        // One listener serves the retry, share and more buttons and chooses its action by the
        // clicked view's id.
        val listener = object : BaseClickListener() {
            override fun onViewClick(v: View) {
                when(v.id) {
                    R.id.btnShare -> showShareDialog()
                    R.id.qrCodeRetry -> retryGetQrCode()
                    R.id.btnMore -> showMoreDialog()
                }
            }
        }

        mQrCodeRetry.setOnClickListener(listener)
        mBtnShare.setOnClickListener(listener)
        mBtnMore.setOnClickListener(listener)

        // The spinner keeps running from view setup until the presenter calls back with a result.
        showLoading()
    }

    override fun onLoad() {
        ImageOptions.getInstance().load(mQrCodeAvatar, WowoAppHelper.resolveSmallImageUrl(WowoAppHelper.getHeadPhoto()))
        mQrCodeName.text = WowoAppHelper.getNickName3()
        // Retry also passes 1, while the second entry in the more menu passes 2.
        mPresenter.getMyQrCode(1)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the attachView call made in initViews.
        mPresenter.detachView()
    }

    /**
     * Returns null when there is no host activity or it is not a BaseActivity.
     */
    override fun getBaseActivity(): BaseActivity? {
        return getActivity() as? BaseActivity
    }

    override fun showQrCodeView(qrCodeData: QrCodeData) {
        // A null or recycled bitmap falls through to showRetryView; only a live bitmap is
        // displayed, and the early return skips the retry path.
        qrCodeData.bitmap?.let { bitmap ->
            if (!bitmap.isRecycled) {
                hideLoading()
                mQrCodeImage.visibility = View.VISIBLE
                mQrCodeRetry.visibility = View.GONE
                mQrCodeImage.setImageBitmap(bitmap)
                return
            }
        }
        showRetryView()
    }

    override fun showRetryView() {
        hideLoading()
        mQrCodeImage.visibility = View.GONE
        mQrCodeRetry.visibility = View.VISIBLE
    }

    /**
     * Hides both the image and the retry button, so only the spinner shows until the presenter
     * answers.
     */
    private fun retryGetQrCode() {
        showLoading()
        mQrCodeImage.visibility = View.GONE
        mQrCodeRetry.visibility = View.GONE
        mPresenter.getMyQrCode(1)
    }

    private fun showShareDialog() {
        val bottomShareDialog = ShareTarget(activity)
        bottomShareDialog.setOnSelectedListener(object : OnOptionSelectedListener{
            override fun onSelected(option: Option) {
                // The presenter receives the whole container view and the chosen option, and
                // decides there what is shared or saved.
                mPresenter.shareOrSaveQrCode(mQrCodeContainer, option)
            }
        })
        showDialog(bottomShareDialog)
    }

    private fun showMoreDialog() {
        val listDialog = ListDialog(activity, mMoreItems)
        listDialog.setItemClickListener(object : ItemClickListener{
            override fun onItemClick(position: Int) {
                // For example, tapping position 0 saves with Option.saveLocal, while position 1
                // calls getMyQrCode(2) without showing the spinner or hiding the current image
                // first.
                val item = mMoreItems[position]
                if (item == mMoreItems[0]) {
                    mPresenter.shareOrSaveQrCode(mQrCodeContainer, Option.saveLocal)
                } else if (item == mMoreItems[1]) {
                    mPresenter.getMyQrCode(2)
                }
            }

        })
        showDialog(listDialog)
    }

    private fun showLoading() {
        // Rotates the view about its centre from 0 to 359 degrees every 600 ms at constant speed,
        // repeating until hideLoading clears it.
        val rotateAnim = RotateAnimation(
                0f, 359f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)

        rotateAnim.run {
            interpolator = LinearInterpolator()
            duration = 600L
            repeatCount = Animation.INFINITE
        }

        mQrCodeLoading.visibility = View.VISIBLE
        // Clearing first stops any rotation left from an earlier call, so a repeated showLoading
        // starts one fresh animation.
        mQrCodeLoading.clearAnimation()
        mQrCodeLoading.startAnimation(rotateAnim)
    }

    private fun hideLoading() {
        mQrCodeLoading.clearAnimation()
        mQrCodeLoading.visibility = View.GONE
    }


}

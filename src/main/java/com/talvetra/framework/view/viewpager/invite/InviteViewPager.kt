/*
 * Builds one page view per invite card for a looping pager and starts a WeChat or QQ share when
 * the user taps that card's share button. fetchView inflates the card, colors its background,
 * shows or hides the share buttons from the card's flags and loads its image. The two click
 * listeners are bound to that card's bean. A click first checks that the target app is installed.
 * It then asks the server for a share payload, sending an enterType derived from mSource, and
 * hands the result to WeChatShare or to QQApi. Because mSource is read at click time, setSource
 * must be called before the user taps a button.
 */
package com.talvetra.framework.view.viewpager.invite

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.growingio.android.sdk.collection.GrowingIO
import com.talvetra.framework.R
import com.talvetra.framework.base.BaseClickListener
import com.talvetra.framework.bean.MiniProgram
import com.talvetra.framework.bean.QQDataBean
import com.talvetra.framework.bean.feed.InviteCardItemBean
import com.talvetra.framework.http.SimpleApiResult4Kotlin
import com.talvetra.framework.utils.DrawableUtils
import com.talvetra.framework.utils.ImageOptions
import com.talvetra.framework.view.viewpager.LoopViewPager
import com.talvetra.wwutil.ColorUtil
import com.talvetra.wwutil.UIUtils
import com.lanrerix.wwhttp.exception.ApiException
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import unnamed.ApiPaths
import unnamed.HttpRequest
import unnamed.JsonBuilder
import unnamed.LogUtils
import unnamed.QQApi
import unnamed.ToastManager
import unnamed.WeChatShare

class InviteViewPager @JvmOverloads
constructor(con: Context, attrs: AttributeSet? = null) :
    LoopViewPager<InviteCardItemBean>(con, attrs) {

    // Corner radius in pixels, converted from 10dp once when the pager is constructed.
    private val mRadius = UIUtils.dp2px(10F).toFloat()
    private val mInflater by lazy { LayoutInflater.from(context) }

    // A null bean gets an empty placeholder View. The view is inflated without attaching it, so
    // the pager itself decides where to add it.
    override fun fetchView(bean: InviteCardItemBean?, virtualPosition: Int, realPosition: Int): View {
        if (bean == null) return View(context)
        val view: View = mInflater.inflate(R.layout.item_item_card_invite, this, false)
        val inviteBack: View = UIUtils.findView(view, R.id.invite_back)
        val title: TextView = UIUtils.findView(view, R.id.invite_title)
        val subTitle: TextView = UIUtils.findView(view, R.id.invite_sub_title)
        val moodImg: ImageView = UIUtils.findView(view, R.id.invite_mood_img)
        val inviteWechat: View = UIUtils.findView(view, R.id.invite_wechat)
        val inviteQQ: View = UIUtils.findView(view, R.id.invite_qq)
        val divide: View = UIUtils.findView(view, R.id.invite_divide)
        // If bgColor cannot be parsed, the card falls back to a white rounded background.
        inviteBack.background = DrawableUtils.getShapeDrawable(
            mRadius, ColorUtil.parseColor(bean.bgColor, Color.WHITE)
        )
        title.text = bean.title
        subTitle.text = bean.subTitle

        // When both flags are 1, both buttons and the divider show. Otherwise the divider is
        // hidden and only the button whose flag is 1 shows. If neither flag is 1, no branch
        // matches, so both buttons keep their layout visibility.
        if (bean.wechatShare == 1 && bean.qqShare == 1) {
            inviteWechat.visibility = View.VISIBLE
            inviteQQ.visibility = View.VISIBLE
            divide.visibility = View.VISIBLE
        } else {
            divide.visibility = View.GONE
            when {
                bean.wechatShare == 1 -> {
                    inviteWechat.visibility = View.VISIBLE
                    inviteQQ.visibility = View.GONE
                }
                bean.qqShare == 1 -> {
                    inviteWechat.visibility = View.GONE
                    inviteQQ.visibility = View.VISIBLE
                }
            }
        }
        ImageOptions.getInstance().load(moodImg, bean.sourceUrl)

        // Each listener captures this page's bean, so a click shares this card's id and not the
        // current page's id.
        inviteWechat.setOnClickListener(object : BaseClickListener() {
            override fun onViewClick(v: View?) {
                shareMiniProgram(bean)
                // Only the WeChat click sends a GrowingIO event; the QQ click sends none.
                GrowingIO.getInstance().track("clickWeChatInvite", JsonBuilder().toJson())
            }
        })
        inviteQQ.setOnClickListener(object : BaseClickListener() {
            override fun onViewClick(v: View?) {
                shareToQQ(bean)
            }
        })

        return view
    }

    // Always reports false, so the pager never claims vertical scroll in either direction.
    override fun canScrollVertically(direction: Int): Boolean = false


    companion object {
        /**
         * These source values map to different enterType strings for WeChat and for QQ.
         */
        const val SOURCE_FROM_DIALOG = 0
        const val SOURCE_FROM_HOME_FEED = 1

        /**
         * maxHeight and minHeight live in the companion, so they are computed on first access and
         * shared by every instance.
         */
        val maxHeight: Int by lazy {
            UIUtils.dp2px(446F)
        }

        val minHeight: Int by lazy {
            UIUtils.dp2px(134F)
        }
    }

    // Defaults to 0, which is the same value as SOURCE_FROM_DIALOG.
    private var mSource = 0

    fun setSource(from: Int) {
        this.mSource = from
    }

    private fun shareMiniProgram(bean: InviteCardItemBean) {
        val weChatShare: WeChatShare = WeChatShare.getInstance()
        if (!weChatShare.isAppInstalled) {
            ToastManager.show("当前手机未安装微信，请安装后重试")
            return
        }
        // For WeChat, the dialog source sends "2", the home feed sends "4" and any other value
        // sends "1".
        val enterType = when (mSource) {
            SOURCE_FROM_DIALOG -> "2"
            SOURCE_FROM_HOME_FEED -> "4"
            else -> "1"
        }
        // On success, the server's MiniProgram payload goes straight to WeChatShare.
        HttpRequest.create("/v1/account/profile/shareMyInfoToWechat")
                .baseUrl(ApiPaths.getBaseUrl())
                .param("enterType", enterType)
                .param("id", bean.id.toString())
                .request(object : SimpleApiResult4Kotlin<MiniProgram>() {
                    override fun onError(e: ApiException) {
                        // If the exception has no message, a generic failure toast is shown
                        // instead.
                        if (TextUtils.isEmpty(e.message)) {
                            ToastManager.show("邀请失败")
                        } else {
                            ToastManager.show(e.message)
                        }
                    }

                    override fun onSuccess(result: MiniProgram) {
                        WeChatShare.getInstance().shareMiniProgram(result)
                    }
                })
    }

    private fun shareToQQ(bean: InviteCardItemBean) {
        if (!QQApi.hasQQInstalled()) {
            ToastManager.show("你还未安装QQ，请更换其他平台")
            return
        }
        // For QQ, the dialog source sends "1" and the home feed sends "2". Any other source also
        // sends "1", the same as the dialog.
        val enterType = when (mSource) {
            SOURCE_FROM_DIALOG -> "1"
            SOURCE_FROM_HOME_FEED -> "2"
            else -> "1"
        }
        HttpRequest.create("/v1/account/profile/shareMyInfoToQQ")
                .baseUrl(ApiPaths.getBaseUrl())
                .param("enterType", enterType)
                .param("id", bean.id.toString())
                .request(object : SimpleApiResult4Kotlin<QQDataBean>() {
                    override fun onError(e: ApiException) {
                        if (TextUtils.isEmpty(e.message)) {
                            ToastManager.show("邀请失败")
                        } else {
                            ToastManager.show(e.message)
                        }
                    }

                    override fun onSuccess(result: QQDataBean) {
                        doShareToQQ(result)
                    }
                })
    }

    // The QQ share call needs an Activity, so one is resolved from the view's context first.
    private fun doShareToQQ(bean: QQDataBean) {
        val listener = object : IUiListener {
            override fun onComplete(response: Any?) {
                LogUtils.logInfo("onComplete: $response")
            }

            override fun onCancel() {
                LogUtils.logInfo("onCancel")
            }

            override fun onError(e: UiError?) {
                ToastManager.show("邀请失败，${e?.errorMessage}")
            }
        }
        // The context is checked directly, then one level of ContextWrapper.baseContext. An
        // Activity wrapped more deeply is not found.
        var activity: Activity? = null
        if (context is Activity) {
            activity = context as Activity
        } else if (context is ContextWrapper) {
            val context1 = (context as ContextWrapper).baseContext
            if (context1 is Activity) {
                activity = context1
            }
        }
        // If no Activity was found, the share is skipped with no toast or log.
        if (activity != null) {
            QQApi.instance.shareToQQWithUrl(bean.title, bean.imageUrl, bean.content, bean.linkUrl, activity, listener)
        }
    }
}

/*
 * Shows banner items in a looping pager and advances to the next page every three seconds. A
 * Handler posts one message type to itself: each delivery calls moveToNext and queues the next
 * one. mIsStartMove keeps at most one chain of messages queued. Auto-scroll starts only when
 * moving is enabled and the list holds more than one item. A finger down or move pauses it, and
 * lifting or cancelling the touch resumes it. Hiding or detaching the view stops it.
 */
package com.talvetra.framework.view.viewpager

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.talvetra.framework.R
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.bean.BannerBean
import com.talvetra.framework.utils.ImageLoader
import com.talvetra.wwutil.CollectionUtils
import unnamed.Navigator

class BannerWheelViewPager : LoopViewPager<Any> {

    /**
     * True while a delayed message chain is queued, so a repeated startMove does not add a second
     * chain and double the speed.
     */
    private var mIsStartMove: Boolean = false
    private var mEnableMove = true

    // Advances the banner every DELAY_MILLIS while auto-scrolling is active
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == VIEW_MOVE_TAG) {
                moveToNext()
                sendEmptyMessageDelayed(VIEW_MOVE_TAG, DELAY_MILLIS.toLong())
            }
        }
    }

    constructor(con: Context) : super(con) {

    }

    constructor(con: Context, attrs: AttributeSet) : super(con, attrs) {

    }

    fun setEnableMove(enableMove: Boolean) {
        mEnableMove = enableMove
        if (mEnableMove) {
            startMove()
        } else {
            stopMove()
        }
    }

    /**
     * A null item gets an empty View. Only an ImageView layout bound to a BannerBean gets its
     * image loaded and a click that navigates to its goto target.
     */
    override fun fetchView(t: Any?, virtualPosition: Int, realPosition: Int): View {
        if (t == null) {
            return View(mContext)
        }
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_feed_image_list_layout, null)
        if (view is ImageView && t is BannerBean) {
            ImageLoader.display(WowoAppHelper.getContext(), view, t.imageUrl)
            view.setOnClickListener {
                Navigator.navigateSafely(t.goto, context)
            }
        }
        return view
    }

    fun startMove() {
        // With a single banner, size 1 is not greater than 1, so this takes the stopMove branch
        // and the banner never scrolls.
        if (mEnableMove && CollectionUtils.size(mList) > 1) {
            if (!mIsStartMove) {
                mIsStartMove = true
                mHandler.sendEmptyMessageDelayed(VIEW_MOVE_TAG, DELAY_MILLIS.toLong())
            }
        } else {
            stopMove()
        }
    }

    fun stopMove() {
        mIsStartMove = false
        mHandler.removeMessages(VIEW_MOVE_TAG)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        doTouchEvent(ev)
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        doTouchEvent(ev)
        return super.onTouchEvent(ev)
    }

    /**
     * One gesture may reach doTouchEvent from dispatch, intercept and touch; repeated start or
     * stop calls have no extra effect.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        doTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    private fun doTouchEvent(ev: MotionEvent) {
        when (ev.action) {
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                startMove()
            }
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                stopMove()
            }
        }
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility != View.VISIBLE) {
            stopMove()
        }
    }

    /**
     * Removing queued messages here keeps the handler from advancing a view that is no longer
     * attached.
     */
    override fun onDetachedFromWindow() {
        stopMove()
        super.onDetachedFromWindow()
    }

    companion object {
        private const val VIEW_MOVE_TAG = 1
        private const val DELAY_MILLIS = 3000
    }


}

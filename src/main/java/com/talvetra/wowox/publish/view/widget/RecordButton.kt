/*
 * A custom View that works as a tap-to-photograph, hold-to-record button. A touch down enters the
 * press state and schedules a runnable 200 ms later, which moves to long press and asks the
 * listener to start recording. The listener is then expected to call startProgress, which starts a
 * countdown timer whose ticks update the recorded time, the listener and an optional progress bar.
 * Lifting the finger before the runnable fires takes a picture. Lifting it during recording, or
 * the timer finishing, ends the recording through recordEnd. An animator shrinks the white circle
 * and widens the ring while recording, and onDraw paints both circles from these diameters.
 */
package com.talvetra.wowox.publish.view.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

import com.talvetra.framework.utils.view.ViewUtils
import com.talvetra.framework.view.progress.RoundProgressBarWidthNumber
import com.talvetra.wwutil.DisplayUtil

import kotlin.math.abs

import unnamed.CaptureListener
import unnamed.LogUtils
import unnamed.ToastManager

class RecordButton : View {

    val BUTTON_STATE_ONLY_CAPTURE = 0x101 //只支持点击，拍照
    val BUTTON_STATE_ONLY_RECORDER = 0x102 //只支持长按，录像
    val BUTTON_STATE_BOTH = 0x103 //都支持

    val STATE_IDLE = 0x1  //空闲
    val STATE_PRESS = 0x2 //点击
    val STATE_LONG_PRESS = 0x3 //长按
    val STATE_RECORDERING = 0x4 //录像
    val STATE_BAN = 0x5 //禁止状态
    /**
     * Only horizontal movement is compared against this slop, in the ACTION_MOVE branch.
     */
    val slop = ViewConfiguration.get(context).scaledDoubleTapSlop
    var captureLisenter: CaptureListener? = null

    val MAX_WHITE_WIDTH = DisplayUtil.dpToPx(65f)
    val DIFF_RING_WIDTH = DisplayUtil.dpToPx(50f)
    val MIN_RING_WIDTH = DisplayUtil.dpToPx(35f)

    //白色内圆和外环的直径
    var currentWhite = MAX_WHITE_WIDTH.toFloat()
    /**
     * The resting ring diameter is 35 + 50 = 85 dp, drawn around the 65 dp white circle.
     */
    var currentRing = (MIN_RING_WIDTH + DIFF_RING_WIDTH).toFloat()
    var paint: Paint? = null
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    private val anim: ValueAnimator by lazy {
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 200L
            addUpdateListener {
                val fraction = it.animatedValue as Float
                // At fraction 0 the white circle is 65 dp and the ring 85 dp. At fraction 1 the
                // white circle is 35 dp and the ring 35 + 50 × 2 = 135 dp. Reversing the animator
                // walks back to the resting sizes.
                currentWhite = MAX_WHITE_WIDTH - (MAX_WHITE_WIDTH - MIN_RING_WIDTH) * fraction
                currentRing = MIN_RING_WIDTH + DIFF_RING_WIDTH * (1 + fraction)
                invalidate()
            }
        }
    }
    private var recordedTime: Long = 0 //已经录制了多少ms
    private var eventY: Float = 0f
    private var eventX: Float = 0f
    private var state = STATE_IDLE //录制状态
    private var buttonState = BUTTON_STATE_BOTH //按钮可按状态
    private var duration = 15 * 1000L  //录制时间
    private var minDuration = 1 * 1000L  //最短录制时间
    private val longPressRunnable = LongPressRunnable()
    /**
     * The tick interval uses integer division, so 15000 / 360 gives a tick every 41 ms.
     */
    private var timer: RecordCountDownTimer = RecordCountDownTimer(duration, duration / 360)
    init {
        paint = Paint()
        paint?.isAntiAlias = true
        paint?.style = Paint.Style.FILL
        // true marks the resting, large-circle look, so playAnim(true) does nothing until a
        // recording has shrunk the circle.
        mToBig = true
    }
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false here means the view does not consume the gesture while in this state.
        if (state == STATE_BAN) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A second pointer, or a touch while not idle, is consumed but otherwise ignored.
                if (event.pointerCount > 1 || state != STATE_IDLE) return true
                eventY = event.y
                eventX = event.x
                state = STATE_PRESS
                if (buttonState == BUTTON_STATE_ONLY_RECORDER || buttonState == BUTTON_STATE_BOTH) {
                    //没有TYPE_ONLY_CAPTURE 没有只能拍摄的意思
                    postDelayed(longPressRunnable, 200L)
                }
            }
            MotionEvent.ACTION_UP -> {
                handleTouchUp()
            }
            MotionEvent.ACTION_CANCEL -> {
                // Falling back to idle first makes handleTouchUp take its cancel branch rather
                // than taking a picture.
                if (state == STATE_PRESS) state = STATE_IDLE
                handleTouchUp()
            }
            MotionEvent.ACTION_MOVE -> {
                val moveDistanceX = (event.x - eventX)
                // A drag beyond the slop before the long press fires turns the touch into a
                // cancel. The later ACTION_UP then reaches the else branch of handleTouchUp.
                if (abs(moveDistanceX) > slop && state == STATE_PRESS) {
                    //移动的距离超过了滑动的阀值
                    state = STATE_IDLE
                    removeCallbacks(longPressRunnable) //移除长按逻辑的Runnable
                }
            }
        }
        return true
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // 0x33ffffff is white with a low alpha for the translucent ring. -0x1 below is fully
        // opaque white.
        paint?.color = 0x33ffffff
        canvas?.drawCircle(width / 2f, height / 2f, currentRing / 2, paint)

        paint?.color = -0x1
        canvas?.drawCircle(width / 2f, height / 2f, currentWhite / 2, paint)
    }


    private fun handleTouchUp() {
        //松开手后，移除任何延迟任务
        removeCallbacks(longPressRunnable)
        // The else branch covers idle, which is reached after a drag or a cancel, and any other
        // state.
        when (state) {
            STATE_PRESS -> {
                //还没触发长按
                if (captureLisenter != null && (buttonState == BUTTON_STATE_ONLY_CAPTURE
                        || buttonState == BUTTON_STATE_BOTH)) { //支持拍照，回调点击事件
                    captureLisenter?.takePicture()
                    LogUtils.logDebug("take picture")
                }
                resetButton()
            }

            STATE_RECORDERING -> {
                //正在录制
                LogUtils.logDebug("cancel record")
                timer.cancel()
                recordEnd() //录制结束

                state = STATE_IDLE
            }

            else -> {
                handlerUnpressByState()
            }
        }


    }

    //开始录制
    private fun startRecord() {
        // Recording begins only if the long press is still current when the runnable runs.
        timer.cancel()
        if (state == STATE_LONG_PRESS) {
            recordedTime = 0
            captureLisenter?.onStartRecord(duration)
            state = STATE_RECORDERING
            LogUtils.logDebug("start record")
        }
    }

    /**
     * If the touch ended before this call, the press is cancelled instead of starting the timer.
     */
    fun startProgress() {
        if (state != STATE_LONG_PRESS && state != STATE_RECORDERING) {
            handlerUnpressByState()
            return
        }
        timer.start()
        ViewUtils.setVisible(progressBar, true)
        playAnim(false)
    }


    //状态归位
    private fun resetButton() {
        timer.cancel()
        state = STATE_IDLE
        progressBar?.progress = 0
    }


    private var mToBig: Boolean = true
    private fun playAnim(toBig: Boolean) {
        // The guard keeps repeated requests for the same look from restarting the animator.
        if (mToBig == toBig) return
        mToBig = toBig
        if (mToBig) {
            anim.reverse()
        } else {
            anim.start()
        }
    }

    private fun handlerUnpressByState() {
        captureLisenter?.onPressCancel()
        playAnim(true)
        ViewUtils.setVisible(progressBar, false)
        resetButton()
    }

    fun recordEnd() {
        captureLisenter?.onRecordEnd(recordedTime)
        // For example, recordedTime 600 is under the 1000 ms minimum, so the toast is shown and
        // the circle animates back. Longer recordings instead snap to the resting sizes after 200
        // ms.
        if (recordedTime < minDuration) {
            ToastManager.show("录制时间不能少于1秒")
            playAnim(true)
        } else {
            // Setting the flag directly, without reversing, lets the next playAnim(false) start
            // the animator again from fraction 0.
            mToBig = true
            postDelayed({
                currentWhite = MAX_WHITE_WIDTH.toFloat()
                currentRing = (MIN_RING_WIDTH + DIFF_RING_WIDTH).toFloat()
                invalidate()
            }, 200L)
        }
        ViewUtils.setVisible(progressBar, false)
        resetButton()
    }

    fun stopAndReset(){
        resetButton()
    }

    private var progressBar: RoundProgressBarWidthNumber? = null

    private inner class LongPressRunnable : Runnable {
        override fun run() {
            state = STATE_LONG_PRESS
            startRecord()
        }
    }

    private fun updateProgress(millisUntilFinished: Long) {
        // Elapsed time is the countdown's remainder subtracted from the duration, so 12000 ms left
        // gives 3000 ms recorded.
        recordedTime = duration - millisUntilFinished
        captureLisenter?.onRecordProgress(recordedTime)
        progressBar?.progress = recordedTime.toInt()
        progressBar?.invalidate()
    }

    fun setProgressBar(pb: RoundProgressBarWidthNumber?) {
        this.progressBar = pb
        // The maximum matches the default 15000 ms duration, because progress is set to the
        // recorded milliseconds.
        progressBar?.max = 15000
    }

    private inner class RecordCountDownTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            LogUtils.logDebug("record progress")
            updateProgress(millisUntilFinished)
        }

        override fun onFinish() {
            LogUtils.logDebug("record end")
            // On finish the listener gets progress 0, and recordEnd then reports the recordedTime
            // from the last tick.
            captureLisenter?.onRecordProgress(0L)
            recordEnd()
        }
    }
}

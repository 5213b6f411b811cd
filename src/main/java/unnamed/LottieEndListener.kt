package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.airbnb.lottie.LottieAnimationView

/** Hides a feed row's like effect once its animation has played. */
class LottieEndListener(private val view: LottieAnimationView?) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        view?.visibility = View.GONE
    }
}

/*
 * Loads a Lottie composition by asset file name with the process-wide context and, once it has
 * loaded, sets it on the view and plays it, looping unless told otherwise. The returned
 * Cancellable can stop a pending load.
 */
package unnamed;

import android.text.TextUtils;

import com.airbnb.lottie.Cancellable;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;

public class LottieHelper {

    public static Cancellable loadAnimation(String animRawName, LottieAnimationView view) {
        return loadAnimationLooped(animRawName, view, true);
    }

    public static Cancellable loadAnimationLooped(String animRawName, final LottieAnimationView view, final boolean loop) {
        // A null or empty name starts no load and returns null, so callers must check before
        // cancelling.
        if (TextUtils.isEmpty(animRawName)) {
            return null;
        }
        return LottieComposition.Factory.fromAssetFileName(ProcessContext.getContext(), animRawName, new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                if (view != null) {
                    view.setComposition(composition);
                    view.playAnimation();
                    view.loop(loop);
                }
            }
        });
    }

    public static void pauseAnimation(LottieAnimationView view) {
        if (view == null) {
            return;
        }
        if (view.isAnimating()) {
            view.pauseAnimation();
        }
    }

}

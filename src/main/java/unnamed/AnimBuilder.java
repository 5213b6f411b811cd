package unnamed;

import android.animation.AnimatorSet;

/**
 * Holds an AnimatorSet for the caller to fill, with the duration set on it, and starts it.
 */
public class AnimBuilder {

    private final AnimatorSet animatorSet = new AnimatorSet();

    public AnimBuilder setDuration(long duration) {
        animatorSet.setDuration(duration);
        return this;
    }

    public AnimatorSet getAnimatorSet() {
        return animatorSet;
    }

    public void start() {
        animatorSet.start();
    }
}

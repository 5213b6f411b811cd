/*
 * Lets a subclass override only the AnimatorListener callbacks it needs, while the empty methods
 * ignore every other event.
 */
package unnamed;

public abstract class BaseAnimatorListener implements BaseAnimator.AnimatorListener {

    @Override
    public void onStart(BaseAnimator animator) {

    }

    @Override
    public void onEnd(BaseAnimator animator) {

    }

    @Override
    public void onCancel(BaseAnimator animator) {

    }

    @Override
    public void onRepeat(BaseAnimator animator) {

    }

}

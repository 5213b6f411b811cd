/*
 * Implements every AnimatorListener callback as a no-op, for use wherever a listener is required
 * but no reaction is wanted.
 */
package unnamed;

public class EmptyAnimatorListener implements BaseAnimator.AnimatorListener {

    @Override
    public void onStart(BaseAnimator animation) {

    }

    @Override
    public void onEnd(BaseAnimator animation) {

    }

    @Override
    public void onCancel(BaseAnimator animation) {

    }

    @Override
    public void onRepeat(BaseAnimator animation) {

    }

}

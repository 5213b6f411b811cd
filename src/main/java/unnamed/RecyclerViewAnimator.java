/*
 * Runs a staggered entrance animation over the children the layout manager currently holds. It
 * combines a slide animator for each child, and an optional fade for each tag view, into one
 * AnimatorSet.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewAnimator {

    /**
     * Slides the children of the list's layout manager into place one after another,
     * each starting {@code delay} after the previous one, and fades in any view stored
     * as a child's tag.
     *
     * @return the started animator set, or {@code null} if there was nothing to animate
     */
    public static Animator animateItemsIn(RecyclerView listView, TimeInterpolator interpolator, long duration, long delay) {
        if (listView == null) {
            return null;
        }
        RecyclerView.LayoutManager lm = listView.getLayoutManager();
        if (lm == null) {
            return null;
        }
        int count = lm.getChildCount();
        if (count <= 0) {
            return null;
        }
        AnimatorSet animatorSet = new AnimatorSet();

        long nextDelay = 0;
        AnimatorSet.Builder builder = null;

        // Each child starts one layout-manager height below and slides back to the translation it
        // had before.
        float yDelta = lm.getHeight();

        for (int i = 0; i < count; i++) {
            final View child = lm.getChildAt(i);

            final float translationY = child.getTranslationY();
            ObjectAnimator translationYObjectAnimator = ObjectAnimator.ofFloat(child, View.TRANSLATION_Y, yDelta, translationY);
            translationYObjectAnimator.setDuration(duration);
            translationYObjectAnimator.setStartDelay(nextDelay);
            translationYObjectAnimator.setInterpolator(interpolator);
            translationYObjectAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);

                    child.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    // A cancelled slide puts the child back at its original translation instead of
                    // leaving it partway.
                    child.setTranslationY(translationY);
                }
            });
            // The first animator anchors the set through play and the rest join it with with, so
            // all begin together and the stagger comes only from start delays: with delay 50,
            // children start at 0, 50 and 100.
            if (builder == null) {
                builder = animatorSet.play(translationYObjectAnimator);
            } else {
                builder.with(translationYObjectAnimator);
            }
            // The child is hidden until its own slide starts, when onAnimationStart makes it
            // visible, so it does not show in place during its start delay.
            child.setVisibility(View.INVISIBLE);
            addTagFadeIn(builder, child, duration, nextDelay);

            nextDelay += delay;
        }
        if (builder == null) {
            return null;
        }
        animatorSet.start();
        return animatorSet;
    }

    private static void addTagFadeIn(AnimatorSet.Builder builder, View view, long duration, long nextDelay) {
        Object tag = view.getTag();
        if (tag instanceof View) {
            View tagView = (View) tag;

            // Alpha is zeroed now so the tag view stays hidden until its delayed fade begins.
            tagView.setAlpha(0f);
            ObjectAnimator oa = ObjectAnimator.ofFloat(tagView, View.ALPHA, 0, 1);
            // The fade fills the second half of the slide: duration 400 and delay 100 start it at
            // 300 and end it at 500, together with the slide.
            oa.setDuration(duration >> 1);
            oa.setStartDelay(nextDelay + (duration >> 1));

            builder.with(oa);
        }
    }

}

/*
 * Builds ready-made view animations from PropertyAnimator and AnimatorGroup. They cover
 * single-property fades and slides, X and Y scaling paired through playTogether, and multi-value
 * bounce and pulse effects. Each factory returns a new animator for the given view and does not
 * start it, while startAtFps adjusts an animator it is handed.
 */
package unnamed;

import android.view.View;

/**
 * Pre-built animation presets.
 */
public class AnimationPresets {

    public static class ViewAnimations {

        public static BaseAnimator fadeIn(View v, long duration) {
            PropertyAnimator animator = PropertyAnimator.ofFloat(v, View.ALPHA, 0, 1);
            return animator.withDuration(duration);
        }

        public static BaseAnimator fadeOut(View v, long duration) {
            PropertyAnimator animator = PropertyAnimator.ofFloat(v, View.ALPHA, 1, 0);
            return animator.withDuration(duration);
        }

        /**
         * Builds one animator per axis with the same range and duration and hands both to
         * playTogether, so X and Y scale take identical values.
         */
        public static BaseAnimator scale(View view, float start, float end, long duration) {
            BaseAnimator animX = PropertyAnimator.ofFloat(view, View.SCALE_X, start, end).withDuration(duration);
            BaseAnimator animY = PropertyAnimator.ofFloat(view, View.SCALE_Y, start, end).withDuration(duration);
            AnimatorGroup set = new AnimatorGroup();
            set.playTogether(animX, animY);
            return set;
        }

        public static BaseAnimator zoomIn(View v, long duration) {
            return scale(v, 0, 1, duration);
        }

        public static BaseAnimator zoomOut(View v, long duration) {
            return scale(v, 1, 0, duration);
        }

        /**
         * Fade-in and fade-out get their own durations and are passed to playSequentially with the
         * fade-in first.
         */
        public static BaseAnimator fadeInThenOut(View view, long duration, long outDuration) {
            BaseAnimator in = fadeIn(view, duration);
            BaseAnimator out = fadeOut(view, outDuration);
            AnimatorGroup set = new AnimatorGroup();
            set.playSequentially(in, out);
            return set;
        }

        public static AnimatorGroup together(BaseAnimator... animators) {
            AnimatorGroup set = new AnimatorGroup();
            set.playTogether(animators);
            return set;
        }

        public static BaseAnimator bounceIn(View view, long duration) {
            // Alpha reaches 1 at the second of its four values and holds there, while scale goes
            // 0.3, overshoots to 1.05, dips to 0.9 and settles at 1; one duration is then applied
            // to all three children.
            BaseAnimator alpha = PropertyAnimator.ofFloat(view, View.ALPHA, 0, 1, 1, 1);
            BaseAnimator scaleX = PropertyAnimator.ofFloat(view, View.SCALE_X, 0.3f, 1.05f, 0.9f, 1);
            BaseAnimator scaleY = PropertyAnimator.ofFloat(view, View.SCALE_Y, 0.3f, 1.05f, 0.9f, 1);
            AnimatorGroup set = together(alpha, scaleX, scaleY);
            return set.withChildDuration(duration);
        }

        public static BaseAnimator pulse(View view, long duration) {
            // The first value is 1.08, not 1, so the scale begins enlarged and then passes through
            // 1 and 0.9 before ending at 1.
            BaseAnimator scaleX = PropertyAnimator.ofFloat(view, View.SCALE_X, 1.08f, 1, 0.9f, 1);
            BaseAnimator scaleY = PropertyAnimator.ofFloat(view, View.SCALE_Y, 1.08f, 1, 0.9f, 1);
            AnimatorGroup set = together(scaleX, scaleY);
            return set.withChildDuration(duration);
        }

        public static BaseAnimator slideIn(View v, long duration) {
            // Width is read when the animator is built, so a view not yet laid out has width 0,
            // both ends are 0 and nothing moves.
            return PropertyAnimator.ofFloat(v, View.TRANSLATION_X, v.getWidth(), 0).withDuration(duration);
        }

        public static BaseAnimator slideOut(View v, long duration) {
            return PropertyAnimator.ofFloat(v, View.TRANSLATION_X, 0, v.getWidth()).withDuration(duration);
        }

        public static BaseAnimator startAtFps(BaseAnimator animator, int fps) {
            // setFrameRate throws below 1 and caps above 60, and the same instance is prepared and
            // returned without a start call.
            animator.setFrameRate(fps);
            animator.prepare();
            return animator;
        }

    }

}

/*
 * Abstract base for animators that keeps two listener lists, a started flag and a frame rate, and
 * leaves timing, interpolation and start readiness to subclasses. start and stop toggle the
 * started flag and report to StateListeners. The notify methods, which are for subclasses to call,
 * report lifecycle events to AnimatorListeners. Every dispatch loops over a snapshot of its list,
 * so a callback may add or remove listeners without disturbing the loop. copy, to which clone
 * delegates, gives the copy its own listener lists but shares the listener objects.
 */
package unnamed;

import android.animation.TimeInterpolator;

import androidx.annotation.IntRange;

import java.util.ArrayList;

public abstract class BaseAnimator implements Cloneable {

    public static final long UNKNOWN_DURATION = -1;

    /**
     * Both listener lists stay null until the first add and are set back to null by
     * releaseListeners.
     */
    ArrayList<AnimatorListener> animatorListeners;

    ArrayList<StateListener> stateListeners;

    protected boolean started = false;

    /**
     * Set once the start event reaches AnimatorListeners and never cleared in this class, so each
     * instance reports onStart at most once; copy carries the flag over.
     */
    protected boolean startNotified = false;

    /**
     * Frames per second, kept between 1 and 60 by setFrameRate.
     */
    int frameRate = 60;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public void start() {
        // A second start while already started, or a start before canStart allows it, is ignored
        // and sends no event.
        if (!canStart() || started) {
            return;
        }
        started = true;
        dispatchStart();
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        dispatchEnd();
    }

    public void prepare() {
    }

    public void onReset() {
    }

    public void onRelease() {
    }

    /**
     * Below 1 throws; above 60 is capped, so 120 becomes 60 while 30 stays 30.
     */
    public void setFrameRate(@IntRange(from = 1, to = 60) int fps) {
        if (fps < 1) {
            throw new IllegalStateException("fps must be bigger than 0.");
        }
        frameRate = fps > 60 ? 60 : fps;
    }

    public abstract boolean canStartNow();

    public boolean canStart() {
        return canStartNow();
    }

    public boolean isStarted() {
        return started;
    }

    public abstract void setInterpolator(TimeInterpolator value);

    public TimeInterpolator getInterpolator() {
        return null;
    }

    public abstract long getStartDelay();

    public abstract BaseAnimator setStartDelay(long startDelay);

    public abstract void setDuration(long duration);

    public abstract long getDuration();

    /**
     * Adds the start delay to the duration unless the duration is UNKNOWN_DURATION, which passes
     * through: delay 100 and duration 300 give 400.
     */
    public long getTotalDuration() {
        final long duration = getDuration();
        if (duration == UNKNOWN_DURATION) {
            return UNKNOWN_DURATION;
        } else {
            return getStartDelay() + duration;
        }
    }

    public BaseAnimator copy() {
        try {
            // super.clone copies every field shallowly, so the listener lists are replaced with
            // new lists holding the same listeners, and adding to the copy leaves the original
            // unchanged.
            final BaseAnimator anim = (BaseAnimator) super.clone();
            if (animatorListeners != null) {
                anim.animatorListeners = new ArrayList<AnimatorListener>(animatorListeners);
            }
            if (stateListeners != null) {
                anim.stateListeners = new ArrayList<StateListener>(stateListeners);
            }
            return anim;
        } catch (CloneNotSupportedException e) {
            // Cannot happen because the class implements Cloneable.
            throw new AssertionError();
        }
    }

    /**
     * Returns the live list, or null if no listener was ever added.
     */
    public final ArrayList<AnimatorListener> getAnimatorListeners() {
        return animatorListeners;
    }

    public final void addAnimatorListener(AnimatorListener listener) {
        if (animatorListeners == null) {
            animatorListeners = new ArrayList<AnimatorListener>();
        }
        animatorListeners.add(listener);
    }

    public final boolean removeAnimatorListener(AnimatorListener listener) {
        if (animatorListeners == null) {
            return false;
        }
        return animatorListeners.remove(listener);
    }

    public final void clearAnimatorListeners() {
        if (animatorListeners != null) {
            animatorListeners.clear();
        }
    }

    public final void addStateListener(StateListener listener) {
        if (stateListeners == null) {
            stateListeners = new ArrayList<StateListener>();
        }
        stateListeners.add(listener);
    }

    public final boolean removeStateListener(StateListener listener) {
        if (stateListeners == null) {
            return false;
        }
        return stateListeners.remove(listener);
    }

    public final void clearStateListeners() {
        if (stateListeners != null) {
            stateListeners.clear();
        }
    }

    /**
     * Unlike the clear methods, this drops the lists entirely, and a later add creates a fresh
     * one.
     */
    public void releaseListeners() {
        if (animatorListeners != null) {
            animatorListeners.clear();
            animatorListeners = null;
        }
        if (stateListeners != null) {
            stateListeners.clear();
            stateListeners = null;
        }
    }

    // Listeners are told about the start only once.
    protected void notifyStart() {
        ArrayList<AnimatorListener> listeners = copyListeners();
        // The flag is set only when a listener list exists, so a start notified before any list
        // exists can still be reported later.
        if (listeners != null && !startNotified) {
            for (AnimatorListener listener : listeners) {
                // Null entries can be added to the list, so each one is skipped here.
                if (listener != null) {
                    listener.onStart(this);
                }
            }
            startNotified = true;
        }
    }

    protected void notifyEnd() {
        ArrayList<AnimatorListener> listeners = copyListeners();
        if (listeners != null) {
            for (AnimatorListener listener : listeners) {
                if (listener != null) {
                    listener.onEnd(this);
                }
            }
        }
    }

    protected void notifyCancel() {
        ArrayList<AnimatorListener> listeners = copyListeners();
        if (listeners != null) {
            for (AnimatorListener listener : listeners) {
                if (listener != null) {
                    listener.onCancel(this);
                }
            }
        }
    }

    protected void notifyRepeat() {
        ArrayList<AnimatorListener> listeners = copyListeners();
        if (listeners != null) {
            for (AnimatorListener listener : listeners) {
                if (listener != null) {
                    listener.onRepeat(this);
                }
            }
        }
    }

    protected void dispatchStart() {
        ArrayList<StateListener> stateListeners = copyStateListeners();
        if (stateListeners != null) {
            for (StateListener listener : stateListeners) {
                if (listener != null) {
                    listener.onStart(this);
                }
            }
        }
    }

    protected void dispatchEnd() {
        ArrayList<StateListener> stateListeners = copyStateListeners();
        if (stateListeners != null) {
            for (StateListener listener : stateListeners) {
                if (listener != null) {
                    listener.onEnd(this);
                }
            }
        }
    }

    /**
     * The shallow snapshot is taken before dispatch, so a listener that removes itself in a
     * callback does not cause a ConcurrentModificationException.
     */
    private ArrayList<AnimatorListener> copyListeners() {
        ArrayList<AnimatorListener> listeners = null;
        if (animatorListeners != null) {
            listeners = (ArrayList<AnimatorListener>) animatorListeners.clone();
        }
        return listeners;
    }

    private ArrayList<StateListener> copyStateListeners() {
        ArrayList<StateListener> listeners = null;
        if (stateListeners != null) {
            listeners = (ArrayList<StateListener>) stateListeners.clone();
        }
        return listeners;
    }

    public interface AnimatorListener {

        void onStart(BaseAnimator animator);

        void onEnd(BaseAnimator animator);

        void onCancel(BaseAnimator animator);

        void onRepeat(BaseAnimator animator);

    }

    public interface StateListener {

        void onStart(BaseAnimator animator);

        void onEnd(BaseAnimator animator);

    }

}

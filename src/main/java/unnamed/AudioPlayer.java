package unnamed;

/**
 * The listeners a background-music player reports to.
 */
public interface AudioPlayer {
    interface StateListener {
        /** state 1: mixing started, 2: mixing finished. */
        void onStateChanged(Object player, int state, int extra);
    }

    interface ProgressListener {
    }

    interface CompletionListener {
    }

    interface EventListener {
        void onEvent(Object data, int what, int extra);
    }

    interface DataListener {
    }
}

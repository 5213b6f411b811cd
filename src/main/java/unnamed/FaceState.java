package unnamed;

/**
 * The state of a FaceTime call. AUTHOR_* is the side that shares its screen, AUDIENCE_* the side
 * that watches it: applying, calling, waiting for the other side, being called, agreeing, in the
 * call (VIDEO) and switching roles.
 */
public enum FaceState {
    IDEL,
    APPLYING,
    AUTHOR_CALL,
    AUDIENCE_CALL,
    AUTHOR_CALL_WAITING,
    AUDIENCE_CALL_WAITING,
    INCOMING_AUTHOR_CALL,
    INCOMING_AUDIENCE_CALL,
    INCOMING_AUTHOR_AGREE_WAITING,
    INCOMING_AUDIENCE_AGREE_WAITING,
    AUTHOR_VIDEO,
    AUDIENCE_VIDEO,
    AUTHOR_VIDEO_SWITCHING,
    AUDIENCE_VIDEO_SWITCHING
}

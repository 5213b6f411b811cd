package unnamed;

/**
 * The state of a call between two users: applying, calling (as author or audience), incoming, waiting
 * for the other side, in video, switching, or idle.
 */
public enum CallState {
    APPLYING,
    AUTHOR_CALL,
    AUDIENCE_CALL,
    INCOMING_AUTHOR_CALL,
    INCOMING_AUDIENCE_CALL,
    AUTHOR_VIDEO,
    AUTHOR_CALL_WAITING,
    INCOMING_AUTHOR_AGREE_WAITING,
    AUDIENCE_VIDEO,
    AUDIENCE_CALL_WAITING,
    INCOMING_AUDIENCE_AGREE_WAITING,
    AUTHOR_VIDEO_SWITCHING,
    AUDIENCE_VIDEO_SWITCHING,
    IDEL
}

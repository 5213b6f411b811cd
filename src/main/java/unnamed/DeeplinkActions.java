/*
 * Defines the action strings that select a navigation target, plus a set of them used to test
 * whether a string is recognised. The static block fills KNOWN_ACTIONS once when the class loads,
 * and every constant declared here is added to it. ActionTypeParser compares against three of
 * these constants directly.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

public class DeeplinkActions {
    public static final String ACTION_POST = "post";
    public static final String ACTION_GOTO_DEEPLINK = "goto_deeplink";
    public static final String ACTION_GOTO_ALERT = "goto_alert";
    public static final String ACTION_GOTO_USER_PROFILE = "goto_user_profile";
    public static final String ACTION_GOTO_FEED_DETAIL = "goto_feed_detail";
    public static final String ACTION_GOTO_FEED_LIKE_LIST = "goto_feed_like_list";
    public static final String ACTION_GOTO_SINGLE_CHAT = "goto_single_chat";
    /**
     * Matching is case-sensitive, so these two values must keep their mixed-case tails exactly;
     * "goto_sendtag" would not be recognised.
     */
    public static final String ACTION_GOTO_SEND_TAG = "goto_sendTag";
    public static final String ACTION_GOTO_SEND_SMS = "goto_sendSms";
    public static final String ACTION_GOTO_AT_SCENE_FEED_RELEASE = "goto_at_scene_feed_release";
    public static final String ACTION_GOTO_ALBUM_AT_FRIEND_FEED_RELEASE = "goto_album_at_friend_feed_release";
    public static final String ACTION_GOTO_FEED_RELEASE = "goto_feed_release";
    public static final String ACTION_GOTO_FRIEND_REQUEST = "goto_friend_request";
    public static final String ACTION_GOTO_QUESTION_LIST = "goto_question_list";
    public static final String ACTION_GOTO_FEED_FRAME = "goto_feed_frame";
    public static final String ACTION_GOTO_FRIEND_FRAME = "goto_friend_frame";
    public static final String ACTION_GOTO_NOTICE_FRAME = "goto_notice_frame";
    public static final String ACTION_GOTO_PERSONAL_FRAME = "goto_personal_frame";
    public static final String ACTION_GOTO_SESSION_LIST = "goto_session_list";
    public static final String ACTION_GOTO_URL = "goto_url";
    public static final String ACTION_GOTO_OPERATION_FEED_RELEASE = "goto_operation_feed_release";
    public static final String ACTION_GOTO_RTC_ROOM = "goto_rtc_room";

    /**
     * A new constant must also be added in registerActions, or isKnownAction will return false for
     * it.
     */
    private static Set<String> KNOWN_ACTIONS = new HashSet<>();

    static {
        registerActions();
    }

    private static void registerActions() {
        KNOWN_ACTIONS.add(ACTION_POST);
        KNOWN_ACTIONS.add(ACTION_GOTO_DEEPLINK);
        KNOWN_ACTIONS.add(ACTION_GOTO_ALERT);
        KNOWN_ACTIONS.add(ACTION_GOTO_USER_PROFILE);
        KNOWN_ACTIONS.add(ACTION_GOTO_FEED_DETAIL);
        KNOWN_ACTIONS.add(ACTION_GOTO_SINGLE_CHAT);
        KNOWN_ACTIONS.add(ACTION_GOTO_FEED_LIKE_LIST);
        KNOWN_ACTIONS.add(ACTION_GOTO_SEND_TAG);
        KNOWN_ACTIONS.add(ACTION_GOTO_SEND_SMS);
        KNOWN_ACTIONS.add(ACTION_GOTO_AT_SCENE_FEED_RELEASE);
        KNOWN_ACTIONS.add(ACTION_GOTO_ALBUM_AT_FRIEND_FEED_RELEASE);
        KNOWN_ACTIONS.add(ACTION_GOTO_FEED_RELEASE);
        KNOWN_ACTIONS.add(ACTION_GOTO_FEED_FRAME);
        KNOWN_ACTIONS.add(ACTION_GOTO_FRIEND_FRAME);
        KNOWN_ACTIONS.add(ACTION_GOTO_NOTICE_FRAME);
        KNOWN_ACTIONS.add(ACTION_GOTO_PERSONAL_FRAME);
        KNOWN_ACTIONS.add(ACTION_GOTO_FRIEND_REQUEST);
        KNOWN_ACTIONS.add(ACTION_GOTO_QUESTION_LIST);
        KNOWN_ACTIONS.add(ACTION_GOTO_SESSION_LIST);
        KNOWN_ACTIONS.add(ACTION_GOTO_URL);
        KNOWN_ACTIONS.add(ACTION_GOTO_OPERATION_FEED_RELEASE);
        KNOWN_ACTIONS.add(ACTION_GOTO_RTC_ROOM);
    }

    /**
     * Exact string lookup, so surrounding spaces or different case return false, as does null.
     */
    public static boolean isKnownAction(String action) {
        return KNOWN_ACTIONS.contains(action);
    }
}

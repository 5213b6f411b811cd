/*
 * Defines string keys and integer codes grouped per feature in nested interfaces, all compile-time
 * constants that the compiler copies into callers. Integer codes are compared only by number, and
 * several groups reuse the same numbers. Several groups also reuse the same string, such as from,
 * session.id, result_mode, fid and wowoxId. One Intent or Bundle holds one value per key, so when
 * two such constants go into the same one, the later put replaces the earlier value.
 */
package com.talvetra.framework;

/**
 * IntentKeys.java
 */
public interface IntentKeys {

    /**
     * GOTO_CODE_E and GOTO_CODE_F share 10010 and 10011 with PUBLISH_CODE_A and PUBLISH_CODE_B, so
     * a bare number cannot tell the two groups apart.
     */
    interface GotoKeys {
        int GOTO_CODE_A = 0;
        int GOTO_CODE_B = 1;
        int GOTO_CODE_C = 2;
        int GOTO_CODE_D = 3;
        int GOTO_CODE_E = 10010;
        int GOTO_CODE_F = 10011;
        int GOTO_CODE_G = 100001;

        String GOTO_TABLE_KEY = "goto.table";
        String FROM_WECHAT_KEY = "from_wechat";
        /**
         * Same goto_info value as GotoInfoKeys.GOTO_INFO_KEY, so both constants address one entry.
         */
        String GOTO_INFO_KEY2 = "goto_info";
    }

    interface FaceFeatureKeys {
        int FACE_CODE_A = 0;
        int FACE_CODE_B = 1;
        int FACE_CODE_C = 2;

        /**
         * All four face keys share the face. prefix, and the three response keys also share one
         * longer prefix.
         */
        String FEATURE_ID_KEY = "face.feature.id";
        String RESPONSE_TYPE_KEY = "face.respose.type";
        String RESPONSE_MESSAGE_KEY = "face.respose.message";
        String RESPONSE_STAR_INFO_KEY = "face.respose.star.info";
    }

    interface ChatSessionKeys {
        String CHAT_SESSION_ID_KEY = "chat.session.id";
        String CHAT_SESSION_HEAD_KEY = "chat.session.head.photo";
        String CHAT_SESSION_NICK_KEY = "chat.session.nick.name";
    }

    /**
     * USER_WOWO_ID_KEY here is user.info.wowo.id, while UserKeys.USER_WOWO_ID_KEY is wowoxId; the
     * enclosing interface decides which entry is read.
     */
    interface UserInfoKeys {
        String USER_WOWO_ID_KEY = "user.info.wowo.id";
        String USER_IS_SELF_KEY = "user.info.wowo.is_self";
        String USER_FULL_SCREEN_KEY = "user.info.wowo.full.screen";
        String USER_ENABLE_SLIDE_KEY = "user.info.wowo.enAbleSlide";
        String PROFILE_FROM_HOME_KEY = "user.profile.from.home";
        String PROFILE_FROM_IMAGE_KEY = "user.profile.from.image";
        String PROFILE_ALBUM_CLUSTER_ID_KEY = "user.profile.album.clusterId";
        String USER_SCREEN_FEATURE_KEY = "user.info.wowo.screen.feature";
        String PROFILE_FROM_PROFILE_KEY = "user.profile.from.profile";

    }

    interface BrowserImageKeys {
        /**
         * Codes 0 to 4 are consecutive and distinct within this group.
         */
        int BROWSER_CODE_A = 0;
        int BROWSER_CODE_B = 1;
        int BROWSER_CODE_C = 2;
        int BROWSER_CODE_D = 3;
        int BROWSER_CODE_E = 4;

        String BROWSER_IMAGE_FROM_TYPE_KEY = "browser.image.from.type";
        String BROWSER_IMAGE_LIST_KEY = "browser.image.list";
        String BROWSER_CURRENT_INDEX_KEY = "browser.image.current.index";
        String BROWSER_CHAT_ID_KEY = "browser.image.chat.id";
        String BROWSER_CHAT_SESSION_ID_KEY = "browser.image.chat.session.id";
        String BROWSER_FACE_NODE_KEY = "browser.image.face_node";
        String BROWSER_IMAGE_ID_KEY = "browser.image.id";
    }

    interface AlbumKeys {
        /**
         * Same session.id value as TrackingKeys.SESSION_ID_KEY.
         */
        String SESSION_ID_KEY = "session.id";
        String ALBUM_FROM_SCAN_KEY = "album.from.scan";
        String ALBUM_ENABLE_SLIDE_KEY = "album.enable.slide";
        String ALBUM_ONLY_IMAGE_KEY = "album.only.image";
        String ALBUM_SHOW_CLOSE_IMAGE_KEY = "album.show.close.image";
        /**
         * The modes 1 to 3 and the codes 10 and 20 are separate sets; ALBUM_CODE_10 and
         * ALBUM_CODE_20 equal PREVIEW_D and PREVIEW_E.
         */
        int ALBUM_MODE_A = 1;
        int ALBUM_MODE_B = 2;
        int ALBUM_MODE_C = 3;
        int ALBUM_CODE_10 = 10;
        int ALBUM_CODE_20 = 20;
        /**
         * PreviewKeys.RESULT_MODE_KEY holds the same result_mode string, so an album value and a
         * preview value put under it share one entry.
         */
        String RESULT_MODE_KEY = "result_mode";
        String RESULT_CLASS_NAME_KEY = "result_class_name";
        String ALBUM_TYPE_KEY = "album_type";
        String ALBUM_DATA_KEY = "album_data";
        String SHOW_ORIGIN_KEY = "show_origin";
        String SHOW_JUMP_KEY = "show_jump";
        String FROM_PUBLISH_KEY = "from_publish";
    }

    interface RecommendKeys {
        String RECOMMEND_TO_ALBUM_KEY = "recommend.to.album";
    }

    /**
     * TRACK codes 0 to 3 repeat numbers used by other groups, so only the key they are stored
     * under separates them.
     */
    interface TrackingKeys {
        int TRACK_A = 0;
        int TRACK_B = 1;
        int TRACK_C = 2;
        int TRACK_D = 3;

        String TRACK_ID_KEY = "track.id";
        String DATA_FROM_KEY = "data.from";
        String SESSION_ID_KEY = "session.id";
        String SELECT_INDEX_KEY = "select.index";
        String SCAN_MESSAGE_KEY = "scan.message";
        String INPUT_FILE_PATH_KEY = "input.file.path";
        String FACE_ID_KEY = "face.id";
        String IMAGE_ID_KEY = "image_id";
    }

    interface WebViewKeys {
        String WEBVIEW_URL_KEY = "webview.url";
        String FROM_TITLE_KEY = "from_title";
    }

    interface MobileKeys {
        String MOBILE_KEY = "mobile";
        String MSG_KEY = "msg";
    }

    interface SourceKeys {
        int SOURCE_ZERO = 0;

        /**
         * SourceKeys, ReferrerKeys and UrlKeys all use the string from, so these keys address one
         * entry.
         */
        String SOURCE_FROM_KEY2 = "from";
    }

    interface PublishKeys {
        int PUBLISH_CODE_A = 10010;
        int PUBLISH_CODE_B = 10011;
        int PUBLISH_CODE_C = 10012;
        int PUBLISH_ZERO = 0;

        String PUBLISH_TYPE_KEY = "publish_type";
        String PUBLISH_INFO_KEY = "publish_info";
    }

    interface PreviewKeys {
        int PREVIEW_A = 0;
        int PREVIEW_B = 1;
        int PREVIEW_C = 2;
        int PREVIEW_D = 10;
        int PREVIEW_E = 20;

        String PREVIEW_TYPE_KEY = "preview_type";
        String RESULT_MODE_KEY = "result_mode";
    }

    interface FeedKeys {
        /**
         * Matches ReportKeys.FID_KEY, so both constants refer to the same fid entry.
         */
        String FID_KEY = "fid";
        String COMMENT_ID_KEY = "comment.id";
        String SCROLL_TYPE_KEY = "scroll.type";
        String OPTIONS_KEY = "options";
        String BG_COLOR_KEY = "bgColor";
        String FEED_TYPE_KEY = "feed_type";
    }

    /**
     * These keys use camel case, unlike the dotted keys of UserInfoKeys; USER_WOWO_ID_KEY and
     * ReportKeys.WOWO_ID_KEY both hold wowoxId.
     */
    interface UserKeys {
        String USER_WOWO_ID_KEY = "wowoxId";
        String NICK_NAME_KEY = "nickName";
    }

    interface ReferrerKeys {
        int REFERRER_A = 0;
        int REFERRER_B = 1;

        String FROM_KEY = "from";
    }

    interface BlackListKeys {
        String BLACK_SIZE_KEY = "black_size";


    }

    interface ReportKeys {
        String FID_KEY = "fid";
        String WOWO_ID_KEY = "wowoxId";
        String REPORT_INDEX_KEY = "report_index";
    }

    interface EditMediaKeys {
        String EDIT_MEDIA_KEY = "key_edit_media";
    }

    interface BindKeys {
        int BIND_A = 1;
        int BIND_B = 2;

        String BIND_FROM_KEY = "KEY_BIND_FROM";
        String RESULT_VALUE_KEY = "on_result_value";
        /**
         * Repeats the value of RESULT_VALUE_KEY, so both constants read and write the same entry.
         */
        String RESULT_VALUE_KEY_ALT = "on_result_value";


        /**
         * Four distinct camel-case strings; compare them with equals, since separately built
         * strings need not be the same reference.
         */
        interface RegisterSources {
            String CLICK = "click";
            String AFTER_LOGIN = "afterLogin";
            String AFTER_REGISTER = "afterRegister";
            String COLD_START_7_DAY = "coldStart7Day";
        }

    }

    interface ProfileKeys {
        String PROFILE_FROM_KEY = "profile.from";
        String DELETE_HIS_FEED_KEY = "profile.delete.his.feed";
        String DELETE_MY_FEED_FOR_HIM_KEY = "profile.delete.my.feed.for.him";


        interface ProfileFromActions {

            String FEED = "feed";
            String FEED_COMMENT = "feedComment";
            String RECOMMEND_FRIEND = "recommendFriend";
            String REQUEST_FRIEND = "requestFriend";
            String FRIEND_LIST = "friendList";
            String NOTIFICATION_LIST = "notificationList";
            String COMMON_FRIEND = "commonFriend";
            String LIKE_LIST = "likeList";
            String GOTO = "goto";
            /**
             * The only action value that ends with an @ sign.
             */
            String TEXT = "text@";
            String BLACK_LIST = "blackList";
            String CHAT = "chat";
            String CONTACTS = "contacts";
            String QR_CODE_SCAN = "qrCodeScan";

        }

    }

    interface RecordKeys {

        String RECORD_TYPE_KEY = "recordType";
        String SELECT_IMAGE_MODE_KEY = "select.image.mode";
        /**
         * MODE_A and MODE_C are both 1, so a check against either accepts the same number.
         */
        int MODE_A = 1;
        int MODE_B = 2;
        int MODE_C = 1;

    }

    interface SchoolKeys {

        String TYPE_KEY = "type";
        String SCHOOL_BEAN_KEY = "schoolBean";
        /**
         * CompanyKeys.IS_FROM_FEED_KEY holds the same value.
         */
        String IS_FROM_FEED_KEY = "is_from_feed";
        int TYPE_A = 0;
        int TYPE_B = 1;

    }

    interface CompanyKeys {

        String COMPANY_BEAN_KEY = "companyBean";
        String IS_FROM_FEED_KEY = "is_from_feed";

    }

    interface GotoInfoKeys {
        String GOTO_INFO_KEY = "goto_info";
        String M_KEY = "m";
    }

    interface ClusterKeys {
        String CLUSTER_ID_KEY = "cluster_id";
        String IS_RECENT_KEY = "is_recent";
        String MAX_SELECT_SIZE_KEY = "max_can_selecte_size";
    }

    /**
     * TYPE_ONE and TYPE_TWO are the strings 1 and 2, not ints, so they go with string values and
     * are compared with equals.
     */
    interface CompanySearchKeys {
        String SEARCH_TYPE_KEY = "company_search_type";
        String SEARCH_TITLE_KEY = "company_search_title";
        String SEARCH_CATE_ID_KEY = "company_search_cate_id";
        String TYPE_ONE = "1";
        String TYPE_TWO = "2";
    }

    interface QrCodeKeys {
        String QR_POSITION_KEY = "qr_code_position";
    }

    interface QuestionKeys {
        String QID_KEY = "question_qid";
        String TITLE_KEY = "question_title";
    }

    interface UrlKeys {
        String URL_KEY = "mkUrl";
        String FROM_KEY = "from";
    }

    interface ShowModeKeys {
        String SHOW_MODE_KEY = "show_mode";
        /**
         * An int getter given zero as its default returns 0 when SHOW_MODE_KEY is missing, which
         * reads the same as MODE_DEFAULT.
         */
        int MODE_DEFAULT = 0;
        int MODE_ALT = 1;

        String SOURCE_FROM_KEY = "source_from";// 区分从哪个入口进入的
        /**
         * Source codes start at 1, so zero matches none of them.
         */
        int SOURCE_A = 1;
        int SOURCE_B = 2;
        int SOURCE_C = 3;

    }

    interface FaceTimeKeys {
        String FACE_TIME_NOTICE_KEY = "key_face_time_notice";
        String TARGET_WOWO_ID_KEY = "key_targer_wowoid";
    }

}

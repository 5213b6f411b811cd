/*
 * Holds the string constants shared by the networking code: relative endpoint paths, request field
 * names and the server base address. Every path constant starts with a slash and the segment v1,
 * then a service group (account, contacts, feed, setting, common, upload, operate or test), a
 * sub-area and an action, and carries no host. The field-name constants are bare names with no
 * slash. getBaseUrl is the one method and the only code that reads the private base address.
 */
package unnamed;

/**
 * Used only through static members; it keeps no instance state and declares no constructor, so
 * Java supplies a public no-argument one.
 */
public class ApiPaths {

    /**
     * Paths under /v1/test/ form their own group apart from the account, contacts and feed
     * services; this one and GET_LOG_PATH are the only two in it.
     */
    public static final String DELETE_USER_BY_UNION_ID_PATH = "/v1/test/test/deleteUserByUnionId";
    public static final String AGREE_FRIEND_REQUEST_PATH = "/v1/contacts/request/agreeFriendRequest";
    /**
     * Site lookups sit in the feed group, not in setting; this is the only constant under
     * /v1/feed/site/.
     */
    public static final String NEARBY_SITE_PATH = "/v1/feed/site/nearby";
    public static final String SEND_FEED_PATH = "/v1/feed/feed/sendFeed";
    public static final String QUERY_FEED_LIST_PATH = "/v1/feed/feed/queryFeedList";
    public static final String QUERY_MY_FEED_LIST_PATH = "/v1/feed/feed/queryMyFeedList";
    /**
     * Differs from QUERY_MY_FEED_LIST_PATH only by the New suffix, so the two name separate
     * endpoints and a caller must pick one of them.
     */
    public static final String QUERY_MY_FEED_LIST_NEW_PATH = "/v1/feed/feed/queryMyFeedListNew";
    public static final String QUERY_FEED_PATH = "/v1/feed/feed/queryFeed";
    public static final String AT_ME_FEED_LIST_PATH = "/v1/feed/feed/atMeFeedList";
    /**
     * Despite the friends wording, this path sits in the feed service under /v1/feed/feed/, not
     * under /v1/contacts/friend/ with FRIEND_LIST_PATH.
     */
    public static final String QUERY_MY_FRIENDS_LIST_PATH = "/v1/feed/feed/queryMyFriendsList";
    public static final String ADD_COMMENT_PATH = "/v1/feed/comment/addComment";
    public static final String QUERY_COMMENT_LIST_PATH = "/v1/feed/comment/queryCommentList";
    public static final String DEL_COMMENT_PATH = "/v1/feed/comment/delComment";
    public static final String DEL_FEED_PATH = "/v1/feed/feed/delFeed";
    public static final String FEED_LIKE_PATH = "/v1/feed/like/feedLike";
    public static final String FEED_LIKE_LIST_PATH = "/v1/feed/like/feedLikeList";
    /**
     * Two report groups exist: /v1/contacts/report/ for the reason list and user reports here, and
     * /v1/feed/report/ for the new-user-step and read reports further down.
     */
    public static final String REPORT_REASON_PATH = "/v1/contacts/report/reportReason";
    public static final String REPORT_USER_PATH = "/v1/contacts/report/reportUser";
    public static final String SET_SETTING_PATH = "/v1/setting/account/setSetting";
    public static final String GET_SETTING_PATH = "/v1/setting/account/getSetting";
    public static final String GET_APP_CONFIG_PATH = "/v1/setting/config/getAppConfig";
    public static final String LOGOUT_PATH = "/v1/account/login/logout";
    /**
     * Share paths are split by what is shared: the two profile shares live under
     * /v1/account/profile/, while the feed share is under /v1/feed/feed/.
     */
    public static final String SHARE_MY_INFO_TO_QQ_PATH = "/v1/account/profile/shareMyInfoToQQ";
    public static final String SHARE_MY_INFO_TO_WECHAT_PATH = "/v1/account/profile/shareMyInfoToWechat";
    public static final String SHARE_FEED_INFO_TO_WECHAT_PATH = "/v1/feed/feed/shareFeedInfoToWechat";
    public static final String COMMON_FRIENDS_PATH = "/v1/contacts/friend/commonFriends";
    public static final String GET_PROFILE_COVERS_PATH = "/v1/setting/account/getProfileCovers";
    public static final String ALTER_PROFILE_PATH = "/v1/account/profile/alterProfile";
    /**
     * Its last segment equals the value of NEW_USER_STEP_KEY, but this one is a path and that one
     * a field name, so they cannot be swapped.
     */
    public static final String NEW_USER_STEP_PATH = "/v1/feed/report/newUserStep";
    public static final String GET_FEED_EMOJI_PATH = "/v1/setting/feed/getFeedEmoji";
    public static final String GET_CONTACTS_CARD_PATH = "/v1/setting/config/getContactsCard";
    public static final String SET_OTHER_CONFIG_PATH = "/v1/setting/config/setOtherConfig";

    /**
     * Profile edits use one endpoint per section: ALTER_PROFILE_PATH, this school path and
     * ALTER_COMPANY_PATH all sit under /v1/account/profile/.
     */
    public static final String ALTER_SCHOOL_PATH = "/v1/account/profile/alterSchool";
    /**
     * From here on, path and field-name constants are interleaved; the _PATH suffix, or a leading
     * slash in the value, tells them apart.
     */
    public static final String CODE_KEY = "code";
    public static final String DEVICE_ID_KEY = "deviceId";
    public static final String CFLAG_KEY = "cflag";
    /**
     * LATITUDE_ALT_KEY and LONGITUDE_ALT_KEY further down hold these same two strings, so either
     * pair yields identical field names in a request.
     */
    public static final String LATITUDE_KEY = "lat";
    public static final String LONGITUDE_KEY = "lng";
    public static final String WECHAT_UNION_ID_KEY = "wechatUnionId";
    public static final String NICK_NAME_KEY = "nickName";
    public static final String HEAD_PHOTO_KEY = "headPhoto";
    public static final String API_TOKEN_KEY = "apiToken";
    public static final String PERSON_ID_KEY = "personId";
    public static final String FEATURE_KEY = "feature";
    public static final String IMG_INFO_KEY = "imgInfo";
    public static final String MOBILE_KEY = "mobile";
    public static final String REG_TYPE_KEY = "regType";
    public static final String VERIFY_CODE_KEY = "verifyCode";
    public static final String COUNTRY_CODE_KEY = "countryCode";
    public static final String IMG_IDS_KEY = "imgIds";
    public static final String GENDER_KEY = "gender";
    /**
     * START_OFFSET_KEY and PAGE_LIMIT_KEY below repeat these two values, so changing a field name
     * means editing both constants of each pair.
     */
    public static final String START_KEY = "start";
    public static final String LIMIT_KEY = "limit";
    /**
     * The four delete paths under /v1/setting/feed/ come in single and List pairs: delHisFeed with
     * delHisFeedList, and delMyFeedForHim with delMyFeedForHimList.
     */
    public static final String DEL_HIS_FEED_PATH = "/v1/setting/feed/delHisFeed";
    public static final String DEL_HIS_FEED_LIST_PATH = "/v1/setting/feed/delHisFeedList";
    public static final String DEL_MY_FEED_FOR_HIM_PATH = "/v1/setting/feed/delMyFeedForHim";
    public static final String DEL_MY_FEED_FOR_HIM_LIST_PATH = "/v1/setting/feed/delMyFeedForHimList";
    public static final String USER_BASE_PROFILE_PATH = "/v1/account/profile/userBaseProfile";
    public static final String GET_SCHOOL_LIST_PATH = "/v1/setting/school/getSchoolList";
    public static final String GET_DEPARTMENT_LIST_PATH = "/v1/setting/school/getDepartmentList";
    public static final String ALTER_COMPANY_PATH = "/v1/account/profile/alterCompany";
    public static final String MOTION_BLUR_PARAMS_PATH = "/v1/common/algorithm/getMotionBlurResultParams";
    public static final String UPLOAD_PHONE_PATH = "/v1/contacts/upload/phone";
    public static final String CHECK_QR_TOKEN_PATH = "/v1/common/qrcode/checkToken";
    public static final String GET_QR_CODE_PATH = "/v1/common/qrcode/getQrCode";
    public static final String MY_PROFILE_PATH = "/v1/account/profile/myProfile";
    public static final String GET_COMMON_USER_LIST_PATH = "/v1/contacts/friend/getCommonUserList";
    public static final String GET_ALL_QUESTION_PATH = "/v1/account/profile/getAllQuestion";
    public static final String ANSWER_QUESTION_PATH = "/v1/account/profile/answerQuestion";
    public static final String DEL_ANSWER_PATH = "/v1/account/profile/delAnswer";
    public static final String USER_QA_SCHOOL_WORK_PROFILE_PATH = "/v1/account/profile/userQaSchoolWorkProfile";
    public static final String GET_LOG_PATH = "/v1/test/test/getLog";
    public static final String GET_BANNER_PATH = "/v1/operate/banner/getBanner";
    /**
     * Like the my-feed-list paths above, the recommendation list comes in a plain and a New
     * variant, both under /v1/feed/recommend/.
     */
    public static final String FEED_LIST_PATH = "/v1/feed/recommend/feedList";
    public static final String FEED_LIST_NEW_PATH = "/v1/feed/recommend/feedListNew";
    public static final String BATCH_REPORT_READ_FEEDS_PATH = "/v1/feed/report/batchReportReadFeeds";
    public static final String REPORT_READ_CARD_PATH = "/v1/feed/report/reportReadCard";
    public static final String NEXT_SEE_CARD_PATH = "/v1/feed/report/nextSeeCard";
    public static final String WECHAT_LOGIN_PATH = "/v1/account/login/wechatLogin";
    public static final String ALLOW_FIND_ME_BY_MOBILE_KEY = "allowFindMeByMobile";
    public static final String ALLOW_CONTACT_KEY = "allowContact";
    public static final String IF_BLACK_KEY = "ifBlack";
    public static final String SCHOOL_NAME_KEY = "schoolName";
    public static final String SCID_KEY = "scid";
    public static final String HANDLE_KEY = "handle";
    public static final String ID_KEY = "id";
    public static final String PROFESSION_KEY = "profession";
    public static final String START_DATE_KEY = "startDate";
    public static final String JOB_KEY = "job";
    public static final String COMPANY_KEY = "company";
    public static final String END_DATE_KEY = "endDate";
    public static final String INDUSTRY_ID_KEY = "industryId";
    public static final String INDUSTRY_NAME_KEY = "industryName";
    public static final String IMAGE_ID_KEY = "imageId";
    /**
     * The value is the single letter t, so the wire name differs from the constant's name.
     */
    public static final String TIMESTAMP_KEY = "t";
    public static final String MOBILES_KEY = "mobiles";
    public static final String QID_KEY = "qid";
    public static final String ANSWER_KEY = "answer";
    public static final String LOG_KEY = "log";
    public static final String ENTER_TYPE_KEY = "enterType";
    public static final String CARD_TYPE_KEY = "cardType";
    public static final String IS_NEW_USER_KEY = "isNewUser";
    public static final String NEW_USER_STEP_KEY = "newUserStep";
    public static final String CARD_OFFSET_KEY = "cardOffset";
    public static final String EID_KEY = "eid";
    public static final String FRIEND_VERSION_KEY = "friendVersion";
    public static final String SOURCE_KEY = "source";
    public static final String WIDTH_KEY = "width";
    public static final String HEIGHT_KEY = "height";
    /**
     * Equal to LATITUDE_KEY, and the next constant equals LONGITUDE_KEY; using either of a pair
     * changes nothing in a request.
     */
    public static final String LATITUDE_ALT_KEY = "lat";
    public static final String LONGITUDE_ALT_KEY = "lng";
    public static final String KEY_WORD_KEY = "keyWord";
    public static final String START_OFFSET_KEY = "start";
    public static final String PAGE_LIMIT_KEY = "limit";
    public static final String LOC_TYPE_KEY = "locType";
    public static final String TEXT_KEY = "text";
    public static final String GUIDS_KEY = "guids";
    public static final String POSTER_KEY = "poster";
    /**
     * Fields naming other users follow one pattern: a single id in TARGET_WOWOX_ID_KEY, a list in
     * the plural TARGET_WOWOX_IDS_KEY, and likewise REPLY_WOWOX_ID_KEY and AT_WOWOX_IDS_KEY below.
     */
    public static final String TARGET_WOWOX_ID_KEY = "targetWowoxId";
    public static final String TARGET_WOWOX_IDS_KEY = "targetWowoxIds";
    public static final String TYPE_KEY = "type";
    public static final String PLAY_TYPE_KEY = "playType";
    public static final String SID_KEY = "sid";
    public static final String SITE_INFO_KEY = "siteInfo";
    public static final String BACK_COLOR_KEY = "backColor";
    public static final String FID_KEY = "fid";
    public static final String REPLY_WOWOX_ID_KEY = "replyWowoxId";
    public static final String AT_WOWOX_IDS_KEY = "atWowoxIds";
    public static final String COMMENT_ID_KEY = "commentId";
    public static final String INTERACT_NOTICE_KEY = "interactNotice";
    public static final String CHAT_NOTICE_KEY = "chatNotice";
    /**
     * Paired with CHECK_PHONE_CODE_PATH further down; both sit under /v1/common/verify/.
     */
    public static final String GET_PHONE_CODE_PATH = "/v1/common/verify/getPhoneCode";
    public static final String FEED_SIGN_KEY = "feedSign";
    public static final String PERMISSION_KEY = "permission";
    public static final String LIVE_LOG_EXTERNAL_PATH = "/v1/upload/log/liveLogExternal";
    public static final String ROOM_ENTER_PATH = "/v1/upload/log/roomEnter";
    /**
     * A compile-time constant, so its place among the public fields has no effect on
     * initialization order; getBaseUrl returns it whenever the system property is unset.
     */
    private static final String BASE_URL = "https://api.service.example";
    public static final String CHECK_PHONE_CODE_PATH = "/v1/common/verify/checkPhoneCode";
    public static final String MOBILE_LOGIN_PATH = "/v1/account/login/mobileLogin";
    public static final String REG_FINISH_PATH = "/v1/account/login/regFinish";
    public static final String IS_ONE_SELF_PATH = "/v1/account/login/isOneSelf";
    public static final String REGISTER_FACE_INFO_PATH = "/v1/account/login/registerFaceInfo";
    /**
     * Binding is symmetric: wechatBind and wechatUnbind, mobileBind and mobileUnbind, all under
     * /v1/account/bind/.
     */
    public static final String WECHAT_BIND_PATH = "/v1/account/bind/wechatBind";
    public static final String MOBILE_BIND_PATH = "/v1/account/bind/mobileBind";
    public static final String WECHAT_UNBIND_PATH = "/v1/account/bind/wechatUnbind";
    public static final String MOBILE_UNBIND_PATH = "/v1/account/bind/mobileUnbind";
    public static final String MULTI_IMAGE_UPLOAD_PATH = "/v1/upload/pic/multiImageUpload";
    public static final String REQUEST_POSSIBLE_LIST_PATH = "/v1/contacts/friend/requestPossibleList";
    public static final String CONTACT_REQUEST_PART_PATH = "/v1/contacts/friend/contactRequestPart";
    public static final String FOLLOW_LIST_PATH = "/v1/contacts/friend/followList";
    public static final String FRIEND_LIST_PATH = "/v1/contacts/friend/friendList";
    /**
     * Friend requests live under /v1/contacts/request/ (list, add, ignore, plus agree near the
     * top), while existing friendships and suggestions use /v1/contacts/friend/.
     */
    public static final String REQUEST_LIST_PATH = "/v1/contacts/request/requestList";
    public static final String ADD_FRIEND_PATH = "/v1/contacts/request/addFriend";
    public static final String IGNORE_FRIEND_REQUEST_PATH = "/v1/contacts/request/ignoreFriendRequest";
    public static final String REM_FRIEND_PATH = "/v1/contacts/friend/remFriend";
    public static final String POSSIBLE_KNOWN_LIST_PATH = "/v1/contacts/friend/possibleKnownList";
    public static final String IGNORE_POSSIBLE_KNOWN_USER_PATH = "/v1/contacts/friend/ignorePossibleKnownUser";
    public static final String BLACK_LIST_PATH = "/v1/contacts/black/blackList";
    public static final String REM_BLACK_PATH = "/v1/contacts/black/remBlack";

    /**
     * The only way to read BASE_URL, which stays private so the host is set in one place. The
     * setting "wowox.api.baseUrl" (a system property) points it at another server.
     */
    public static String getBaseUrl() {
        // System.getProperty falls back to the default only when the property is absent, and it is
        // read on each call, so a property set after startup applies to later calls.
        return System.getProperty("wowox.api.baseUrl", BASE_URL);
    }
}

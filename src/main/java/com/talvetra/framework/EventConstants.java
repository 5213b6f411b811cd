/*
 * Defines string event names for reporting, grouped by feature in EventNames, with their parameter
 * keys in ReportParamKeys. Every interface field is implicitly public static final. These are
 * compile-time constants, so the compiler copies each value into the classes that use it, and a
 * changed value reaches those classes only after they are recompiled. Anything that receives a
 * report sees the string value, never the constant name. Renaming a constant keeps the reported
 * data the same, while editing a value changes it.
 */
package com.talvetra.framework;

public interface EventConstants {

    /**
     * Values are compared as exact, case-sensitive strings; most use lower camel case, but a few
     * start with an upper-case letter or keep an upper-case run.
     */
    interface EventNames {

        // -------------------------------分享相关-----------------------------------------------
        // 分享心情给微信好友
        String STORY_WX_FRIEND = "storyWxFriend";
        // 分享自己的心情故事
        String SHARE_MY_STORY = "shareMyStory";
        // 分享别人的心情故事
        String SHARE_HIS_STORY = "shareHisStory";
        // 分享到wowo好友
        String SHARE_WOWO_FRIENDS = "shareWowoFriends";

        // ------------------------------------发送心情之后的反馈-----------------------------------------------
        // 发送心情成功
        String SEND_STORY_SUCCESS = "sendStorySuccess";
        // 发送心情失败
        String SEND_STORY_FAIL = "sendStoryFail";
        // ------------------------------------心情故事详情页-----------------------------------------------
        // 评论心情
        String STORY_COMMENT = "storyComment";
        // 赞心情
        String STORY_GOOD = "storyGood";
        // 保存心情故事到相册
        String SAVE_STORY_HOME_PAGE = "saveStoryHomePage";
        // 下载心情故事素材
        String DOWNLOAD_STORY = "downloadStory";

        // 分享故事详情到朋友圈
        String STORY_DETAIL_WX_TIMELINE = "storyDetailWxTimeLine";

        // 分享故事详情到微信好友
        String STORY_DETAIL_WX_FRIEND = "storyDetailWxFriend";

        // 分享故事详情到wowo好友
        String SHARE_DETAIL_WOWO_FRIENDS = "shareDetailWowoFriends";


        // -------------------------------发送查看卡片相关-------------------------------------------

        // 发送文本消息
        String SEND_TEXT = "sendText";
        // 文本消息发送成功
        String SEND_TEXT_SUCCESS = "sendTextSuccess";
        // 文字消息发送失败
        String SEND_TEXT_FAIL = "sendTextFail";

        // 发送图片消息
        String SEND_IMAGE = "sendImage";
        // 图片消息发送成功
        String SEND_IMAGE_SUCCESS = "sendImageSuccess";
        // 图片消息发送失败
        String SEND_IMAGE_FAIL = "sendImageFail";

        // 发送表情消息
        String SEND_GIF = "sendGif";

        // 表情消息发送成功
        String SEND_GIF_SUCCESS = "sendGifSuccess";

        // 表情消息发送失败
        String SEND_GIF_FAIL = "sendGifFail";

        // -------------------------------心情设置-------------------------------------------------
        //开始配乐页
        String START_MOOD_SETTING = "startMoodSetting";
        // 保存配乐结果
        String SAVE_BGM = "saveBGM";

        // -------------------------------扫描和分享相关-------------------------------------------------
        String SAVE_STORY = "saveStory";
        // 点击下一步时用于统计
        String STORY_NEXT_STEP = "storyNextStep";
        // 点击分享到微信朋友圈时用与上报
        String STORY_WX_TIMELINE = "storyWxTimeLine";
        String SCAN_RIGHT_TOP = "scanRightTop";
        String RECORD_RIGHT_TOP = "recordRightTop";

        String IMAGE_SCAN = "imageScan";

        //-----------------------------------------wowo 相册-----------------------------------------------------
        String SCAN_RECORD = "scanRecord";
        /**
         * Begins with an upper-case S, unlike STAR_CHANGE_FACE_FRAME_EVENT and the frame events
         * further down, so its spelling has to be copied exactly.
         */
        String SCAN_FRAME_EVENT = "ScanFrameEvent";

        String STAR_CHANGE_FACE_FRAME_EVENT = "starChangeFaceFrameEvent";


// -------------------------------好友模块上报-------------------------------------------------
        // 进入微信登录授权页
        String WECHAT_LOGIN_START = "startWeChatLogin";

        // 在新的朋友页面下拉
        String NEW_FRIEND_PULL_TO_REFRESH = "newFriendPullToRefresh";

        // 新的朋友页面下拉一屏幕
        String NEW_FRIEND_DEEP = "newFriendDeep";
        /**
         * ADD_FRIEND and AGREE_FRIEND are separate names from SEND_REQUEST, ACCEPT_REQUEST and
         * PROFILE_ADD_FRIEND, so each group keeps its own event.
         */
        String CLICK_SCAN = "clickScan";
        String ADD_FRIEND = "addFriend";
        String AGREE_FRIEND = "agreeFriend";
        String ADD_TAG = "addTag";
        String REPLY_TAG = "replyTag";
        // 点击微信邀请好友入口
        String CLICK_WECHAT_INVITE = "clickWeChatInvite";

        // 点击通讯录入口
        String CLICK_CONTACTS = "clickContacts";

        String CLICK_NEW_FRIENDS = "clickNewFriends";

        // -------------------------------个人中心模块上报-------------------------------------------------
        String GOOD = "good";
        String CANCEL_GOOD = "cancelGood";

        //------------------------------------附近模块上报---------------------------------------------------
        // 发送好友邀请
        String SEND_REQUEST = "sendRequest";
        // 忽略某个人
        String IGNORE_SOMEONE = "ignoreSomeone";
        // 接受好友邀请
        String ACCEPT_REQUEST = "acceptRequest";

        String SEE_PROFILE = "seeProfile";

        // -------------------------------引导页相关-------------------------------------------------
        // 微信登录成功
        String WECHAT_LOGIN_SUCCESS = "weChatLoginSuccess";
        // 微信登录失败
        String WECHAT_LOGIN_FAIL = "weChatLoginFail";

        /**
         * Avatar upload and registration each have a success name and a fail name, while the face
         * scan and face info steps have only a success name.
         */
        String START_REGISTER = "startRegister";

        String FACE_SCAN_SUCCESS = "faceScanSuccess";

        String FACE_INFO_SUCCESS = "faceInfoSuccess";

        String UPLOAD_AVATAR_SUCCESS = "uploadAvatarSuccess";

        String UPLOAD_AVATAR_FAIL = "uploadAvatarFail";

        String REGISTER_SUCCESS = "registerSuccess";

        String REGISTER_FAIL = "registerFail";

        // -------------------------------Feed流上报 -------------------------------------------------

        String READING_PAGE = "readingPage";

        String VIEW_FEED_ITEM = "viewFeedItem";

        String FEED_REACH_END = "feedReachEnd";

        /**
         * Feed likes and comments have only success names; nothing in this group names their
         * failure.
         */
        String LIKE_SUCCESS = "likeSuccess";

        String COMMENT_SUCCESS = "commentSuccess";

        String DELETE_FEED = "deleteFeed";

        String REFRESH_FEED = "refreshFeed";

        // -------------------------------个人主页相关-------------------------------------------------
        String PROFILE_ADD_FRIEND = "profileAddFriend";

        /**
         * Profile-page counterparts of ADD_FRIEND and ACCEPT_REQUEST, told apart by the profile
         * prefix.
         */
        String PROFILE_ACCEPT_REQUEST = "profileAcceptRequest";

        String SEE_COMMON_FRIEND = "seeCommonFriend";

        // ---------------------------------------悬浮球相关-----------------------------------------
        String SHOW_MOOD_VIEW = "showMoodView";
        String SELECT_MOOD = "selectMood";

        //------------------------------------发布相关-------------------------------------------------
        String START_PUBLISH = "startPublish";
        /**
         * Publishing has a start name, a friend-selection name, a ready name and a success-or-fail
         * pair.
         */
        String SELECT_FRIEND = "selectFriend";
        String READY_TO_PUBLISH = "readyToPublish";
        String PUBLISH_SUCCESS = "publishSuccess";
        String PUBLISH_FAIL = "publishFail";

        //---------------------------------------资源更新相关--------------------------------------
        String START_RESOURCE_UPDATE = "startResourceUpdate";

        /**
         * Outcome pair that goes with START_RESOURCE_UPDATE.
         */
        String RESOURCE_UPDATE_SUCCESS = "resourceUpdateSuccess";

        String RESOURCE_UPDATE_FAIL = "resourceUpdateFail";

        //------------------------------------已下滤镜------------------------------------------
        //查看下载后的普通滤镜，用于统计
        String NORMAL_FILTER_FRAME_EVENT = "normalFilterFrameEvent";
        /**
         * These frame events begin in lower case, like starChangeFaceFrameEvent; ScanFrameEvent is
         * the one exception in the set.
         */
        String COUPLE_FRAME_EVENT = "coupleFrameEvent";
        String LOCAL_CHANGE_FACE_FRAME_EVENT = "localChangeFaceFrameEvent";
        //------------------------------------回复小纸条相关--------------------------------------------------
        String ENTER_FLOAT_VIEW = "enterFloatView";
        String ON_JOIN_SUCCESS = "onJoinSuccess";
        //小纸条进入到聊天页
        String ENTER_CHAT = "enterChat";

        //------------------------------------face time相关---------------------------------------------------
        String ON_FACE_TIME_MENU_SHOW = "onFaceTimeMenuShow";
        /**
         * Face time names mix prefixes: some start with on and others with a verb. ON_HANG_UP and
         * FT_NETWORK keep upper-case runs, so copy those values exactly.
         */
        String ON_FACE_MENU_CLICKED = "onFaceMenuClicked";
        String IGNORE_FACE_TIME = "ignoreFaceTime";
        String SEND_FT_INVITATION = "sendFtInvitation";
        String AGREE_FT_INVITATION = "agreeFtInvitation";
        String ON_REFUSE_FT_INVITATION = "onRefuseFtInvitation";
        String ON_HANG_UP = "onHangUP";
        String FT_NETWORK = "FtNetWork";
        //------------------------------------页面上报相关---------------------------------------------------
        //发心情滑动上报
        String SCROLL_TO_CLEAR_CHAT = "scrollToClearChat";

// -------------------------------WowoLOGIN步骤点-------------------------------------------------
        String ALLOW_ALBUM_PERMISSION = "allowAlbumPermission";
        /**
         * The UI and Sys prefixes keep the three contact-permission events apart; only the Sys
         * pair has a deny name.
         */
        String UI_ALLOW_CONTACTS_PERMISSION = "UIallowContactsPermission";
        String SYS_ALLOW_CONTACTS_PERMISSION = "SysAllowContactsPermission";
        String SYS_DENY_CONTACTS_PERMISSION = "SysDenyContactsPermission";
        /**
         * Phone binding has a click name and three outcome names: success, fail and skip.
         */
        String CLICK_BIND_PHONE = "clickBindPhone";
        String BIND_PHONE_SUCCESS = "bindPhoneSuccess";
        String BIND_PHONE_FAIL = "bindPhoneFail";
        String BIND_PHONE_SKIP = "bindPhoneSkip";
        /**
         * Contact-list actions, kept apart from ADD_FRIEND and PROFILE_ADD_FRIEND by the contacts
         * prefix.
         */
        String CONTACTS_ADD_FRIEND = "contactsAddFriend";
        String CONTACTS_INVITE_FRIEND = "contactsInviteFriend";

    }

    /**
     * Parameter keys that go with the events; many values end in String although the constant
     * names do not, so trace a key by its value.
     */
    interface ReportParamKeys {
        String IS_FRIEND = "isFriendString";
        String IS_MEAN_FACE = "isMeanFaceString";
        String LENGTH = "lengthString";
        String QUALITY = "qualityString";
        String IS_FRONT = "isFrontString";
        String PERSON_COUNT = "personCountString";
        String MEAN_FACE_COST = "getMeanFaceCostString";
        String RESOURCE_VERSION = "resourceVersion";
        String STEP = "step";


        String REGISTER_FACE_COST = "registerFaceCostString";
        /**
         * Holds the same value as MEAN_FACE_COST, so either constant names one and the same
         * parameter.
         */
        String MEAN_FACE_COST_ALT = "getMeanFaceCostString";

        /**
         * Same from string as several IntentKeys groups, used here as a report parameter name.
         */
        String FROM = "from";
        String IS_FRIEND_SELECTED = "isFriendSelected";

        String GIF_ID = "gifId";
        String AT_TYPE = "atType";

        /** 心情故事详情上报 **/
        String RESOURCE_ID = "resourceId";
        //赞/取消赞的参数
        String IS_VOTE = "isVoteString";
        String EMOTE_ID = "emoteId";

        /**
         * 在新的朋友页面 关系断链类型
         */
        String RELATION = "relation";

        /** 个人主页 **/
        String INDEX = "index";
        String PAGE = "page";
        String IS_TARGET_MALE = "isTargetMaleString";
        String FEED_MEDIA = "feedMedia";

        /** 动态模块 **/
        String FEED_TYPE = "feedType";
        String IS_UNREAD_FEED = "isUnreadFeed";
        String MOOD_ID = "moodId";

        /** 举报上报 **/
        String TYPE = "type";
        String REASON = "reason";

        /**
         * 保存背景音乐
         */
        String MOOD_FILTER_ID = "moodFilterId";
        /**
         * BGMId and isBGMEdited keep BGM in upper case, while moodFilterId is plain camel case;
         * copy each value exactly.
         */
        String BGM_ID = "BGMId";
        String IS_BGM_EDITED = "isBGMEdited";

        /**
         * cameraFps and renderFPS differ in the casing of FPS, so neither can be derived from the
         * other.
         */
        String CAMERA_FPS = "cameraFps";
        String RENDER_FPS = "renderFPS";
        String TO_SCREEN_MS = "toScreenMs";
        String TO_CODEC_MS = "toCodecMs";
        String PROCESS_TIME = "processTime";

        String ANGLE = "angle";
    }


}

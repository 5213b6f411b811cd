package unnamed;

public interface ProtocolKeys {
    public static final String VERSION_PARAM = "v";
    public static final String AUTH_PARAM = "auth";
    public static final String UID_PARAM = "uid";
    public static final String AP_PARAM = "ap";
    public static final String CP_PARAM = "cp";
    public static final String EVENT_TYPE_PARAM = "etype";
    public static final String EVENT_TIME_PARAM = "et";
    public static final String EVENT_KEY_PARAM = "ek";
    public static final String EVENT_COUNT_PARAM = "ec";
    public static final String EVENT_MESSAGE_PARAM = "em";
    public static final String NAMESPACE_PARAM = "ns";
    public static final String SET_ACTION = "set";
    public static final String GET_ACTION = "get";
    public static final String RET_PARAM = "ret";
    public static final String PSC_PARAM = "psc";
    public static final String ONLINE_STATUS = "online";
    public static final String OFFLINE_STATUS = "offline";
    public static final String MSG_TYPE = "msg";
    public static final String DMSG_TYPE = "dmsg";
    public static final String SNAP_TYPE = "snap";
    public static final String GMSG_TYPE = "gmsg";
    public static final String SMSG_TYPE = "smsg";
    public static final String NOTIFY_TYPE = "nt";
    public static final String NOTIFY_V2_TYPE = "ntv2";
    public static final String BUSINESS_TYPE = "business";
    public static final String MSG_ID_PARAM = "msgid";
    public static final char FRAME_TYPE_1 = '\u0001';
    public static final String MSG_ACK_TYPE = "msg-ack";
    public static final String REMAIN_PARAM = "remain";
    public static final String MSG_FIN_TYPE = "msg-fin";
    public static final String MSG_PUSH_TYPE = "msg-psh";
    public static final String MSG_SYNC_TYPE = "msg-syn";
    public static final String NOTIFY_FLAG = "n";
    public static final String NET_TYPE = "net";
    public static final String MESSAGE_TYPE_PARAM = "mt";
    public static final String FMSG_TYPE = "fmsg";
    public static final String COMMENT_MSG_TYPE = "commentMsg";
    public static final String PRAISE_MSG_TYPE = "praiseMsg";
    public static final String UPDATE_TYPE = "update";
    public static final String SIGN_PARAM = "sign";
    public static final String COMMON_MSG_TYPE = "common-msg";
    public static final String COMMON_MSG_V2_TYPE = "common-msgv2";
    public static final String SCAN_FACE_TYPE = "scan.face";
    //
    // 消息的发送端
    public static final String FROM_PARAM = "fr";
    //
    // 消息的接收端
    public static final String TO_PARAM = "to";
    //
    // 消息的内容
    public static final String TEXT_PARAM = "text";
    //
    // 要@谁
    public static final String AT_PARAM = "at";
    //
    // @符的内容
    public static final String AT_TEXT_PARAM = "attext";
    //
    // 消息内容v2
    public static final String TEXT_V2_PARAM = "textv2";
    //
    // 消息时间戳
    public static final String TIME_PARAM = "t";
    //
    // page index
    public static final String PAGE_INDEX_PARAM = "pi";
    //
    // page offset
    public static final String PAGE_OFFSET_PARAM = "po";
    //
    // 用户的版本号
    public static final String USER_VERSION_PARAM = "uver";
    public static final String CFLAG_PARAM = "cflag";
    //
    // status code
    public static final String STATUS_PARAM = "st";
    //
    // 是否有未读消息
    public static final String UNREAD_PARAM = "unread";
    public static final String MSG_STATUS_PARAM = "msgst";
    public static final String GMSG_STATUS_PARAM = "gmsgst";
    public static final String DMSG_STATUS_PARAM = "dmsgst";
    public static final String SMSG_STATUS_PARAM = "smsgst";
    public static final String RMSG_STATUS_PARAM = "rmsgst";
    public static final String READ_PARAM = "read";
    public static final String TYPE_PARAM = "type";
    public static final String SUB_TYPE_PARAM = "stype";
    //
    // 电话本列表
    public static final String CONTACTS_PARAM = "contacts";
    public static final String WILDCARD = "*";
    public static final String LEVEL_PARAM = "lv";
    public static final String LEVELS_PARAM = "lvs";
    public static final String LEVEL_TIME_PARAM = "lt";
    public static final char FRAME_TYPE_2 = '\u0002';
    public static final char FRAME_TYPE_3 = '\u0003';
    public static final char FRAME_TYPE_4 = '\u0004';
    public static final char FRAME_TYPE_5 = '\u0005';
    public static final char CR_CHAR = '\r';
    public static final char LF_CHAR = '\n';
    public static final char RECORD_SEPARATOR = '\u001E';
    public static final char FRAME_TYPE_2_ALT = '\u0002';
    public static final char FRAME_TYPE_3_ALT = '\u0003';
    public static final String CHARSET_NAME = "UTF-8";
    public static final int TIMEOUT_SECONDS = 60;
    public static final String SEPARATOR = "_";
    public static final String ID_PARAM = "id";
    public static final String TIME_SUFFIX = "_t";
    public static final String CONN_TYPE = "conn";
    public static final String DISCONN_TYPE = "disconn";
    public static final String SAUTH_TYPE = "sauth";
    public static final String SAUTH2_TYPE = "sauth2";
    public static final String SAUTH3_TYPE = "sauth3";
    public static final String PUBLIC_KEY_PARAM = "pk";
    public static final String USER_PARAM = "u";
    public static final String CONTENT_TYPE_PARAM = "ct";
    public static final String PARAM_P = "p";
    public static final String SESSION_ID_PARAM = "sessionid";
    public static final String SID_PARAM = "sid";
}

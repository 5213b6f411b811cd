/*
 * Groups integer and string constants for chat messages, notifications, sessions, images and
 * friend lists into nested interfaces, referenced as IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_TEXT
 * and similar. Every member is a compile-time constant with no behaviour attached, so changing a
 * value changes what is compared against stored or received data.
 */
package com.lanrerix.basedataobjectbox;

public interface IMDataBaseConfig {
    interface MESSAGE {
        /**
         * Message type codes are not contiguous: 2 and 3 are unused, the video call types run 14
         * to 20, and the plain text and image types start at 101.
         */
        int MESSAGE_TYPE_NORMAL = 0;  //兼容原有单聊类型，无卡片类消息
        int MESSAGE_TYPE_TAG_PROXY = 1;  //标签回复
        int MESSAGE_TYPE_ACTION = 4;  //动作
        int MESSAGE_TYPE_NOTIFY = 5;  //广播通知
        int MESSAGE_TYPE_GIF = 6;      //gif表情
        int MESSAGE_TYPE_EMOTE = 7;      //静态图
        int MESSAGE_TYPE_NOTICE = 8;      //格式通知(如普通消息在普通聊天区，prev状态等)
        int MESSAGE_TYPE_STORY = 9;      //来自主题的消息
        int MESSAGE_TYPE_VIDEO = 10;     //视频消息
        int MESSAGE_TYPE_SHARE = 11;     //分享卡片
        int MESSAGE_TYPE_REPLY = 12;     //回复卡片
        int MESSAGE_TYPE_PROXY_1 = 13;     //自定义回复卡片1型

        int MESSAGE_TYPE_FT_INVITATION = 14;     //视频邀请型
        int MESSAGE_TYPE_FT_INVITATION_SWITCH = 15;     //视频邀请切换型
        int MESSAGE_TYPE_FT_AGREE_WAITING = 16;     //视频同意等待型
        int MESSAGE_TYPE_FT_END = 17;     //视频挂断型
        int MESSAGE_TYPE_FT_APPLY = 18;     //视频申请型
        int MESSAGE_TYPE_FT_TEXT = 19;     //视频文本消息
        int MESSAGE_TYPE_FT_APPLY_SWITCH = 20;     //视频切换型

        int MESSAGE_TYPE_TEXT = 101; //纯文本类型
        int MESSAGE_TYPE_IMAGE = 102; //图片类型

        int MESSAGE_STATUS_NONE = 0; //状态０：空
        int MESSAGE_STATUS_SENDING = 1; //状态１：自己发送的表示正在发送服务器
        int MESSAGE_STATUS_REACHED = 2; //状态２:自己发送的表示已到达服务器
        int MESSAGE_STATUS_READ = 3; //状态３：对方已读
        int MESSAGE_STATUS_ERROR = 4; //状态４：表示出错
        int MESSAGE_STATUS_PROXY_CAN_DELETE = 4; //提醒,可删除的
        int MESSAGE_STATUS_PROXY_NO_DELETE = 5; //提醒,不可删除的
        int MESSAGE_STATUS_READ_FULL_IMAGE = 6; //状态6：查看大图

        //消息超时
        long MESSAGE_TIME_OUT = 30 * 1000;
    }

    interface NOTIFY {
        //广播消息类型
        int NOTIFY_TYPE_VIDEO = 1; // 广播分享类型;
        int NOTIFY_THEME_DELETED = 1; //主题被删除

        /**
         * These values are plain strings rather than codes, so they are matched with equals
         * against whatever click target is passed around.
         */
        String GOTO_CELL_CLICK = "cell_goto";
        String GOTO_HEAD_CLICK = "avatar";
        String GOTO_NAME_CLICK = "name";
        String GOTO_DEFUALT_CLICK = "default";
    }

    interface SESSION {
        /**
         * Session IDs here are fixed strings, separate from the numeric session type codes
         * declared below.
         */
        String SESSION_ID_NOTIFICATION = "session.id.notification";
        String SESSION_ID_SHOW_LIST = "session.id.show.list";

        /**
         * Session type codes run 1 to 9 but are not declared in numeric order: DISGUSS_CHAT is 4
         * yet comes after 5 and 6.
         */
        int SESSION_TYPE_2MAN_CHAT = 1; //私聊会话 "用户 ID"

        int SESSION_TYPE_GROUP_CHAT = 2; //群聊会话 "群 ID"

        int SESSION_TYPE_NOTIFYCATION = 3; //系统通知"朋友圈消息,抢单等"

        int SESSION_TYPE_LOCAL_ASSIST = 5; //本地助手

        int SESSION_TYPE_STORY = 6; //本地小助手

        int SESSION_TYPE_DISGUSS_CHAT = 4; //聊天室

        int SESSION_TYPE_CONT_PERMISSION_LOCAL = 7; // 聊天通讯录权限提示 引导本地通讯录权限

        int SESSION_TYPE_CONT_PERMISSION_NET = 8;

        int SESSION_TYPE_OPEN_CONTACTS = 9; // 好友列表

        long SESSION_DATA_ID_SHOW_LIST = -1;
    }

    interface IMAGE {
        int TYPE_NORMAL = 0;
        int TYPE_ORIGIN = 1;
        int TYPE_LONG_IMAGE = 2;
    }

    interface FRIEND {
        int FRIEND_TYPE_MY_FRIEND = 0;
        int FRIEND_TYPE_FRIEND_REQUEST = 1;
        int FRIEND_TYPE_FRIEND_RECOMMEND = 2;
    }
}

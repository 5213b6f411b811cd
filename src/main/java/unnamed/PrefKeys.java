/*
 * Preference key names grouped by feature: user account, camera, moment filter and IM settings,
 * plus two app-level flags. Interface fields are implicitly public static final, so each key is a
 * constant. Changing a value leaves entries stored under the old key unread.
 */
package unnamed;

public interface PrefKeys {

    interface UserKeys {
        String lastPhoneNum = "userConfigLastInputPhoneNum";

        String wowoId = "userConfigWowoId";
        String login = "userConfiglogin";
        String message = "userMessage";
        String sessionId = "userConfigSessionId";
    }


    // 相机参数配置
    interface CameraKeys {
        String resolution = "key_resolution";

        String useFrontCamera = "moment_using_front_camera";
    }

    // Moment模块的配置
    interface MomentKeys {
        String filterPos = "moment_filter_pos";
    }

    interface ImKeys {

        // im相关配置
        String notifyLevel = "im.notify.lv";
        String messageLevel = "im.message.lv";

    }

    String hasInitLocalAlbum = "has_init_local_album";
    String showSplash = "show_splash";

}

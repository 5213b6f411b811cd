package unnamed;

public class MediaConstants {
    public static final String MEDIA_TAG = "media";
    public static final String MEDIA_RENDER_TAG = "mediaRender";
    /**
     * Shared log tag used by the renderers and the decoder in this package.
     */
    public static final String LOG_TAG = "wangwu";
}

package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * How SessionManager writes its session file: the text as Base64 of its UTF-8 bytes, and back.
 */
public class TextCodec {

    public static byte[] encode(String text) {
        return Base64.encode(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(byte[] data) {
        return new String(Base64.decode(data, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}

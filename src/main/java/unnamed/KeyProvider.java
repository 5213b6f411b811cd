package unnamed;

import com.galravan.codedlib.Coded;

import java.nio.charset.StandardCharsets;

/**
 * The app's key seed for the API key exchange, its version, and how a secret made from it becomes
 * the AES key of the encrypted API channel. The API server holds the same seed.
 */
public class KeyProvider {
    private static final KeyProvider INSTANCE = new KeyProvider();
    private static final int VERSION = 1;
    private static final int LUA_VERSION = 1;
    private static final byte[] KEY_SEED = "wowox-api-key-seed-v1".getBytes(StandardCharsets.UTF_8);

    public static KeyProvider getInstance() {
        return INSTANCE;
    }

    public int getVersion() {
        return VERSION;
    }

    public int getLuaVersion() {
        return LUA_VERSION;
    }

    public byte[] getKeyBytes() {
        return KEY_SEED.clone();
    }

    /**
     * The AES key a Base64 secret stands for: the secret signed with the key seed, first 32 hex
     * characters.
     */
    public String decryptAesKey(String encodedSecret) {
        byte[] secret = Base64Util.decode(encodedSecret.getBytes(StandardCharsets.UTF_8));
        return Coded.getInstance().sign(secret, KEY_SEED).substring(0, 32);
    }
}

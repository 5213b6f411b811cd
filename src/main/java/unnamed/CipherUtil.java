package unnamed;

import com.galravan.codedlib.Coded;

import java.nio.charset.StandardCharsets;

/**
 * Encrypts text under a password for storage: the app's cipher, written as Base64.
 */
public class CipherUtil {
    private static final CipherUtil INSTANCE = new CipherUtil();

    public static CipherUtil getInstance() {
        return INSTANCE;
    }

    public String encrypt(String plain, String password) {
        byte[] input = plain.getBytes(StandardCharsets.UTF_8);
        byte[] key = password.getBytes(StandardCharsets.UTF_8);
        Coded coded = Coded.getInstance();
        byte[] out = new byte[coded.getOutputSize(input.length, Coded.MODE_ENCRYPT)];
        int length = coded.encrypt(input, input.length, key, key.length, out);
        byte[] result = new byte[length];
        System.arraycopy(out, 0, result, 0, length);
        return Base64Util.encode(result);
    }

    public String decrypt(String encrypted, String password) {
        byte[] input = Base64Util.decode(encrypted.getBytes(StandardCharsets.UTF_8));
        byte[] key = password.getBytes(StandardCharsets.UTF_8);
        Coded coded = Coded.getInstance();
        byte[] out = new byte[coded.getOutputSize(input.length, Coded.MODE_DECRYPT)];
        int length = coded.decrypt(input, input.length, key, key.length, out);
        return new String(out, 0, length, StandardCharsets.UTF_8);
    }
}

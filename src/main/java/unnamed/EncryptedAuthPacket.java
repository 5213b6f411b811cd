package unnamed;

/**
 * The auth packet with its body encrypted by the channel's cipher.
 */
public class EncryptedAuthPacket extends AuthPacket {
    private final SecureChannel cipher;

    public EncryptedAuthPacket(SecureChannel cipher) {
        this.cipher = cipher;
    }

    @Override
    public byte[] getBody() {
        try {
            return cipher.encryptBytes(super.getBody());
        } catch (Exception e) {
            throw new IllegalStateException("auth encryption failed", e);
        }
    }
}

package unnamed;

import com.talvetra.framework.im.exception.DecryptionFailedException;
import com.talvetra.framework.im.exception.EncryptionFailedException;

import java.io.IOException;

import org.json.JSONException;

/**
 * Encrypts and decrypts traffic, and holds per-session state: ack ids, pending ids and the session
 * key.
 */
public interface SecureChannel {

    byte[] encryptBytes(byte[] data) throws EncryptionFailedException, IOException;
    String encryptText(String text) throws EncryptionFailedException, IOException;
    /**
     * Only decryption failure is declared; unlike the encrypt methods, no IOException.
     */
    byte[] decryptBytes(byte[] data) throws DecryptionFailedException;

    void setAckIds(int[] ackIds);
    int[] getAckIds();

    void setPendingIds(int[] pendingIds);
    int[] getPendingIds();

    void setSessionKey(String key);
    String getSessionKey();

    /**
     * Is channel ready to go
     * @return  if channel is ready
     */
    boolean isReady();

    ChannelSnapshot getSnapshot();

    void serialize(ImCommand command) throws JSONException;

    /**
     * Connect channel
     */
    void connect();

    /**
     * Disconnect from channel
     */
    void disconnect();

    /**
     * Get retry count
     * @return  retry count
     */
    int getRetryCount();
}

package unnamed;

/**
 * Settings of the encrypted API channel.
 */
public interface EncConfig {
    boolean isEnabled();

    /** Whether the URL's host takes part in the token check. */
    boolean isInWhitelist(String url);

    boolean isExchangeEnabled();

    /** The signed-in user's id, "" when nobody is signed in. */
    String getUserId();

    String getSalt();

    String getTail();

    /** The key the public key is encrypted with before it is sent as the "ck" parameter. */
    String getKey();

    /** Text signed in front of the body. */
    String getPrefix();
}

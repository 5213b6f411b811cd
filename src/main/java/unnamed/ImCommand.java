package unnamed;

/**
 * A packet as it goes on the IM socket: a 5-byte header and a body. getHeader(0) gives the header
 * for the body as it is; getHeader(n) gives it for a body of n bytes (an encrypted one).
 */
public interface ImCommand {
    byte[] getHeader(int length);

    byte[] getBody();
}

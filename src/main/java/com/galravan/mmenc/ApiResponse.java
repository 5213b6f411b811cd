package com.galravan.mmenc;

/**
 * An answer of the encrypted API channel as it came over the wire: the channel's status code (-1
 * when the server sent none, i.e. a plain answer), the raw body and the token the server sent.
 */
public class ApiResponse {
    public final int code;
    public final byte[] body;
    public final String token;

    public ApiResponse(int code, byte[] body, String token) {
        this.code = code;
        this.body = body;
        this.token = token;
    }
}

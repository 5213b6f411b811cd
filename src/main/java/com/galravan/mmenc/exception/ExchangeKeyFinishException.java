package com.galravan.mmenc.exception;

/**
 * The server refused the key and a new one was made: send the request again.
 */
public class ExchangeKeyFinishException extends Exception {
}

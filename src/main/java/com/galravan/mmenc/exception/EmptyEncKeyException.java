package com.galravan.mmenc.exception;

/**
 * No key was ready for an encrypted request: a key exchange was started, send the request again.
 */
public class EmptyEncKeyException extends Exception {
}

package com.galravan.mmenc.exception;

/**
 * The encrypted answer could not be decrypted.
 */
public class AesDecodeFaildException extends Exception {
}

package com.galravan.mmenc.exception;

/**
 * The request parameters could not be encrypted.
 */
public class AesEncodeFaildException extends Exception {
}

package com.galravan.mmenc.exception;

/**
 * The server asked for the request again with the token it has just confirmed.
 */
public class RepostWithTokenException extends Exception {
}

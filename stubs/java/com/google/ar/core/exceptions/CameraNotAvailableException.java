package com.google.ar.core.exceptions;

/**
 * Stand-in for ARCore's checked exception (com.google.ar:core, which no registry here serves) that
 * Session.update throws when the camera can't be had, as after another app took it.
 */
public class CameraNotAvailableException extends Exception {
}

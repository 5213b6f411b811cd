package com.lanrerix.wowochat.image

/**
 * Request codes shared by the album screens and the chat image panel.
 */
object ImageConstants {
    const val REQUEST_CODE_IMAGE_PREVIEW = 10012
}

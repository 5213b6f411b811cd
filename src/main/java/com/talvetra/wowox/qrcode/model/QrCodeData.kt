package com.talvetra.wowox.qrcode.model

import android.graphics.Bitmap

/** My QR code: the URL the server gave and the code drawn from it. */
class QrCodeData {
    var codeUrl: String? = null
    var bitmap: Bitmap? = null
}

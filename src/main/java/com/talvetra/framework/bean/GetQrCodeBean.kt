/*
 * Holds a read-only QR code URL that Java reads through getCodeUrl().
 */
package com.talvetra.framework.bean

class GetQrCodeBean {

    @get:JvmName("getCodeUrl")
    val codeUrl: String = ""

}

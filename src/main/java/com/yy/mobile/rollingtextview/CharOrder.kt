/*
 * Ordered character sets for digits, hex, binary and lower- and upper-case letters, as plain
 * string constants.
 */
package com.yy.mobile.rollingtextview

/**
 * Predefined character orders.
 */
object CharOrder {
    const val Number = "0123456789"
    const val Hex = "0123456789ABCDEF"
    const val Binary = "01"
    const val Alphabet = "abcdefghijklmnopqrstuvwxyz"
    const val UpperAlphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"

}

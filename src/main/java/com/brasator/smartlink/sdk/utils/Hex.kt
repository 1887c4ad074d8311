/*
 * Turns bytes into lowercase hex through a lookup table, two characters per byte.
 */
package com.brasator.smartlink.sdk.utils

object Hex {

    private val DIGITS = "0123456789abcdef".toCharArray()

    /**
     * 字节数组转十六进制字符串：小写，每字节两个字符，无分隔符
     */
    fun encodeHex(data: ByteArray): String {
        val out = StringBuilder(data.size * 2)
        for (b in data) {
            // The mask drops the sign bits that shr copies in from a negative byte.
            out.append(DIGITS[(b.toInt() shr 4) and 0x0F])
            out.append(DIGITS[b.toInt() and 0x0F])
        }
        return out.toString()
    }
}

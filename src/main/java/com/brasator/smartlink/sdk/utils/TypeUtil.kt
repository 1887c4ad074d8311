/*
 * Reads signed Kotlin numbers as unsigned bytes and words, and narrows them back.
 */
package com.brasator.smartlink.sdk.utils

object TypeUtil {

    /**
     * 按无符号数解析，eight hex digits above 7FFFFFFF wrap to a negative Int
     */
    fun parseUnsignedInt(s: String, radix: Int): Int {
        return Integer.parseUnsignedInt(s, radix)
    }

    /**
     * 字节按无符号转为0..255
     */
    fun unsignedByteToInt(b: Byte): Int {
        // A byte of -1 gives 255.
        return b.toInt() and 0xFF
    }

    /**
     * 取整数的最低字节
     */
    fun getLSBOfInt(value: Int): Byte {
        // 300 gives 0x2C, and 200 gives the byte -56.
        return (value and 0xFF).toByte()
    }
}

/*
 * Enciphers the password type and the split end time under the basecode with SuperTea, then keeps
 * the first eight output bytes modulo 10^8 as an eight-digit password.
 */
package com.brasator.smartlink.sdk.utils

import java.nio.ByteBuffer

object CreatePassword {

    /** 离线密码的位数 */
    private const val DIGITS = 8
    private const val MODULUS = 100000000L

    /**
     * 生成离线密码：endTime (yyMMddHHmm) 与 pwdType 以 basecode 为密钥经 SuperTea 加密，
     * 取前八个字节折算为固定 8 位十进制数字，保留前导零
     */
    fun Encryption(endTime: String, basecode: String, pwdType: Int): String {
        // For "2612161042" the two time words are 26121 and 61042.
        val time = endTime.toLong()
        val encode = SuperTea.btea(
            intArrayOf(pwdType, (time / 100000).toInt(), (time % 100000).toInt()),
            3,
            intArrayOf(0, 0, 0, basecode.toInt())
        )
        // floorMod keeps a negative long inside 0..99999999.
        val code = Math.floorMod(ByteBuffer.wrap(encode).long, MODULUS)
        return code.toString().padStart(DIGITS, '0')
    }
}

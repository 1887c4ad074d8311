/*
 * Runs XXTEA over Int words, enciphering or deciphering by the sign of n, and writes the result
 * out as bytes with the word order reversed.
 */
package com.brasator.smartlink.sdk.utils

import kotlin.math.abs

object SuperTea {

    private const val DELTA = -0x61c88647 // 0x9E3779B9

    /**
     * Corrected Block TEA (XXTEA)：n > 0 加密 n 个字，n < 0 解密 -n 个字，key 为四个字。
     * The words are worked on in a copy of v. The result lists them last word first, each
     * big-endian, 4·|n| bytes.
     */
    fun btea(v: IntArray, n: Int, key: IntArray): ByteArray {
        val words = v.copyOf()
        val count = abs(n)
        // With fewer than two words no rounds run, so one word comes back as its own four bytes
        // and zero words as an empty array.
        if (count > 1) {
            // Three words take 6 + 17 = 23 rounds, and two words take 32.
            var rounds = 6 + 52 / count
            if (n > 0) {
                var sum = 0
                var z = words[count - 1]
                while (rounds-- > 0) {
                    sum += DELTA
                    val e = (sum ushr 2) and 3
                    for (p in 0 until count) {
                        val y = words[(p + 1) % count]
                        words[p] += mx(sum, y, z, p, e, key)
                        z = words[p]
                    }
                }
            } else {
                // Deciphering starts from the sum that encipherment ended on and walks it back by
                // one DELTA per round.
                var sum = rounds * DELTA
                var y = words[0]
                while (rounds-- > 0) {
                    val e = (sum ushr 2) and 3
                    for (p in count - 1 downTo 0) {
                        val z = words[(p + count - 1) % count]
                        words[p] -= mx(sum, y, z, p, e, key)
                        y = words[p]
                    }
                    sum -= DELTA
                }
            }
        }
        // Words a, b come out as b's four bytes and then a's, each with its high byte first.
        val out = ByteArray(count * 4)
        for (i in 0 until count) {
            val word = words[count - 1 - i]
            for (j in 0 until 4) {
                out[i * 4 + j] = (word ushr (24 - 8 * j)).toByte()
            }
        }
        return out
    }

    /**
     * The Int additions wrap as in the 32-bit algorithm, and (p and 3) xor e picks one of the four
     * key words.
     */
    private fun mx(sum: Int, y: Int, z: Int, p: Int, e: Int, key: IntArray): Int {
        return (((z ushr 5) xor (y shl 2)) + ((y ushr 3) xor (z shl 4))) xor
                ((sum xor y) + (key[(p and 3) xor e] xor z))
    }
}

/*
 * Maps lock model numbers to device names and back, builds short names from MAC addresses, packs
 * ints into 4-byte arrays and generates primes. getLockModelByName and getDevName use the same
 * table: a five-character prefix plus one digit, with each prefix owning a band of ten model
 * numbers. randomPrime and randomKeyPair both rely on isPrime trial division. The only shared
 * state is one SecureRandom.
 */
package com.brasator.smartlink.sdk.utils

import java.security.SecureRandom
import kotlin.math.floor
import kotlin.math.sqrt

object LockUtil {

    private val secureRandom = SecureRandom()

    /**
     * 通过device.name获取门锁模型
     */
    fun getLockModelByName(lockName: String): Int {
        // lockName needs at least six characters, and the sixth must be a digit or toInt throws.
        // For example, a name starting "WSL_B3" gives 3 + 20 = 23.
        val model = lockName.substring(0, 5)
        return when (model) {
            "WSL_A" -> {
                lockName.substring(5, 6).toInt() + 1
            }
            "WSL_B" -> {
                lockName.substring(5, 6).toInt() + 20
            }
            "WSL_F" -> {
                lockName.substring(5, 6).toInt() + 70
            }
            "WSL_H" -> {
                lockName.substring(5, 6).toInt() + 10
            }
            "WSL_J" -> {
                lockName.substring(5, 6).toInt() + 60
            }
            "WSL_M" -> {
                lockName.substring(5, 6).toInt() + 40
            }
            "WSL_N" -> {
                lockName.substring(5, 6).toInt() + 30
            }
            "WSL_U" -> {
                lockName.substring(5, 6).toInt() + 50
            }
            else -> {
                // An unknown prefix gets model 1, the same value a name starting "WSL_A0"
                // produces.
                1
            }
        }
    }

    /**
     * 根据门锁型号和MAC地址获取设备名称
     */
    fun getDevName(model: Int, mac: String): String {
        // The bands are checked in ascending order, so model 23 falls into the "< 30" branch and
        // becomes "WSL_B3".
        val prefix = when {
            model < 10 -> {
                "WSL_A${model - 1}"
            }
            model < 20 -> {
                "WSL_H${model - 10}"
            }
            model < 30 -> {
                "WSL_B${model - 20}"
            }
            model < 40 -> {
                "WSL_N${model - 30}"
            }
            model < 50 -> {
                "WSL_M${model - 40}"
            }
            model < 60 -> {
                "WSL_U${model - 50}"
            }
            model < 70 -> {
                "WSL_J${model - 60}"
            }
            else -> {
                "WSL_F${model - 70}"
            }
        }
        // Takes the last five characters of the MAC. "AA:BB:CC:DD:EE:FF" gives "EE:FF", then
        // "EE_FF". A MAC shorter than five characters throws.
        val macSuffix = mac.substring(mac.length - 5, mac.length)
            .replace(':', '_')
        return "${prefix}_${macSuffix}"
    }

    /**
     * 根据MAC地址获取设备名称
     */
    fun getMacName(mac: String, name: String): String {
        val macSuffix = mac.substring(mac.length - 5, mac.length)
            .replace(':', '_')
        // Names longer than six characters are cut to their first six characters.
        val serialNum = if (name.length >= 6) name.substring(0, 6) else name
        return "${serialNum}_${macSuffix}"
    }

    /**
     * 根据MAC地址获取网关设备名称
     */
    fun getGatewayName(mac: String, name: String): String {
        // Here the colon is removed, not replaced, so "EE:FF" is appended as "EEFF" with no
        // separator.
        val macValue = mac.substring(mac.length - 5, mac.length)
            .replace(":", "")
        return name + macValue
    }

    /**
     * 去掉MAC的前两个字节，剩余部分按十六进制解析为整数
     */
    fun getMacIntValue(mac: String): Int {
        // After the colons are stripped, the first four hex digits are dropped. A six-byte MAC
        // leaves eight hex digits, which is a full 32 bits, so the parse is unsigned.
        val macNew = mac.replace(":", "").substring(4)
        return TypeUtil.parseUnsignedInt(macNew, 16)
    }

    /**
     *int转Byte数组
     */
    fun toByteArray(source: Int, len: Int): ByteArray {
        // Big-endian: the lowest byte goes to index 3, and positions beyond len stay zero. Source
        // 0x01020304 with len 2 gives [0, 0, 3, 4].
        val arr = byteArrayOf(0, 0, 0, 0)
        for (i in 0 until 4) {
            if (i < len) {
                val offset = 8 * i
                arr[3 - i] = (source shr offset and 0xFF).toByte()
            }
        }
        return arr
    }

    /**
     *int转Byte数组
     */
    fun toByteArray2(source: Int, len: Int): ByteArray {
        val arr = byteArrayOf(0, 0, 0, 0)
        for (i in 0 until 4) {
            if (i < len) {
                val offset = 8 * i // 低位在前，高位在后
                // The same bytes in reverse order. Source 0x01020304 with len 2 gives [4, 3, 0,
                // 0].
                arr[i] = (source shr offset and 0xFF).toByte()
            }
        }
        return arr
    }

    /**
     * 在baseCode两侧查找第n个6k±1形式的质数，返回[较小的质数, 较大的质数]
     */
    fun randomKeyPair(baseCode: Int, n: Int): IntArray {
        var lowerKey = 0
        var upperKey = 0
        // Integer division, so 6 * key is at most baseCode and the candidates around it are
        // 6k-1 and 6k+1.
        val key = baseCode / 6
        var upperIndex = 1
        var lowerIndex = 1
        var j = 0
        // Widens j until both sides are found. Upper candidates must be strictly above baseCode
        // and lower ones strictly below. n must be at least 1. For baseCode 30 and n 1, key is 5:
        // 31 is the first upper prime and 29 the first lower prime, giving [29, 31].
        while (lowerKey == 0 || upperKey == 0) {
            if (upperKey == 0) {
                if (6 * (key + j) - 1 > baseCode && isPrime(6 * (key + j) - 1)) {
                    if (upperIndex == n) {
                        upperKey = 6 * (key + j) - 1
                    }
                    upperIndex += 1
                }
                if (upperKey == 0 && 6 * (key + j) + 1 > baseCode && isPrime(6 * (key + j) + 1)) {
                    if (upperIndex == n) {
                        upperKey = 6 * (key + j) + 1
                    }
                    upperIndex += 1
                }
            }
            if (lowerKey == 0) {
                if (6 * (key - j) + 1 < baseCode && isPrime(6 * (key - j) + 1)) {
                    if (lowerIndex == n) {
                        lowerKey = 6 * (key - j) + 1
                    }
                    lowerIndex += 1
                }
                if (lowerKey == 0 && 6 * (key - j) - 1 < baseCode && isPrime(6 * (key - j) - 1)) {
                    if (lowerIndex == n) {
                        lowerKey = 6 * (key - j) - 1
                    }
                    lowerIndex += 1
                }
            }
            j += 1
        }
        return intArrayOf(lowerKey, upperKey)
    }


    fun randomPrime(): Int {
        // The base lies in [10,000,000, 100,000,000), so it is an eight-digit value before
        // adjustment.
        val base = floor(
            secureRandom.nextDouble() * 90000000 + 10000000
        ).toInt()
        if (isPrime(base)) {
            return base
        }
        var offset = 0
        // Alternately tests base + offset, then base - offset, so when two primes are equally
        // close the higher one wins.
        do {
            ++offset
            if (isPrime(base + offset)) {
                return base + offset
            }
        } while (!isPrime(base - offset))
        return base - offset
    }

    /**
     * 判断一个正整数是否为质数
     *
     * @param num
     * @return -- true:是质数；false:不是质数
     */
    fun isPrime(num: Int): Boolean {
        if (num == 2) {
            return true
        } else if (num < 2 || num % 2 == 0) {
            return false
        }
        // Even numbers are already rejected, so only odd divisors up to the square root are tried.
        for (i in 3..sqrt(num.toDouble()).toInt() step 2) {
            if (num % i == 0) {
                return false
            }
        }
        return true
    }
}

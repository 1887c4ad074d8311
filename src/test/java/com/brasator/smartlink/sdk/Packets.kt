/*
 * Shared test helpers: LockTest gives each command test a manager, a name and a basecode; reply
 * and payloadOf build and check framed packets; and decipher undoes SuperTea's reversed word
 * order.
 */
package com.brasator.smartlink.sdk

import com.brasator.smartlink.sdk.utils.SuperTea
import org.junit.Assert.assertEquals
import org.junit.Before
import java.nio.ByteBuffer
import java.util.Date
import java.util.TimeZone

/** What the command tests share: a manager, one lock's name and basecode, two times read in UTC. */
abstract class LockTest(val name: String) {
    val manager = LockCmdManager()
    val basecode = 12345678
    /**
     * Start is 1_800_000_000 s, and end is one day (86_400 s) later.
     */
    val start = Date(1_800_000_000_000L)
    val end = Date(1_800_086_400_000L)

    @Before
    fun utc() {
        // The Calendar fields that the tests build and read depend on the default zone, so the
        // zone is fixed first.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
    }

    fun parse(packet: ByteArray) = manager.parseBytes(name, basecode, packet)
}

/** A reply as a lock sends it: 0xAA 0xAA, command, payload length, payload, checksum. */
fun reply(cmd: Int, vararg payload: Int): ByteArray {
    val packet = bytes(0xAA, 0xAA, cmd, payload.size, *payload)
    return packet + checksum(packet)
}

/** The low byte of the bytes' unsigned sum. */
fun checksum(packet: ByteArray) = packet.sumOf { it.toInt() and 0xFF }.toByte()

fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }

/** Checks a command's header, length byte and checksum, and returns its payload. */
fun payloadOf(packet: ByteArray, cmd: Int): ByteArray {
    val length = packet[3].toInt() and 0xFF
    assertEquals(bytes(0xAA, 0xAA, cmd).toList(), packet.take(3))
    // The packet holds four header bytes, the payload and one checksum byte.
    assertEquals(length + 5, packet.size)
    assertEquals(checksum(packet.copyOf(packet.size - 1)), packet.last())
    return packet.copyOfRange(4, 4 + length)
}

/** Deciphers two enciphered words under basecode, as the lock does; gives them in the order they were enciphered. */
fun decipher(enciphered: ByteArray, basecode: Int): IntArray {
    val words = ByteBuffer.wrap(enciphered)
    // btea writes the last word first, so these first four bytes are the second enciphered word.
    // The words are put back in order before deciphering and swapped again afterwards.
    val last = words.int
    val plain = ByteBuffer.wrap(SuperTea.btea(intArrayOf(words.int, last), -2, intArrayOf(0, 0, 0, basecode)))
    val plainLast = plain.int
    return intArrayOf(plain.int, plainLast)
}

fun ByteArray.int(at: Int) = ByteBuffer.wrap(this, at, 4).int

/*
 * Parses 36-character hyphenated UUID text into a UUID, throwing IllegalArgumentException on a
 * wrong length or hyphen, or on a non-hex character with its index. A lookup table maps character
 * codes to digit values; two digits make a byte, bytes build 16- and 32-bit groups, and the groups
 * are shifted into the two longs.
 */
package text

import java.util.UUID

object UuidParser {
    /**
     * Indexed by character code; every entry not set in init stays -1.
     */
    private val HEX_VALUES: IntArray = IntArray(0x7F)

    init {
        HEX_VALUES.fill(-1)
        for (i in 0 until 10) {
            HEX_VALUES[i + '0'.code] = i
        }
        for (i in 0 until 6) {
            HEX_VALUES[i + 'a'.code] = i + 10
            HEX_VALUES[i + 'A'.code] = i + 10
        }
    }

    private fun parseHexByte(uuid: String, offset: Int): Int {
        val c0 = uuid[offset]
        val c1 = uuid[offset + 1]

        if (c0.code <= 0x7F && c1.code <= 0x7F) {
            // A -1 entry keeps the combined value negative whether it is shifted or or-ed in, so
            // one check rejects either bad digit; for example 'a' and 'F' give 0xAF, which is 175.
            val i = (HEX_VALUES[c0.code] shl 4) or HEX_VALUES[c1.code]
            if (i >= 0) return i
        }

        // Reports the second character and its index when the first is a valid digit, otherwise
        // the first.
        throwNonHex(uuid, if (c0.code <= 0x7F && HEX_VALUES[c0.code] >= 0) offset + 1 else offset, if (c0.code <= 0x7F && HEX_VALUES[c0.code] >= 0) c1 else c0)
    }

    private fun parseIntHex(uuid: String, offset: Int): Int {
        val b0 = parseHexByte(uuid, offset)
        val b1 = parseHexByte(uuid, offset + 2)
        val b2 = parseHexByte(uuid, offset + 4)
        val b3 = parseHexByte(uuid, offset + 6)
        // Each byte is 0 to 255, so the shifted parts never overlap and + acts as or; a leading
        // byte of 0x80 or more makes the Int negative.
        return (b0 shl 24) + (b1 shl 16) + (b2 shl 8) + b3
    }

    private fun parseShortHex(uuid: String, offset: Int): Int {
        val b0 = parseHexByte(uuid, offset)
        val b1 = parseHexByte(uuid, offset + 2)
        return (b0 shl 8) + b1
    }

    private fun throwInvalid(id: String): Nothing {
        throw IllegalArgumentException("Invalid UUID: \"$id\"")
    }

    private fun throwNonHex(uuid: String, offset: Int, c: Char): Nothing {
        throw IllegalArgumentException("Non-hex character '$c' (value 0x${c.code.toString(16)}) at index $offset is not valid in UUID string: $uuid")
    }

    fun parse(id: String): UUID {
        // Length and hyphen positions are checked before any digit is read, so every later offset
        // stays inside the string.
        if (id.length != 36
            || id[8] != '-'
            || id[13] != '-'
            || id[18] != '-'
            || id[23] != '-') {
            throwInvalid(id)
        }

        // toLong sign-extends a negative first group, but shl 32 pushes those extra bits out, so
        // the sum holds exactly the 8, 4 and 4 hex digits.
        val mostSigBits = (parseIntHex(id, 0).toLong() shl 32) +
                (parseShortHex(id, 9).toLong() shl 16) +
                parseShortHex(id, 14).toLong()

        // The last group is taken as an unsigned 32-bit value
        val leastSigBits = (parseShortHex(id, 19).toLong() shl 48) +
                (parseShortHex(id, 24).toLong() shl 32) +
                (parseIntHex(id, 28).toLong() shl 32).ushr(32)

        return UUID(mostSigBits, leastSigBits)
    }
}

/*
 * Encodes byte arrays as padded Base64 text, with either the standard alphabet or the URL-safe
 * one. Both public entry points share encodeWithAlphabet. It turns each three input bytes into
 * four six-bit indices, looks each index up in the chosen alphabet, and pads a short final group
 * with '='.
 */
package app.util

import java.io.UnsupportedEncodingException

object Base64Encoder {
    /**
     * Index 0–63 maps each six-bit value to its output character: A–Z, a–z, 0–9, then '+' and '/'.
     */
    private val STANDARD_ALPHABET: ByteArray =
        byteArrayOf(
            charToByte('A'),
            charToByte('B'),
            charToByte('C'),
            charToByte('D'),
            charToByte('E'),
            charToByte('F'),
            charToByte('G'),
            charToByte('H'),
            charToByte('I'),
            charToByte('J'),
            charToByte('K'),
            charToByte('L'),
            charToByte('M'),
            charToByte('N'),
            charToByte('O'),
            charToByte('P'),
            charToByte('Q'),
            charToByte('R'),
            charToByte('S'),
            charToByte('T'),
            charToByte('U'),
            charToByte('V'),
            charToByte('W'),
            charToByte('X'),
            charToByte('Y'),
            charToByte('Z'),
            charToByte('a'),
            charToByte('b'),
            charToByte('c'),
            charToByte('d'),
            charToByte('e'),
            charToByte('f'),
            charToByte('g'),
            charToByte('h'),
            charToByte('i'),
            charToByte('j'),
            charToByte('k'),
            charToByte('l'),
            charToByte('m'),
            charToByte('n'),
            charToByte('o'),
            charToByte('p'),
            charToByte('q'),
            charToByte('r'),
            charToByte('s'),
            charToByte('t'),
            charToByte('u'),
            charToByte('v'),
            charToByte('w'),
            charToByte('x'),
            charToByte('y'),
            charToByte('z'),
            charToByte('0'),
            charToByte('1'),
            charToByte('2'),
            charToByte('3'),
            charToByte('4'),
            charToByte('5'),
            charToByte('6'),
            charToByte('7'),
            charToByte('8'),
            charToByte('9'),
            charToByte('+'),
            charToByte('/'),
        )

    /**
     * Matches the standard alphabet except that indices 62 and 63 are '-' and '_'; padding is
     * still '='.
     */
    private val URL_SAFE_ALPHABET: ByteArray =
        byteArrayOf(
            charToByte('A'),
            charToByte('B'),
            charToByte('C'),
            charToByte('D'),
            charToByte('E'),
            charToByte('F'),
            charToByte('G'),
            charToByte('H'),
            charToByte('I'),
            charToByte('J'),
            charToByte('K'),
            charToByte('L'),
            charToByte('M'),
            charToByte('N'),
            charToByte('O'),
            charToByte('P'),
            charToByte('Q'),
            charToByte('R'),
            charToByte('S'),
            charToByte('T'),
            charToByte('U'),
            charToByte('V'),
            charToByte('W'),
            charToByte('X'),
            charToByte('Y'),
            charToByte('Z'),
            charToByte('a'),
            charToByte('b'),
            charToByte('c'),
            charToByte('d'),
            charToByte('e'),
            charToByte('f'),
            charToByte('g'),
            charToByte('h'),
            charToByte('i'),
            charToByte('j'),
            charToByte('k'),
            charToByte('l'),
            charToByte('m'),
            charToByte('n'),
            charToByte('o'),
            charToByte('p'),
            charToByte('q'),
            charToByte('r'),
            charToByte('s'),
            charToByte('t'),
            charToByte('u'),
            charToByte('v'),
            charToByte('w'),
            charToByte('x'),
            charToByte('y'),
            charToByte('z'),
            charToByte('0'),
            charToByte('1'),
            charToByte('2'),
            charToByte('3'),
            charToByte('4'),
            charToByte('5'),
            charToByte('6'),
            charToByte('7'),
            charToByte('8'),
            charToByte('9'),
            charToByte('-'),
            charToByte('_'),
        )

    private fun charToByte(c: Char) = c.code.toByte()

    /**
     * Keeps the sign, so bytes 0x80–0xFF come out negative. Every use masks the value before
     * shifting.
     */
    private fun byteToInt(b: Byte) = b.toInt()

    private fun encodeWithAlphabet(
        ba: ByteArray,
        map: ByteArray,
    ): String {
        val baOffset = 0
        val baLen = ba.size
        val size2batch = 3
        // Four characters per started three-byte group, padding included. For example, 5 bytes
        // give (5+2)/3 = 2 groups and an 8-byte buffer, while an empty array gives an empty
        // string.
        val size2batchLen = (baLen + (size2batch - 1)) / size2batch
        val size4batch = 4
        val chunkLen = size4batch * size2batchLen
        var outIdx = 0
        val buffer = ByteArray(chunkLen)
        // Start of the partial last group: for 5 bytes it is 3, leaving 2 bytes for the tail.
        val baEnd = baLen - baLen % 3
        // Kotlin infix calls bind left to right, so "b and 3 shl 4" is (b and 3) shl 4. For "Man"
        // = 77, 97, 110: 77 shr 2 = 19 gives 'T'; 16 or 6 = 22 gives 'W'; 4 or 1 = 5 gives 'F';
        // and 110 and 63 = 46 gives 'u', making TWFu.
        for (baIdx in baOffset until baEnd step 3) {
            buffer[outIdx] = map[(byteToInt(ba[baIdx]) and 0xFF) shr 2]
            buffer[outIdx + 1] =
                map[(byteToInt(ba[baIdx]) and '\u0003'.code shl 4) or ((byteToInt(ba[baIdx + 1]) and 0xFF) shr 4)]
            buffer[outIdx + 2] =
                map[(byteToInt(ba[baIdx + 1]) and 15 shl 2) or ((byteToInt(ba[baIdx + 2]) and 0xFF) shr 6)]
            buffer[outIdx + 3] = map[byteToInt(ba[baIdx + 2]) and 0x3F]
            outIdx += 4
        }
        when (baLen % size2batch) {
            0 -> {
            }

            // One leftover byte gives two characters and "==": 'M' (77) gives 19 'T' and 16 'Q',
            // so TQ==.
            1 -> {
                buffer[outIdx] = map[(byteToInt(ba[baEnd]) and 0xFF) shr 2]
                buffer[outIdx + 1] = map[(byteToInt(ba[baEnd]) and '\u0003'.code shl 4)]
                buffer[outIdx + 2] = charToByte('=')
                buffer[outIdx + 3] = charToByte('=')
            }

            // Two leftover bytes give three characters and one '=': "Ma" gives T, W and (97 and
            // 15) shl 2 = 4 'E', so TWE=.
            2 -> {
                buffer[outIdx] = map[(byteToInt(ba[baEnd]) and 0xFF) shr 2]
                buffer[outIdx + 1] =
                    map[(byteToInt(ba[baEnd]) and '\u0003'.code shl 4) or ((byteToInt(ba[baEnd + 1]) and 0xFF) shr 4)]
                buffer[outIdx + 2] = map[(byteToInt(ba[baEnd + 1]) and 15) shl 2]
                buffer[outIdx + 3] = charToByte('=')
            }
        }

        return try {
            // Every buffer byte is an alphabet character or '=', all ASCII, so each byte becomes
            // exactly one character.
            buffer.toString(Charsets.US_ASCII)
        } catch (e: UnsupportedEncodingException) {
            throw AssertionError(e)
        }
    }

    fun encode(byteArray: ByteArray): String = encodeWithAlphabet(byteArray, STANDARD_ALPHABET)

    fun encodeUrlSafe(byteArray: ByteArray): String = encodeWithAlphabet(byteArray, URL_SAFE_ALPHABET)
}

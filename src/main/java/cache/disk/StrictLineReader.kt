package cache.disk

import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.EOFException
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset

private const val LF: Byte = '\n'.code.toByte()

private const val CR: Byte = '\r'.code.toByte()

/**
 * Lines end at LF; a CR just before it is dropped. A final line without LF is never returned: end
 * of stream throws EOFException.
 */
class StrictLineReader(
    private val input: InputStream,
    private val charset: Charset,
) : Closeable {
    // Null once closed; readLine then throws.
    private var buf: ByteArray? = ByteArray(8192)

    /** Start of the buffered data; {@code buf} holds it in positions {@code [pos, limit)}. */
    private var pos = 0

    /** One past the last buffered byte; -1 once a fill has been forced. */
    private var limit = 0

    @Throws(IOException::class)
    private fun fill() {
        val result = input.read(buf, 0, buf!!.size)
        if (result == -1) throw EOFException()
        pos = 0
        limit = result
    }

    @Throws(IOException::class)
    override fun close() {
        synchronized(input) {
            if (buf != null) {
                buf = null
                input.close()
            }
        }
    }

    val isEof: Boolean
        get() = limit == -1

    @Throws(IOException::class)
    fun readLine(): String {
        synchronized(input) {
            if (buf == null) throw IOException("LineReader is closed")
            if (pos >= limit) {
                // Read new input.
                fill()
            }

            // Search for LF in the buffer.
            for (i in pos..limit - 1) {
                if (buf!![i] == LF) {
                    // An LF at pos means an empty line; the byte before pos is not examined.
                    val lineEnd = if (i != pos && buf!![i - 1] == CR) (i - 1) else i
                    val res = String(buf!!, pos, lineEnd - pos, charset)
                    pos = i + 1
                    return res
                }
            }
            // Did not find end of line. Allocate space and continue reading.
            val out: ByteArrayOutputStream =
                object : ByteArrayOutputStream(limit - pos + 80) {
                    // buf and count here are the output stream's own fields. A CR ending one fill
                    // is dropped when its LF starts the next.
                    override fun toString(): String {
                        var length = count
                        if (length > 0 && (buf[length - 1] == CR)) {
                            length--
                        }
                        return String(buf, 0, length, charset)
                    }
                }
            while (true) {
                out.write(buf, pos, limit - pos)
                // If this fill hits end of stream, limit stays -1 and isEof reports true.
                limit = -1 // Force a fill.
                fill()
                // Search for LF.
                var i = pos
                while (i <= limit - 1) {
                    if (buf!![i] == LF) {
                        if (i != pos) out.write(buf, pos, i - pos)
                        pos = i + 1
                        return out.toString()
                    }
                    i++
                }
            }
        }
    }
}

/*
 * Small helpers for random strings and for building JSON objects from key-value pairs.
 */
package net.cydalio.app.lib.utils

import org.json.JSONObject

object GeneratorUtils {
    fun randomString(length: Int, mode: Mode = Mode.ALPHANUMERIC): String {
        val charset = when(mode) {
            Mode.NUMERIC -> "0123456789"
            Mode.ALPHA -> "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
            Mode.ALPHANUMERIC -> "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
        }

        return StringBuilder().apply {
            val max = charset.length
            repeat(length) {
                // Math.random() is below 1, so the index stays in 0 to max-1: for NUMERIC, 0.73
                // times 10 gives index 7, character '7'.
                append(charset[(Math.random() * max).toInt()])
            }
        }.toString()
    }

    fun toJson(vararg pairs: Pair<String, Any?>): JSONObject {
        val json = JSONObject()
        pairs.forEach {
            // A repeated key overwrites the earlier value, and in org.json a null value removes
            // the key instead of storing null.
            json.put(it.first, it.second)
        }
        return json
    }

    enum class Mode {
        ALPHA,
        NUMERIC,
        ALPHANUMERIC
    }
}

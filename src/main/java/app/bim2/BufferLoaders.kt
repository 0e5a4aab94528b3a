/*
 * Loads an asset or a file whole into a ByteBuffer that wraps a byte array; `use` closes each
 * stream, even on failure.
 */
package app.bim2

import android.content.Context
import java.io.File
import java.io.FileInputStream
import java.nio.ByteBuffer

/**
 * The array is sized from available() and filled by a single read() call.
 */
fun loadAsset(context: Context, assetName: String) =
        context.assets.open(assetName).use { input ->
            ByteBuffer.wrap(ByteArray(input.available()).apply { input.read(this) })
        }

fun loadFile(fileName: String) =
        FileInputStream(File(fileName)).use { input ->
            ByteBuffer.wrap(ByteArray(input.available()).apply { input.read(this) })
        }

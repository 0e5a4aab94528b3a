/*
 * Loads a preview bitmap for a file URL through PdfBitmapLoader and exposes the outcome as Compose
 * state. The state starts as Loading, the first load begins as soon as the object is built, and
 * the success, locked and failure callbacks set Success, Locked and Empty respectively.
 */
package image

import android.graphics.Bitmap
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.lib.PdfBitmapLoader

class FileLoader(
    private val fileUrl: String,
    private val fileDir: CacheDirectory,
    private val pdfPreviewHandler: PdfBitmapLoader,
) {
    var state: FileLoadState by mutableStateOf<FileLoadState>(FileLoadState.Loading)
        private set

    init {
        load()
    }

    /**
     * A repeat call does not reset state to Loading; the previous state stays until a callback
     * fires.
     */
    fun load() {
        this.pdfPreviewHandler.load(
            fileUrl = fileUrl,
            fileDir = fileDir,
            success = {
                state = FileLoadState.Success(it)
            },
            locked = {
                state = FileLoadState.Locked
            },
            failure = {
                state = FileLoadState.Empty
            },
        )
    }

    sealed class FileLoadState {
        data object Empty : FileLoadState()

        data object Loading : FileLoadState()

        data class Success(
            val result: Bitmap,
        ) : FileLoadState()

        data object Locked : FileLoadState()
    }
}

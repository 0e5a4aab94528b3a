/*
 * Static composition locals for image fetching, file caching, PDF bitmap loading and bottom sheet
 * state; reading one with no provider throws.
 */
package app.ui.compose

import androidx.compose.material3.SheetState
import androidx.compose.runtime.staticCompositionLocalOf
import image.ImageFetcher
import net.cydalio.app.lib.FilesCacher
import net.cydalio.app.lib.PdfBitmapLoader

val LocalImageFetcher = staticCompositionLocalOf<ImageFetcher> { noLocalProvidedFor("ImageFetcher") }
val LocalFilesCacher = staticCompositionLocalOf<FilesCacher> { noLocalProvidedFor("FilesCacher") }
val LocalPdfPreviewHandler = staticCompositionLocalOf<PdfBitmapLoader> { noLocalProvidedFor("PdfPreviewHandler") }
val LocalBottomSheetState = staticCompositionLocalOf<SheetState> { noLocalProvidedFor("BottomSheetState") }

/**
 * Typed Nothing so it serves as every default factory; error throws IllegalStateException naming
 * the local.
 */
private fun noLocalProvidedFor(name: String): Nothing {
    error("CompositionLocal $name not present")
}

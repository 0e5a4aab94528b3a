/*
 * Closed set of file extensions grouped into PDF, image and video kinds; dottedExtension prefixes
 * a dot, so PngExtension gives ".png".
 */
package net.cydalio.app.lib

sealed class FileExtension(val extension: String) {
    object PdfExtension : FileExtension("pdf")

    sealed class ImageExtension(extension: String) : FileExtension(extension) {
        object PngExtension : ImageExtension("png")
        object JpegExtension : ImageExtension("jpeg")
    }

    sealed class VideoExtension(extension: String) : FileExtension(extension) {
        object Mp4Extension : VideoExtension("mp4")
    }

    val dottedExtension: String
        get() = ".$extension"
}

/*
 * Derives file names, extensions and MIME types for cached and local files: URLs become a hashed
 * base name plus a sanitized extension, and extensions or MIME types are checked against a fixed
 * set of image types. The private extractors feed both the name builders and the image checks.
 */
package app.util

import android.content.ContentResolver
import android.net.Uri
import android.webkit.MimeTypeMap
import java.util.Locale
import text.StringNormalizer

object CacheKeys {
    private val IMAGE_MIME_PATTERN = "image/(jpg|jpeg|gif|png|bmp|webp|[*])".toRegex(RegexOption.IGNORE_CASE)
    private val EXTENSION_PATTERN = "(jpg|jpeg|gif|png|bmp|webp|[*])".toRegex(RegexOption.IGNORE_CASE)

    private fun buildSafeFileName(safeBaseFileName: String, safeExtension: String?): String {
        val maxBytes = 120
        return TextHelper.fitNameWithExtension(safeBaseFileName, safeExtension, ".", maxBytes)
    }

    private fun extractFileExtension(fileName: String?): String? {
        if (fileName.isNullOrBlank()) {
            return null
        }
        // Takes the text after the last dot: report.pdf gives pdf, archive. gives null, and
        // .hidden gives hidden.
        var index = fileName.lastIndexOf('.')
        if (index >= 0 && index < fileName.length - 1) return fileName.substring(index + 1)
        return null
    }

    private fun extractUrlExtension(urlString: String?): String? {
        when {
            urlString.isNullOrBlank() -> {
                // no op
            }
            // Only a dot after the last slash counts, so host/v1.2/file yields null while
            // host/a/b.png yields png; with neither character, -1 > -1 is false.
            urlString.lastIndexOf('.') > urlString.lastIndexOf('/') -> {
                return extractFileExtension(urlString)
            }
        }
        return null
    }

    fun getMimeType(contentResolver: ContentResolver, uri: Uri, fileName: String?): String? {
        // Content URIs are answered by their provider; other schemes go through the extension
        // lookup below.
        if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            return contentResolver.getType(uri)
        }
        val fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
        val mimeType =
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.lowercase(Locale.US))
        return when {
            // When the URL's extension maps to nothing, the extension from fileName is tried; with
            // none, the blank or null result stands.
            mimeType.isNullOrBlank() -> {
                val extension = extractFileExtension(fileName)?.lowercase(Locale.US)
                if (extension != null) MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
                else mimeType
            }
            else -> mimeType
        }
    }

    fun extractFileName(urlString: String): String = buildUrlFileName(urlString)

    /** The file name with its extension replaced by [extension] (added when it has none); null for a blank name. */
    fun withExtension(fileName: String?, extension: String): String? {
        if (fileName.isNullOrBlank()) return null
        val dot = fileName.lastIndexOf('.')
        // dot > 0 keeps a leading-dot name whole: My File.docx with pdf gives My_File.pdf, but
        // .docx with pdf gives .docx.pdf.
        val base = if (dot > 0) fileName.substring(0, dot) else fileName
        // The name keys a cache file (the PDF viewer's export copy), which takes no white space.
        return "${base.replace(Regex("\\s+"), "_")}.$extension"
    }

    fun buildUrlFileName(urlString: String): String {
        // The URL's hash is the base name, so equal URLs map to the same cache file.
        return buildSafeFileName(
            TextHelper.hash(urlString, true),
            TextHelper.replaceNonWordChars(extractUrlExtension(urlString), "_")
        )
    }

    fun getFileExtension(fileName: String?): String? {
        return extractFileExtension(fileName)?.let { StringNormalizer.normalize(it) }
    }

    fun getUrlExtension(urlString: String?): String? {
        return extractUrlExtension(urlString)?.let { StringNormalizer.normalize(it) }
    }

    fun isImageUrl(fileUrl: String?): Boolean {
        return getUrlExtension(fileUrl)?.matches(EXTENSION_PATTERN) ?: false
    }

    fun isImageMimeType(mimeType: String?): Boolean {
        return mimeType?.matches(IMAGE_MIME_PATTERN) ?: false
    }

    fun String?.buildLocalFileName(extension: String?): String? {
        val fixedName = TextHelper.removeIllegalFileNameChars(this)
        return fixedName?.let {
            // An extension is appended only when the name lacks one; that check runs on the raw
            // receiver, not on the cleaned name.
            val safeName =
                if (extractFileExtension(this) == null) buildSafeFileName(it, extension)
                else it
            return with(TextHelper) { safeName.replaceWhitespace("_") }
        }
    }
}

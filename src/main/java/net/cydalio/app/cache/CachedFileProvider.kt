/*
 * Serves files from the two-level cache to other components through content URIs, each marked
 * read-only or writable. buildUri packs the folder, the file name and a read-only flag into a URI,
 * and parseUri unpacks them again. getType, openFile and query all start from that unpacked info
 * before asking the cache for a MIME type, a descriptor, or a name and size. Deletes, inserts and
 * updates always throw UnsupportedOperationException.
 */
package net.cydalio.app.cache

import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import app.startup.AppInitializer
import app.util.CacheKeys
import text.LazyFactory
import java.io.FileNotFoundException
import java.util.LinkedList
import net.cydalio.logger.Lumber

class CachedFileProvider : ContentProvider() {
    /**
     * Resolved from the app component through LazyFactory, and every cache read below goes through
     * this one instance.
     */
    private val cache: TwoLevelCache by LazyFactory.create { AppInitializer.getAppComponent().twoLevelCache }

    /**
     * Throws IllegalArgumentException during attach unless the manifest declares the provider
     * unexported and under the exact authority that buildUri writes.
     */
    override fun attachInfo(context: Context, info: ProviderInfo) {
        super.attachInfo(context, info)
        require(info.exported == false)
        require(info.authority == "net.cydalio.app.CachedFileProvider")
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        throw UnsupportedOperationException("External deletes not supported")
    }

    /**
     * The extension is taken from the decoded file name. When MimeTypeMap has no match, a generic
     * binary type is returned instead of null.
     */
    override fun getType(uri: Uri): String? {
        val fileInfo = impl.parseUri(uri)
        val extension = CacheKeys.getFileExtension(fileInfo.fileName)
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            ?: "application/octet-stream"
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        throw UnsupportedOperationException("External inserts not supported")
    }

    override fun onCreate(): Boolean {
        return true
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        val fileInfo = impl.parseUri(uri)
        // Read-only URIs must be opened with mode r and are served by openFileDescriptor. Other
        // URIs go to openDiskDescriptor, and the requested mode is not passed to the cache.
        val fd = if (fileInfo.isReadOnly) {
            // Read-only files may only be opened with mode "r"
            require(mode == "r" || !fileInfo.isReadOnly) {
                "Invalid mode: $mode. Only supported mode for file: `r`"
            }
            cache.openFileDescriptor(fileInfo.fileName, fileInfo.cacheDirectory)
        } else {
            cache.openDiskDescriptor(fileInfo.fileName, fileInfo.cacheDirectory)
        }
        // A null descriptor from the cache is turned into FileNotFoundException, the usual signal
        // for a missing file.
        return fd ?: throw FileNotFoundException(uri.toString())
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        val fileInfo = impl.parseUri(uri)

        // With no projection, both standard openable columns are returned. Any other requested
        // column is dropped without error, so a projection of only unknown names gives a cursor
        // with no columns.
        val returnFields = projection ?: arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)

        val columns = LinkedList<String>()
        val values = LinkedList<Any?>()
        for (field in returnFields) {
            when (field) {
                OpenableColumns.DISPLAY_NAME -> {
                    columns.add(OpenableColumns.DISPLAY_NAME)
                    values.add(fileInfo.fileName)
                }
                OpenableColumns.SIZE -> {
                    columns.add(OpenableColumns.SIZE)
                    // A size the cache cannot report comes back as 0.
                    values.add(cache.getFileSize(fileInfo.fileName, fileInfo.cacheDirectory) ?: 0L)
                }
            }
        }
        // The cursor has exactly one row, with its values in the same order as the columns.
        return MatrixCursor(columns.toTypedArray(), 1).apply {
            addRow(values)
        }
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        throw UnsupportedOperationException("External updates not supported")
    }

    private class UriResolver {
        /**
         * The folder is stored as its enum ordinal, so reordering or inserting CacheDirectory
         * constants changes what existing URIs resolve to in parseUri.
         */
        fun buildUri(
            fileName: String,
            cacheDirectory: CacheDirectory,
            isReadOnly: Boolean
        ): Uri {
            // content://<authority>/<cacheDirectory ordinal>/<fileName>[?ro=yp]
            return Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority("net.cydalio.app.CachedFileProvider")
                .appendPath(cacheDirectory.ordinal.toString())
                .appendPath(fileName)
                .apply {
                    if (isReadOnly) {
                        appendQueryParameter(QueryParameters.READ_ONLY, QueryParameters.READ_ONLY_DEFAULT_FOR_Y)
                    }
                }
                .build()
        }

        fun parseUri(uri: Uri): CachedFileInfo {
            return try {
                // ...<cacheDirectory>/<fileName>
                val pathSegments = uri.pathSegments
                // Only the last two segments are read, and any earlier segments are ignored. A URI
                // with fewer than two segments fails here.
                require(pathSegments.size >= 2)
                val fileName = pathSegments.last()
                // A non-numeric segment, or an ordinal outside the enum range, also throws and is
                // handled by the catch below.
                val cacheDirectory = CacheDirectory.values()[pathSegments[pathSegments.lastIndex - 1].toInt()]

                // A missing parameter, or any value other than the marker, means the file is
                // writable.
                val isReadOnly = uri.getQueryParameter(QueryParameters.READ_ONLY) == QueryParameters.READ_ONLY_DEFAULT_FOR_Y
                CachedFileInfo(fileName, cacheDirectory, isReadOnly)
            } catch (e: Exception) {
                Lumber.d(e)
                // Every parse failure is logged and rethrown as FileNotFoundException, so callers
                // see one exception type for any bad URI.
                throw FileNotFoundException(uri.toString())
            }
        }
    }

    private data class CachedFileInfo(
        val fileName: String,
        val cacheDirectory: CacheDirectory,
        val isReadOnly: Boolean
    )

    private object QueryParameters {
        const val READ_ONLY = "ro"
        const val READ_ONLY_DEFAULT_FOR_Y = "yp"
    }

    companion object {
        /**
         * One shared resolver serves both the static buildUri and the instance methods.
         */
        private val impl by lazy { UriResolver() }

        fun buildUri(fileName: String, cacheDirectory: CacheDirectory, isReadOnly: Boolean): Uri {
            return impl.buildUri(fileName, cacheDirectory, isReadOnly)
        }
    }
}

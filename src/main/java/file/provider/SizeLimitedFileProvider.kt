/*
 * Exposes files from a size-capped disk cache for reading only: URIs and read-only descriptors
 * come from the inherited getFile, and writes are refused.
 */
package file.provider

import android.net.Uri
import android.os.ParcelFileDescriptor
import app.cache2.DiskFileCache
import java.io.File

class SizeLimitedFileProvider(directory : File, maxSize : Long) : DiskFileCache(directory, maxSize), FileProvider
{
	// Throws instead of returning null, unlike the directory-backed provider.
	override fun openForWrite(fileName : String) : ParcelFileDescriptor? = throw UnsupportedOperationException("Not going to allow this OP from going through")

	override fun getUri(fileName : String) : Uri? = getFile(fileName)?.let(Uri::fromFile)

	override fun openForRead(fileName : String) : ParcelFileDescriptor? = getFile(fileName)?.let { ParcelFileDescriptor.open(it, ParcelFileDescriptor.MODE_READ_ONLY) }
}

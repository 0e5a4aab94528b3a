/*
 * Serves files from a directory cache as descriptors and file URIs; each call finds the name
 * through the inherited findFile and yields null if nothing matches.
 */
package file.provider

import android.net.Uri
import android.os.ParcelFileDescriptor
import app.cache2.DirectoryFileCache
import java.io.File

class DirectoryFileProvider(directory : File) : DirectoryFileCache(directory), FileProvider
{
	private fun openFile(fileName : String, mode : Int) : ParcelFileDescriptor?
	{
		val file = findFile(fileName)
		return if (file != null)
		{
			ParcelFileDescriptor.open(file, mode)
		}
		else
		{
			null
		}
	}

	// Without MODE_TRUNCATE, the existing contents are kept, and writes overwrite them in place.
	override fun openForWrite(fileName : String) : ParcelFileDescriptor? = openFile(fileName, ParcelFileDescriptor.MODE_READ_WRITE)

	override fun getUri(fileName : String) : Uri? = findFile(fileName)?.let(Uri::fromFile)

	override fun openForRead(fileName : String) : ParcelFileDescriptor? = openFile(fileName, ParcelFileDescriptor.MODE_READ_ONLY)
}

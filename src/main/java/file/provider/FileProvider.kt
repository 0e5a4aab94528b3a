/*
 * Contract for cache stores that hand out named files as descriptors or URIs, with null when
 * missing.
 */
package file.provider

import android.net.Uri
import android.os.ParcelFileDescriptor
import app.cache2.CacheStore

interface FileProvider : CacheStore
{
	fun openForWrite(fileName : String) : ParcelFileDescriptor?

	fun getUri(fileName : String) : Uri?

	fun openForRead(fileName : String) : ParcelFileDescriptor?
}

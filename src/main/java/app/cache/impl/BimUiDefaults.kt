/*
 * Wraps another TwoLevelCache and forwards every call to it unchanged, so callers get the same
 * results, nulls and side effects as the delegate. Each override runs the delegate call inside a
 * try/catch. A CacheException is rethrown as is, and any other Exception is wrapped in a new
 * CacheException, so CacheException is the only Exception type that leaves these methods.
 * Throwables that are not Exceptions, such as Errors, are not caught and pass straight through. No
 * state is held beyond the delegate, so call order and threading follow whatever the delegate
 * requires.
 */
package app.cache.impl

import android.graphics.Bitmap
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.File
import java.io.InputStream
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.cache.exceptions.CacheException
import net.cydalio.app.exceptions.AndroidPermissionNotAcquiredException
import net.cydalio.app.ui.lib.BitmapDecodeOptions

/**
 * Defers cache actions to the delegate cache, wrapping any failure in a CacheException.
 */
internal class BimUiDefaults constructor(private val delegate: TwoLevelCache) : TwoLevelCache {
  companion object {}

  /**
   * The try expression is the whole function body, so when no exception occurs the delegate's
   * value, null included, is returned directly.
   */
  override fun getDirectory(cacheDirectory: CacheDirectory): File? = try {
    delegate.getDirectory(cacheDirectory)
  } catch (exception: Exception) {
    // The type check keeps an existing CacheException from being wrapped a second time. For
    // example, a CacheException from the delegate reaches the caller unchanged, while an
    // IOException becomes the cause of a new CacheException.
    if (exception is CacheException) {
      throw exception
    } else {
      throw CacheException(exception)
    }
  }

  /**
   * Each read of this property calls the delegate again. A failure while checking readiness
   * surfaces as a CacheException, not as false.
   */
  override val isReady: Boolean get() {
    return try {
      delegate.isReady
    }  catch (exception: Exception) {
      if (exception is CacheException) {
        throw exception
      } else {
        throw CacheException(exception)
      }
    }
  }

  override fun exists(fileName: String, directory: CacheDirectory): Boolean = try {
    delegate.exists(fileName, directory)
  } catch (exception: Exception) {
    if (exception is CacheException) {
      throw exception
    } else {
      throw CacheException(exception)
    }
  }

  /**
   * No directory is passed here, so the delegate alone decides which directory or level it reads.
   */
  override fun getBitmap(
    fileName: String,
    options: BitmapDecodeOptions
  ): Bitmap? = try {
    delegate.getBitmap(fileName, options)
  } catch (exception: Exception) {
    if (exception is CacheException) {
      throw exception
    } else {
      throw CacheException(exception)
    }
  }

  /**
   * The directory is nullable and is passed on as given, null included, just as in delete.
   */
  @Throws(CacheException::class)
  override fun rename(oldFileName: String, newFileName: String, directory: CacheDirectory?): Boolean = try {
    delegate.rename(oldFileName, newFileName, directory)
  }  catch (exception: Exception) {
    if (exception is CacheException) {
      throw exception
    } else {
      throw CacheException(exception)
    }
  }

  override fun getUri(fileName: String, directory: CacheDirectory): Uri? = try {
    delegate.getUri(fileName, directory)
  }   catch (exception: Exception) {
    if (exception is CacheException) {
      throw exception
    } else {
      throw CacheException(exception)
    }
  }

  /**
   * For Unit-returning calls such as clear, the try expression evaluates to the delegate's Unit,
   * so the wrapper adds no result of its own.
   */
  override fun clear() = try {
    delegate.clear()
  } catch (exception: Exception) {
    if (exception is CacheException) {
      throw exception
    } else {
      throw CacheException(exception)
    }
  }

  override fun delete(fileName: String, directory: CacheDirectory?) = try {
    delegate.delete(fileName, directory)
  } catch (exception: Exception) {
    if (exception is CacheException) {
      throw exception
    } else {
      throw CacheException(exception)
    }
  }

  override fun loadBitmap(
    fileName: String,
    directory: CacheDirectory,
    holdInMemoryCache: Boolean,
    options: BitmapDecodeOptions
  ): Bitmap? = try {
    delegate.loadBitmap(fileName, directory, holdInMemoryCache, options)
  }  catch (exception: Exception) {
    if (exception is CacheException) {
      throw exception
    } else {
      throw CacheException(exception)
    }
  }

  override fun trimMemory() = try {
    delegate.trimMemory()
  } catch (exception: Exception) {
    if (exception is CacheException) {
      throw exception
    } else {
      throw CacheException(exception)
    }
  }

  override fun getFile(fileName: String): File? = try {
    delegate.getFile(fileName)
  } catch (exception: Exception) {
    if (exception is CacheException) {
      throw exception
    } else {
      throw CacheException(exception)
    }
  }

  /**
   * A null size from the delegate is returned as null and is not turned into an exception.
   */
  override fun getFileSize(fileName: String, directory: CacheDirectory): Long? = try {
    delegate.getFileSize(fileName, directory)
  } catch (exception: Exception) {
    if (exception is CacheException) {
      throw exception
    } else {
      throw CacheException(exception)
    }
  }

  override fun openFileDescriptor(fileName: String, directory: CacheDirectory): ParcelFileDescriptor? = try {
    delegate.openFileDescriptor(fileName, directory)
  } catch (exception: Exception) {
    if (exception is CacheException) {
      throw exception
    } else {
      throw CacheException(exception)
    }
  }

  override fun putBitmap(
    fileName: String,
    bitmap: Bitmap,
    options: BitmapDecodeOptions
  ) = try {
    delegate.putBitmap(fileName, bitmap, options)
  } catch (exception: Exception) {
    if (exception is CacheException) {
      throw exception
    } else {
      throw CacheException(exception)
    }
  }

  @Throws(AndroidPermissionNotAcquiredException::class)
  override fun saveBitmapToGallery(fileName: String, bitmap: Bitmap) = try {
    delegate.saveBitmapToGallery(fileName, bitmap)
  } catch (exception: Exception) {
    if (exception is CacheException) {
      throw exception
    } else {
      throw CacheException(exception)
    }
  }

  override fun openStream(fileName: String, directory: CacheDirectory): InputStream? = try {
    delegate.openStream(fileName, directory)
  } catch (exception: Exception) {
    if (exception is CacheException) {
      throw exception
    } else {
      throw CacheException(exception)
    }
  }

  /**
   * The stream and the closeInputStreamOnFinish flag are handed on untouched, so only the delegate
   * decides whether the stream gets closed, including after a failure.
   */
  override fun putStream(
    fileName: String,
    directory: CacheDirectory,
    inputStream: InputStream?,
    closeInputStreamOnFinish: Boolean
  ) = try {
    delegate. putStream(
    fileName,
    directory,
    inputStream,
    closeInputStreamOnFinish)
  } catch (exception: Exception) {
    if (exception is CacheException) {
      throw exception
    } else {
      throw CacheException(exception)
    }
  }

  /**
   * No range check on quality or compressFormat is made here; both reach the delegate exactly as
   * given.
   */
  override fun putBitmapInDisk(fileName: String, directory: CacheDirectory, bitmap: Bitmap, compressFormat: Bitmap.CompressFormat, quality: Int) = try {
    delegate.putBitmapInDisk(
    fileName,
    directory,
    bitmap,
    compressFormat,
    quality
  )
  } catch (exception: Exception) {
    if (exception is CacheException) {
      throw exception
    } else {
      throw CacheException(exception)
    }
  }

  override fun clearDisk() = try {
    delegate.clearDisk()
  } catch (exception: Exception) {
    if (exception is CacheException) {
      throw exception
    } else {
      throw CacheException(exception)
    }
  }

  /**
   * Like openFileDescriptor, this returns the delegate's descriptor or null unchanged, and wraps
   * only a thrown exception.
   */
  override fun openDiskDescriptor(fileName: String, directory: CacheDirectory): ParcelFileDescriptor?  = try {
    delegate.openDiskDescriptor(fileName, directory)
  } catch (exception: Exception) {
    if (exception is CacheException) {
      throw exception
    } else {
      throw CacheException(exception)
    }
  }
}

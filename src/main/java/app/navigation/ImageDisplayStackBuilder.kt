/*
 * Produces a single-screen stack that shows an image for a project, and stores the three inputs in
 * a Parcel so the stack can be rebuilt. The id is kept as a string, the file info as a Parcelable
 * and the cache directory through Java serialization. The creator reads them back in that same
 * order.
 */
package app.navigation

import android.os.Parcel
import android.os.Parcelable
import com.bluelinelabs.conductor.RouterTransaction
import java.util.UUID
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.ui.models.FileInfo
import app.ui.controllers.ImageDisplayController

data class ImageDisplayStackBuilder(
    private val projectId: UUID,
    private val fileInfo: FileInfo,
    private val cacheDirectory: CacheDirectory,
) : StackBuilder, Parcelable {
  override fun build(): List<RouterTransaction> {
    return listOf(
        RouterTransaction.with(ImageDisplayController.newInstance(projectId, fileInfo, cacheDirectory))
            .withFadeTransition()
    )
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(projectId.toString())
    // The file info is written with flags 0, regardless of the flags passed into writeToParcel.
    parcel.writeParcelable(fileInfo, 0)
    parcel.writeSerializable(cacheDirectory)
  }

  companion object {
    @JvmField
    val CREATOR = ImageDisplayStackBuilderCreator()
  }

  class ImageDisplayStackBuilderCreator : Parcelable.Creator<ImageDisplayStackBuilder> {
    override fun createFromParcel(parcel: Parcel): ImageDisplayStackBuilder {
      val projectId = UUID.fromString(parcel.readString())
      val fileInfo = parcel.readParcelable<FileInfo>(FileInfo::class.java.classLoader)!!
      // readSerializable returns a Serializable, hence the cast; a stored object of another type
      // throws ClassCastException.
      val cacheDirectory = parcel.readSerializable() as CacheDirectory
      return ImageDisplayStackBuilder(
          projectId,
          fileInfo,
          cacheDirectory
      )
    }

    override fun newArray(size: Int): Array<ImageDisplayStackBuilder?> {
      return arrayOfNulls(size)
    }
  }
}

package app.ui.callbacks

import android.graphics.Bitmap
import app.canvas.widgets.EditingResultListener
import app.fields.Inlayable.InlayableType2 as InlayableType
import java.lang.ref.WeakReference
import net.cydalio.geo.GeoData
import net.cydalio.models.lib.MarkupEntity
import net.cydalio.models.lib.MediaLink

/**
 * Edits to markups; a null mediaLink means no link is involved.
 */
interface MarkupEditListener {

  /**
   * Records text in a markup.
   *
   * @param mediaLink optional media link
   */
  fun addText(
    text: String,
    markupEntity: MarkupEntity,
    inlayableType: InlayableType,
    mediaLink: MediaLink?)

  /**
   * Records geo location in a location markup
   *
   */
  fun setGeoLocation(
    geoData: GeoData,
    mediaLink: MediaLink?
  )

  /**
   * Records a photo being added to a markup
   *
   * @param listenerWr to notify that the photo was attached
   * @param mediaLink optional media link
   */
  fun addPhoto(markupEntity: MarkupEntity, listenerWr: WeakReference<EditingResultListener>, mediaLink: MediaLink?)

  /**
   * Called with the flattened bitmap.
   */
  fun onFlattened(flattenedBitmap: Bitmap)

  /**
   * Move a markup by the given offset
   * @param mediaLink is optional.
   */
  fun moveMarkup(
    markupEntity: MarkupEntity,
    translateX: Int,
    translateY: Int,
    listenerWr: WeakReference<EditingResultListener>,
    mediaLink: MediaLink?)

  /**
   * Change shape into another shape
   *
   * @param mediaLink is optional.
   */
  fun changeGeometry(
      markupEntity: MarkupEntity,
      newGeometry: GeoData.Geometry,
      mediaLink: MediaLink?,
      resultListenerWr: WeakReference<EditingResultListener>)

  /**
   * Sets the stroke size of a markup element.
   * @param mediaLink optional media link
   * @param markupEntity the markup element to edit
   */
  fun setStrokeSize(size: Int, markupEntity: MarkupEntity, inlayableType:InlayableType, mediaLink: MediaLink?)

  /**
   * The inlayable type comes last here, unlike in setStrokeSize, so take care with argument order.
   */
  fun setStrokeColor(color: Int, markupEntity: MarkupEntity, mediaLink: MediaLink?,
                     inlayableType: InlayableType)

  /**
   * Get the number of markups currently.
   * @return the count of markups
   */
  val markupCount: Int

  /**
   * Places an attachment at posX, posY with the file's pixel size and records who created it.
   */
  fun placeAttachment(markupEntity: MarkupEntity, posX: Int, posY: Int, fileWidth: Int, fileHeight: Int, mediaLink: MediaLink?, attachmentCreatorId: Long)
}

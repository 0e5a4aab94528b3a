/*
 * Turns 29 decoded sheet columns into a Sheets value, accepting them either as typed parameters or
 * as one untyped array through FunctionN. The array form validates the length, casts every slot in
 * place and delegates to the typed form. The typed form forwards its arguments unchanged, by
 * position, to the Sheets constructor, so the slot order is the one contract both forms share.
 */
package net.cydalio.db.db

import java.util.UUID
import kotlin.jvm.functions.FunctionN
import net.cydalio.db.local.Sheets
import org.joda.time.DateTime

// Default mapper that turns the 29 decoded columns into a Sheets row.
internal object SelectByIdsRowBuilder : FunctionN<Sheets> {
  /**
   * Fixed at 29, which is also the only array length the vararg invoke accepts.
   */
  override val arity: Int
    get() = 29

  /**
   * Applies no defaults or conversion; each parameter lands in the Sheets constructor slot with
   * the same position.
   */
  fun invoke(
    id_: UUID,
    name: String,
    version: Int,
    description: String?,
    notes: String?,
    hasConflicts: Boolean,
    hasErrors: Boolean,
    thumbUrl: String?,
    androidFullFileUrl: String?,
    fileWidth: Int?,
    fileHeight: Int?,
    androidFileWidth: Int?,
    androidFileHeight: Int?,
    originalWidth: Int?,
    originalHeight: Int?,
    metersPerPixel: Float?,
    pdfWidth: Float?,
    pdfHeight: Float?,
    rotateDegrees: Int?,
    textContentUrl: String?,
    tileSize: Int?,
    tilesBaseUrl: String?,
    tilesPackageUrl: String?,
    project_id: UUID,
    floorplanId: UUID?,
    created_at: DateTime,
    updated_at: DateTime,
    device_updated_at: DateTime,
    deletedAt: DateTime?
  ): Sheets = Sheets(
    id_,
    name,
    version,
    description,
    notes,
    hasConflicts,
    hasErrors,
    thumbUrl,
    androidFullFileUrl,
    fileWidth,
    fileHeight,
    androidFileWidth,
    androidFileHeight,
    originalWidth,
    originalHeight,
    metersPerPixel,
    pdfWidth,
    pdfHeight,
    rotateDegrees,
    textContentUrl,
    tileSize,
    tilesBaseUrl,
    tilesPackageUrl,
    project_id,
    floorplanId,
    created_at,
    updated_at,
    device_updated_at,
    deletedAt
  )

  override fun invoke(vararg args: Any?): Sheets {
    // Rejects any other length up front; for example, an array of 30 values fails here even if its
    // first 29 values are valid.
    if (args.size != 29) throw IllegalArgumentException("Expected 29 arguments")

    // The version slot is read as any Number and converted with toInt, so 7L or 7 both give 7. The
    // other numeric slots use direct casts, so they need a boxed Int or Float, and a null in a
    // non-nullable slot fails its cast.
    return invoke(
      id_ = args[0] as UUID,
      name = args[1] as String,
      version = (args[2] as Number).toInt(),
      description = args[3] as String?,
      notes = args[4] as String?,
      hasConflicts = args[5] as Boolean,
      hasErrors = args[6] as Boolean,
      thumbUrl = args[7] as String?,
      androidFullFileUrl = args[8] as String?,
      fileWidth = args[9] as Int?,
      fileHeight = args[10] as Int?,
      androidFileWidth = args[11] as Int?,
      androidFileHeight = args[12] as Int?,
      originalWidth = args[13] as Int?,
      originalHeight = args[14] as Int?,
      metersPerPixel = args[15] as Float?,
      pdfWidth = args[16] as Float?,
      pdfHeight = args[17] as Float?,
      rotateDegrees = args[18] as Int?,
      textContentUrl = args[19] as String?,
      tileSize = args[20] as Int?,
      tilesBaseUrl = args[21] as String?,
      tilesPackageUrl = args[22] as String?,
      project_id = args[23] as UUID,
      floorplanId = args[24] as UUID?,
      created_at = args[25] as DateTime,
      updated_at = args[26] as DateTime,
      device_updated_at = args[27] as DateTime,
      deletedAt = args[28] as DateTime?
    )
  }
}

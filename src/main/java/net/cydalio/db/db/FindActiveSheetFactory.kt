/*
 * Builds a Sheets object from 29 column values, either through the typed invoke or through the
 * vararg invoke, which checks the count and casts each slot before delegating. The typed parameter
 * list matches the mapper lambda in the sheet mapper classes, so both follow one positional order
 * from id_ to deleted_at.
 */
package net.cydalio.db.db

import java.util.UUID
import kotlin.jvm.functions.FunctionN
import net.cydalio.db.local.Sheets
import org.joda.time.DateTime

/** Builds a [Sheets] row from the 29 decoded column values. */
internal object `FindActiveSheetFactory` : FunctionN<Any> {
  /**
   * Kept equal to the size check below and to the 29 typed parameters.
   */
  public override val arity: Int = 29

  /**
   * The casts below target non-generic types, so each one is still checked at runtime.
   */
  @Suppress("UNCHECKED_CAST")
  public override operator fun invoke(vararg args: Any?): Any {
    // Checked before any cast, so a 28-element array fails here instead of with an index error.
    if (args.size != 29) throw IllegalArgumentException("Expected 29 arguments")
    // Slot 2 goes through Number, so 3L and 3 both give version 3; every other slot is cast to its
    // exact type, so a Long in an Int? slot, or a null in a non-null slot, fails the cast.
    return invoke(
      args[0] as UUID,
      args[1] as String,
      (args[2] as Number).toInt(),
      args[3] as String?,
      args[4] as String?,
      args[5] as Boolean,
      args[6] as Boolean,
      args[7] as String?,
      args[8] as String?,
      args[9] as Int?,
      args[10] as Int?,
      args[11] as Int?,
      args[12] as Int?,
      args[13] as Int?,
      args[14] as Int?,
      args[15] as Float?,
      args[16] as Float?,
      args[17] as Float?,
      args[18] as Int?,
      args[19] as String?,
      args[20] as Int?,
      args[21] as String?,
      args[22] as String?,
      args[23] as UUID,
      args[24] as UUID?,
      args[25] as DateTime,
      args[26] as DateTime,
      args[27] as DateTime,
      args[28] as DateTime?
    )
  }

  /**
   * Values pass straight through by position, so reordering parameters without the Sheets
   * constructor would swap same-typed fields such as width and height.
   */
  public fun invoke(
    id_: UUID,
    name: String,
    version: Int,
    code: String?,
    title: String?,
    is_visible: Boolean,
    is_default: Boolean,
    notes: String?,
    label: String?,
    width: Int?,
    height: Int?,
    thumb_height: Int?,
    thumb_width: Int?,
    original_image_width: Int?,
    original_image_height: Int?,
    scale_meters: Float?,
    pixels_offset_x: Float?,
    pixels_offset_y: Float?,
    default_rotation: Int?,
    sheet_color: String?,
    order_index: Int?,
    original_drawing_path: String?,
    original_drawing_hash: String?,
    project_id: UUID,
    floorplan_id: UUID?,
    created_at: DateTime,
    updated_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ): Sheets = Sheets(
    id_,
    name,
    version,
    code,
    title,
    is_visible,
    is_default,
    notes,
    label,
    width,
    height,
    thumb_height,
    thumb_width,
    original_image_width,
    original_image_height,
    scale_meters,
    pixels_offset_x,
    pixels_offset_y,
    default_rotation,
    sheet_color,
    order_index,
    original_drawing_path,
    original_drawing_hash,
    project_id,
    floorplan_id,
    created_at,
    updated_at,
    device_updated_at,
    deleted_at
  )
}

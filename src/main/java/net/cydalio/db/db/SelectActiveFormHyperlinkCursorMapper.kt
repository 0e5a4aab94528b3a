/*
 * Turns one row of the active form hyperlink query into a value of the caller's choice by reading
 * 24 columns by position and decoding ids and timestamps through the database's hyperlinks
 * adapters. Twenty-four values exceed Function22, the largest fixed-arity Kotlin function
 * interface, so the mapper is a FunctionN that receives them as one vararg array. As a result,
 * neither the count nor the types are checked at compile time, and the receiver must cast each
 * element itself.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.FunctionN

/** Decodes one cursor row of the active form hyperlink query and hands the 24 columns to [mapper]. */
internal class SelectActiveFormHyperlinkCursorMapper<T : Any>(
  private val mapper: FunctionN<T>,
  private val queries: HyperlinksQueriesImpl
) : Function1<SqlCursor, T> {
  /**
   * Fetched through queries.database each time it is used.
   */
  private val hyperlinksAdapter
    get() = queries.database.hyperlinksAdapter

  /**
   * Here the form id at column 15 is required and throws NullPointerException on NULL, while the
   * floorplan id at column 13 may be null. Column 22 is passed as a possibly null Long without
   * decoding, and column 23 is a required string.
   */
  override fun invoke(cursor: SqlCursor): T = mapper(
    cursor.getString(0)!!.let { hyperlinksAdapter.project_idAdapter.decode(it) },
    cursor.getLong(1)!!,
    cursor.getLong(2)!!,
    cursor.getLong(3).let { created_at ->
      if (created_at != null) hyperlinksAdapter.created_atAdapter.decode(created_at) else null
    },
    cursor.getLong(4).let { updated_at ->
      if (updated_at != null) hyperlinksAdapter.updated_atAdapter.decode(updated_at) else null
    },
    cursor.getLong(5)!!.let { device_created_at ->
      hyperlinksAdapter.device_created_atAdapter.decode(device_created_at)
    },
    cursor.getLong(6)!!.let { device_updated_at ->
      hyperlinksAdapter.device_updated_atAdapter.decode(device_updated_at)
    },
    cursor.getLong(7).let { deleted_at ->
      if (deleted_at != null) hyperlinksAdapter.deleted_atAdapter.decode(deleted_at) else null
    },
    cursor.getString(8)!!.let { hyperlinksAdapter.idAdapter.decode(it) },
    cursor.getString(9),
    cursor.getLong(10)?.let { sortOrder ->
      sortOrder.toInt()
    },
    cursor.getLong(11)?.let { pageNumber ->
      pageNumber.toInt()
    },
    cursor.getString(12)!!.let { hyperlinksAdapter.sheet_idAdapter.decode(it) },
    cursor.getString(13)?.let { hyperlinksAdapter.floorplan_idAdapter.decode(it) },
    cursor.getString(14)?.let { hyperlinksAdapter.attachment_idAdapter.decode(it) },
    cursor.getString(15)!!.let { hyperlinksAdapter.form_idAdapter.decode(it) },
    cursor.getString(16),
    cursor.getString(17),
    cursor.getString(18),
    cursor.getString(19),
    cursor.getString(20),
    cursor.getString(21),
    cursor.getLong(22),
    cursor.getString(23)!!
  )
}

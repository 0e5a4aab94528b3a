/*
 * Runs the SQL for the hyperlinks table through a SqlDriver and turns rows into typed values.
 * Writes encode their arguments with the adapters on database.hyperlinksAdapter, bind them into
 * fixed SQL text, then call notifyQueries with all eight listener lists, so any watched read
 * re-runs whichever rows changed. Each read comes in two forms: a generic method that takes a
 * positional mapper lambda, and an override of the same name that passes a mapper building the
 * matching row class. Nested Query subclasses hold the bound parameter and execute their SQL again
 * each time the query runs, decoding cursor columns by index in the order of hyperlinks.* followed
 * by any joined aliases.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import net.cydalio.db.local.Hyperlinks
import net.cydalio.db.local.HyperlinksQueries
import net.cydalio.db.local.SelectActiveAttachmentHyperlink
import net.cydalio.db.local.SelectActiveAttachmentHyperlinks
import net.cydalio.db.local.SelectActiveFloorplanHyperlink
import net.cydalio.db.local.SelectActiveFloorplanHyperlinks
import net.cydalio.db.local.SelectActiveFormHyperlink
import net.cydalio.db.local.SelectActiveFormHyperlinks
import org.joda.time.DateTime
import java.util.UUID
import com.squareup.sqldelight.db.SqlPreparedStatement
import kotlin.jvm.functions.Function17

/**
 * Extends TransacterImpl, so writes can run inside transaction { } and use its notifyQueries and
 * createArguments helpers; driver is the same connection every statement and query goes through.
 */
internal class HyperlinksQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), HyperlinksQueries {
  /**
   * Listener registry for selectAll queries; copyOnWriteList lets notifyQueries walk the list
   * while listeners are added or removed on another thread.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Registry for SelectByIdQuery instances; a query joins it when a listener is attached, and
   * every write notifies it.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Registry for SelectActiveAttachmentHyperlinkQuery; passed to the Query superclass constructor
   * so listeners land here.
   */
  internal val selectActiveAttachmentHyperlink: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Registry for SelectActiveFloorplanHyperlinkQuery, notified by every write in this class.
   */
  internal val selectActiveFloorplanHyperlink: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Registry for SelectActiveFormHyperlinkQuery, notified by every write in this class.
   */
  internal val selectActiveFormHyperlink: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Registry for SelectActiveFormHyperlinksQuery, notified by every write in this class.
   */
  internal val selectActiveFormHyperlinks: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Registry for SelectActiveAttachmentHyperlinksQuery, notified by every write in this class.
   */
  internal val selectActiveAttachmentHyperlinks: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Registry for SelectActiveFloorplanHyperlinksQuery, notified by every write in this class.
   */
  internal val selectActiveFloorplanHyperlinks: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Removes every row of hyperlinks; takes no parameters, so the statement binds nothing and
   * passes a count of 0.
   */
  public override fun deleteAll() {
    // The first argument is the statement identifier SQLDelight uses to cache and reuse the
    // prepared statement for this fixed SQL text.
    driver.execute(1_967_659_324, """DELETE FROM hyperlinks""", 0)
    // Inside a transaction TransacterImpl defers this notification until commit; outside one, each
    // listed query is told at once that its data changed, so observers reload.
    notifyQueries(1_967_659_324) {
      database.hyperlinksQueries.selectActiveFloorplanHyperlinks +
        database.hyperlinksQueries.selectActiveAttachmentHyperlinks +
        database.hyperlinksQueries.selectActiveFloorplanHyperlink +
        database.hyperlinksQueries.selectActiveFormHyperlink +
        database.hyperlinksQueries.selectActiveAttachmentHyperlink +
        database.hyperlinksQueries.selectAll +
        database.hyperlinksQueries.selectActiveFormHyperlinks +
        database.hyperlinksQueries.selectById
    }
  }

  /**
   * Deletes every row whose id is in the collection, binding one placeholder per element.
   */
  public override fun deleteByIds(id: Collection<UUID>) {
    // Builds a parenthesised placeholder list sized to the collection, so three ids give three
    // question marks for the IN clause.
    val idIndexes = createArguments(count = id.size)
    // The identifier is null because the SQL text changes with the number of ids, so one cached
    // statement could not serve every call.
    driver.execute(null, """
    |DELETE
    |FROM hyperlinks
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // Placeholders are 1-based while forEachIndexed is 0-based, hence index + 1; each UUID is
      // encoded by the same idAdapter the reads use to decode it.
      id.forEachIndexed { index, id_ ->
          bindString(index + 1, database.hyperlinksAdapter.idAdapter.encode(id_))
      }
    }
    // Notification still uses a fixed identifier even though execute passed null, so repeated
    // calls within one transaction can be grouped under one key.
    notifyQueries(1_136_280_508) {
      database.hyperlinksQueries.selectActiveFloorplanHyperlinks +
        database.hyperlinksQueries.selectActiveAttachmentHyperlinks +
        database.hyperlinksQueries.selectActiveFloorplanHyperlink +
        database.hyperlinksQueries.selectActiveFormHyperlink +
        database.hyperlinksQueries.selectActiveAttachmentHyperlink +
        database.hyperlinksQueries.selectAll +
        database.hyperlinksQueries.selectActiveFormHyperlinks +
        database.hyperlinksQueries.selectById
    }
  }

  /**
   * Deletes every hyperlink belonging to one project; the project_id is encoded with
   * project_idAdapter so it compares equal to the stored text form.
   */
  public override fun deleteByProjectId(project_id: UUID) {
    driver.execute(-838_480_872, """
        |DELETE
        |FROM hyperlinks
        |WHERE project_id = ?
        """.trimMargin(), 1) {
      // Binds the single placeholder; a project with no rows deletes nothing but still notifies
      // every listener list.
      bindString(1,
          database.hyperlinksAdapter.project_idAdapter.encode(project_id))
    }
    // Notifies all eight lists, not only those filtering by project, since any read may have
    // returned the deleted rows.
    notifyQueries(-838_480_872) {
      database.hyperlinksQueries.selectActiveFloorplanHyperlinks +
        database.hyperlinksQueries.selectActiveAttachmentHyperlinks +
        database.hyperlinksQueries.selectActiveFloorplanHyperlink +
        database.hyperlinksQueries.selectActiveFormHyperlink +
        database.hyperlinksQueries.selectActiveAttachmentHyperlink +
        database.hyperlinksQueries.selectAll +
        database.hyperlinksQueries.selectActiveFormHyperlinks +
        database.hyperlinksQueries.selectById
    }
  }

  /**
   * Inserts one row from sixteen column values; nullable parameters become SQL NULL, and the order
   * of the binds below must match the column list in the SQL.
   */
  public override fun insert(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    description: String?,
    position_x: Int?,
    position_y: Int?,
    sheet_id: UUID,
    floorplan_id: UUID?,
    attachment_id: UUID?,
    form_id: UUID?
  ) {
    // Plain INSERT, so a row that conflicts on a unique constraint makes the driver throw instead
    // of overwriting; use insertOrReplace for that.
    driver.execute(-1_964_394_701, """
        |INSERT INTO hyperlinks (
        |    project_id,
        |    creator_user_id,
        |    last_editor_user_id,
        |    created_at,
        |    updated_at,
        |    device_created_at,
        |    device_updated_at,
        |    deleted_at,
        |    id,
        |    description,
        |    position_x,
        |    position_y,
        |    sheet_id,
        |    floorplan_id,
        |    attachment_id,
        |    form_id
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 16) {
      // UUID columns are bound as strings through their adapters; the reads decode the same
      // columns with getString, so the two directions must stay in step.
      bindString(1,
          database.hyperlinksAdapter.project_idAdapter.encode(project_id))
      bindLong(2, creator_user_id)
      bindLong(3, last_editor_user_id)
      // Nullable timestamps go through let so a null DateTime binds SQL NULL instead of reaching
      // the adapter, which only receives non-null values.
      bindLong(4, created_at?.let {
            database.hyperlinksAdapter.created_atAdapter.encode(it)
          })
      bindLong(5, updated_at?.let {
            database.hyperlinksAdapter.updated_atAdapter.encode(it)
          })
      // device_created_at and device_updated_at are non-null parameters, so they are encoded
      // directly and the reads decode them with !!.
      bindLong(6,
          database.hyperlinksAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(7,
          database.hyperlinksAdapter.device_updated_atAdapter.encode(device_updated_at))
      bindLong(8, deleted_at?.let {
            database.hyperlinksAdapter.deleted_atAdapter.encode(it)
          })
      // id is bound at 9 because it sits ninth in the INSERT column list, unlike update, where it
      // comes last.
      bindString(9, database.hyperlinksAdapter.idAdapter.encode(id))
      // description is bound as given, with no adapter; null stores SQL NULL.
      bindString(10, description)
      // Int positions are widened to Long for binding, so 120 binds as 120L; the reads narrow back
      // with toInt().
      bindLong(11, position_x?.toLong())
      bindLong(12, position_y?.toLong())
      bindString(13,
          database.hyperlinksAdapter.sheet_idAdapter.encode(sheet_id))
      // The three target ids are independent nullable columns; this method does not check how many
      // of them are set.
      bindString(14, floorplan_id?.let {
            database.hyperlinksAdapter.floorplan_idAdapter.encode(it)
          })
      bindString(15, attachment_id?.let {
            database.hyperlinksAdapter.attachment_idAdapter.encode(it)
          })
      bindString(16, form_id?.let {
            database.hyperlinksAdapter.form_idAdapter.encode(it)
          })
    }
    // Notifies all eight lists after the row is written, so any watched read re-runs and can pick
    // up the new row.
    notifyQueries(-1_964_394_701) {
      database.hyperlinksQueries.selectActiveFloorplanHyperlinks +
        database.hyperlinksQueries.selectActiveAttachmentHyperlinks +
        database.hyperlinksQueries.selectActiveFloorplanHyperlink +
        database.hyperlinksQueries.selectActiveFormHyperlink +
        database.hyperlinksQueries.selectActiveAttachmentHyperlink +
        database.hyperlinksQueries.selectAll +
        database.hyperlinksQueries.selectActiveFormHyperlinks +
        database.hyperlinksQueries.selectById
    }
  }

  /**
   * Same sixteen columns and bind order as insert; only the conflict behaviour of the SQL differs.
   */
  public override fun insertOrReplace(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    description: String?,
    position_x: Int?,
    position_y: Int?,
    sheet_id: UUID,
    floorplan_id: UUID?,
    attachment_id: UUID?,
    form_id: UUID?
  ) {
    // INSERT OR REPLACE makes SQLite delete any row that conflicts on a unique constraint before
    // inserting, so re-saving a row with an existing key overwrites it instead of failing.
    driver.execute(2_106_538_334, """
        |INSERT OR REPLACE INTO hyperlinks (
        |    project_id,
        |    creator_user_id,
        |    last_editor_user_id,
        |    created_at,
        |    updated_at,
        |    device_created_at,
        |    device_updated_at,
        |    deleted_at,
        |    id,
        |    description,
        |    position_x,
        |    position_y,
        |    sheet_id,
        |    floorplan_id,
        |    attachment_id,
        |    form_id
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 16) {
      bindString(1,
          database.hyperlinksAdapter.project_idAdapter.encode(project_id))
      bindLong(2, creator_user_id)
      bindLong(3, last_editor_user_id)
      bindLong(4, created_at?.let {
            database.hyperlinksAdapter.created_atAdapter.encode(it)
          })
      bindLong(5, updated_at?.let {
            database.hyperlinksAdapter.updated_atAdapter.encode(it)
          })
      bindLong(6,
          database.hyperlinksAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(7,
          database.hyperlinksAdapter.device_updated_atAdapter.encode(device_updated_at))
      bindLong(8, deleted_at?.let {
            database.hyperlinksAdapter.deleted_atAdapter.encode(it)
          })
      bindString(9, database.hyperlinksAdapter.idAdapter.encode(id))
      bindString(10, description)
      bindLong(11, position_x?.toLong())
      bindLong(12, position_y?.toLong())
      bindString(13,
          database.hyperlinksAdapter.sheet_idAdapter.encode(sheet_id))
      bindString(14, floorplan_id?.let {
            database.hyperlinksAdapter.floorplan_idAdapter.encode(it)
          })
      bindString(15, attachment_id?.let {
            database.hyperlinksAdapter.attachment_idAdapter.encode(it)
          })
      bindString(16, form_id?.let {
            database.hyperlinksAdapter.form_idAdapter.encode(it)
          })
    }
    // Notified like insert, since a replace can change or remove rows that any read returned.
    notifyQueries(2_106_538_334) {
      database.hyperlinksQueries.selectActiveFloorplanHyperlinks +
        database.hyperlinksQueries.selectActiveAttachmentHyperlinks +
        database.hyperlinksQueries.selectActiveFloorplanHyperlink +
        database.hyperlinksQueries.selectActiveFormHyperlink +
        database.hyperlinksQueries.selectActiveAttachmentHyperlink +
        database.hyperlinksQueries.selectAll +
        database.hyperlinksQueries.selectActiveFormHyperlinks +
        database.hyperlinksQueries.selectById
    }
  }

  /**
   * Builds a query for one live hyperlink that has an attachment, passing 22 decoded columns to
   * mapper: the 16 hyperlink columns, then creator and editor first name, last name and email.
   */
  public fun <T : Any> selectActiveAttachmentHyperlink(id: UUID,
      mapper: (
    UUID,
    Long,
    Long,
    DateTime?,
    DateTime?,
    DateTime,
    DateTime,
    DateTime?,
    UUID,
    String,
    Int?,
    Int?,
    UUID,
    UUID?,
    UUID,
    UUID,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?
  ) -> T): Query<T> = SelectActiveAttachmentHyperlinkQuery(id) { cursor ->
    mapper(
      database.hyperlinksAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.hyperlinksAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.hyperlinksAdapter.updated_atAdapter.decode(it) },
      database.hyperlinksAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.hyperlinksAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.hyperlinksAdapter.deleted_atAdapter.decode(it) },
      database.hyperlinksAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getString(9)!!,
      cursor.getLong(10)?.toInt(),
      cursor.getLong(11)?.toInt(),
      database.hyperlinksAdapter.sheet_idAdapter.decode(cursor.getString(12)!!),
      cursor.getString(13)?.let { database.hyperlinksAdapter.floorplan_idAdapter.decode(it) },
      database.hyperlinksAdapter.attachment_idAdapter.decode(cursor.getString(14)!!),
      database.hyperlinksAdapter.form_idAdapter.decode(cursor.getString(15)!!),
      cursor.getString(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getString(19),
      cursor.getString(20),
      cursor.getString(21)
    )
  }

  /**
   * Query for every live attachment hyperlink on a sheet; cursor column 16 is the joined
   * attachment name, passed to mapper as nullable.
   */
  public fun <T : Any> selectActiveAttachmentHyperlinks(sheet_id: UUID,
      mapper: (
    UUID,
    Long,
    Long,
    DateTime?,
    DateTime?,
    DateTime,
    DateTime,
    DateTime?,
    UUID,
    String,
    Int?,
    Int?,
    UUID,
    UUID?,
    UUID,
    UUID,
    String?
  ) -> T): Query<T> = SelectActiveAttachmentHyperlinksQuery(sheet_id) { cursor ->
    mapper(
      database.hyperlinksAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.hyperlinksAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.hyperlinksAdapter.updated_atAdapter.decode(it) },
      database.hyperlinksAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.hyperlinksAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.hyperlinksAdapter.deleted_atAdapter.decode(it) },
      database.hyperlinksAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getString(9)!!,
      cursor.getLong(10)?.toInt(),
      cursor.getLong(11)?.toInt(),
      database.hyperlinksAdapter.sheet_idAdapter.decode(cursor.getString(12)!!),
      cursor.getString(13)?.let { database.hyperlinksAdapter.floorplan_idAdapter.decode(it) },
      database.hyperlinksAdapter.attachment_idAdapter.decode(cursor.getString(14)!!),
      database.hyperlinksAdapter.form_idAdapter.decode(cursor.getString(15)!!),
      cursor.getString(16)
    )
  }

  /**
   * Single live floorplan hyperlink by id; floorplan_id at column 13 is decoded with !!, which the
   * WHERE clause's floorplan_id IS NOT NULL backs, while attachment and form ids stay nullable.
   */
  public fun <T : Any> selectActiveFloorplanHyperlink(id: UUID,
      mapper: (
    UUID,
    Long,
    Long,
    DateTime?,
    DateTime?,
    DateTime,
    DateTime,
    DateTime?,
    UUID,
    String,
    Int?,
    Int?,
    UUID,
    UUID,
    UUID?,
    UUID?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?
  ) -> T): Query<T> = SelectActiveFloorplanHyperlinkQuery(id) { cursor ->
    mapper(
      database.hyperlinksAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.hyperlinksAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.hyperlinksAdapter.updated_atAdapter.decode(it) },
      database.hyperlinksAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.hyperlinksAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.hyperlinksAdapter.deleted_atAdapter.decode(it) },
      database.hyperlinksAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getString(9)!!,
      cursor.getLong(10)?.toInt(),
      cursor.getLong(11)?.toInt(),
      database.hyperlinksAdapter.sheet_idAdapter.decode(cursor.getString(12)!!),
      database.hyperlinksAdapter.floorplan_idAdapter.decode(cursor.getString(13)!!),
      cursor.getString(14)?.let { database.hyperlinksAdapter.attachment_idAdapter.decode(it) },
      cursor.getString(15)?.let { database.hyperlinksAdapter.form_idAdapter.decode(it) },
      cursor.getString(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getString(19),
      cursor.getString(20),
      cursor.getString(21)
    )
  }

  /**
   * All live floorplan hyperlinks on a sheet; the INNER JOIN on floorplans means only rows with a
   * matching floorplan_id reach this decoder, so column 13 is non-null.
   */
  public fun <T : Any> selectActiveFloorplanHyperlinks(sheet_id: UUID,
      mapper: (
    UUID,
    Long,
    Long,
    DateTime?,
    DateTime?,
    DateTime,
    DateTime,
    DateTime?,
    UUID,
    String,
    Int?,
    Int?,
    UUID,
    UUID,
    UUID?,
    UUID?,
    String?
  ) -> T): Query<T> = SelectActiveFloorplanHyperlinksQuery(sheet_id) { cursor ->
    mapper(
      database.hyperlinksAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.hyperlinksAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.hyperlinksAdapter.updated_atAdapter.decode(it) },
      database.hyperlinksAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.hyperlinksAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.hyperlinksAdapter.deleted_atAdapter.decode(it) },
      database.hyperlinksAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getString(9)!!,
      cursor.getLong(10)?.toInt(),
      cursor.getLong(11)?.toInt(),
      database.hyperlinksAdapter.sheet_idAdapter.decode(cursor.getString(12)!!),
      database.hyperlinksAdapter.floorplan_idAdapter.decode(cursor.getString(13)!!),
      cursor.getString(14)?.let { database.hyperlinksAdapter.attachment_idAdapter.decode(it) },
      cursor.getString(15)?.let { database.hyperlinksAdapter.form_idAdapter.decode(it) },
      cursor.getString(16)
    )
  }

  /**
   * Single live form hyperlink with 24 columns: hyperlink columns, then form sequence number as
   * Long? at 16, template name at 17, and the six user fields at 18 to 23.
   */
  public fun <T : Any> selectActiveFormHyperlink(id: UUID, mapper: (
    UUID,
    Long,
    Long,
    DateTime?,
    DateTime?,
    DateTime,
    DateTime,
    DateTime?,
    UUID,
    String,
    Int?,
    Int?,
    UUID,
    UUID,
    UUID?,
    UUID?,
    Long?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?
  ) -> T): Query<T> = SelectActiveFormHyperlinkQuery(id) { cursor ->
    mapper(
      database.hyperlinksAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.hyperlinksAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.hyperlinksAdapter.updated_atAdapter.decode(it) },
      database.hyperlinksAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.hyperlinksAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.hyperlinksAdapter.deleted_atAdapter.decode(it) },
      database.hyperlinksAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getString(9)!!,
      cursor.getLong(10)?.toInt(),
      cursor.getLong(11)?.toInt(),
      database.hyperlinksAdapter.sheet_idAdapter.decode(cursor.getString(12)!!),
      database.hyperlinksAdapter.floorplan_idAdapter.decode(cursor.getString(13)!!),
      cursor.getString(14)?.let { database.hyperlinksAdapter.attachment_idAdapter.decode(it) },
      cursor.getString(15)?.let { database.hyperlinksAdapter.form_idAdapter.decode(it) },
      cursor.getLong(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getString(19),
      cursor.getString(20),
      cursor.getString(21),
      cursor.getString(22),
      cursor.getString(23)
    )
  }

  /**
   * All live form hyperlinks on a sheet with their form sequence number and template name; columns
   * 16 and 17 come from the joined forms and form_templates rows.
   */
  public fun <T : Any> selectActiveFormHyperlinks(sheet_id: UUID, mapper: (
    UUID,
    Long,
    Long,
    DateTime?,
    DateTime?,
    DateTime,
    DateTime,
    DateTime?,
    UUID,
    String,
    Int?,
    Int?,
    UUID,
    UUID,
    UUID?,
    UUID?,
    Long?,
    String?
  ) -> T): Query<T> = SelectActiveFormHyperlinksQuery(sheet_id) { cursor ->
    mapper(
      database.hyperlinksAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.hyperlinksAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.hyperlinksAdapter.updated_atAdapter.decode(it) },
      database.hyperlinksAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.hyperlinksAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.hyperlinksAdapter.deleted_atAdapter.decode(it) },
      database.hyperlinksAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getString(9)!!,
      cursor.getLong(10)?.toInt(),
      cursor.getLong(11)?.toInt(),
      database.hyperlinksAdapter.sheet_idAdapter.decode(cursor.getString(12)!!),
      database.hyperlinksAdapter.floorplan_idAdapter.decode(cursor.getString(13)!!),
      cursor.getString(14)?.let { database.hyperlinksAdapter.attachment_idAdapter.decode(it) },
      cursor.getString(15)?.let { database.hyperlinksAdapter.form_idAdapter.decode(it) },
      cursor.getLong(16),
      cursor.getString(17)
    )
  }

  /**
   * Query for a row by id with no filter on deleted_at, so soft-deleted rows are returned too; the
   * 16 columns decode in table order.
   */
  public fun <T : Any> selectById(id: UUID, mapper: (
    UUID,
    Long,
    Long,
    DateTime?,
    DateTime?,
    DateTime,
    DateTime,
    DateTime?,
    UUID,
    String,
    Int?,
    Int?,
    UUID,
    UUID?,
    UUID?,
    UUID?
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.hyperlinksAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { database.hyperlinksAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { database.hyperlinksAdapter.updated_atAdapter.decode(it) },
      database.hyperlinksAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      database.hyperlinksAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { database.hyperlinksAdapter.deleted_atAdapter.decode(it) },
      database.hyperlinksAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getString(9)!!,
      cursor.getLong(10)?.toInt(),
      cursor.getLong(11)?.toInt(),
      database.hyperlinksAdapter.sheet_idAdapter.decode(cursor.getString(12)!!),
      cursor.getString(13)?.let { database.hyperlinksAdapter.floorplan_idAdapter.decode(it) },
      cursor.getString(14)?.let { database.hyperlinksAdapter.attachment_idAdapter.decode(it) },
      cursor.getString(15)?.let { database.hyperlinksAdapter.form_idAdapter.decode(it) }
    )
  }

  /**
   * Overwrites all non-key columns of the row with the given id; if no row matches, nothing
   * changes, yet listeners are still notified.
   */
  public override fun update(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    description: String?,
    position_x: Int?,
    position_y: Int?,
    sheet_id: UUID,
    floorplan_id: UUID?,
    attachment_id: UUID?,
    form_id: UUID?,
    id: UUID
  ) {
    // id is the last parameter because WHERE id = ? is the sixteenth placeholder; the bind indices
    // below follow the SET list, not the INSERT order.
    driver.execute(-1_619_448_509, """
        |UPDATE hyperlinks
        |SET
        |    project_id = ?,
        |    creator_user_id = ?,
        |    last_editor_user_id = ?,
        |    created_at = ?,
        |    updated_at = ?,
        |    device_created_at = ?,
        |    device_updated_at = ?,
        |    deleted_at = ?,
        |    description = ?,
        |    position_x = ?,
        |    position_y = ?,
        |    sheet_id = ?,
        |    floorplan_id = ?,
        |    attachment_id = ?,
        |    form_id = ?
        |WHERE id = ?
        """.trimMargin(), 16) {
      bindString(1,
          database.hyperlinksAdapter.project_idAdapter.encode(project_id))
      bindLong(2, creator_user_id)
      bindLong(3, last_editor_user_id)
      bindLong(4, created_at?.let {
            database.hyperlinksAdapter.created_atAdapter.encode(it)
          })
      bindLong(5, updated_at?.let {
            database.hyperlinksAdapter.updated_atAdapter.encode(it)
          })
      bindLong(6,
          database.hyperlinksAdapter.device_created_atAdapter.encode(device_created_at))
      bindLong(7,
          database.hyperlinksAdapter.device_updated_atAdapter.encode(device_updated_at))
      bindLong(8, deleted_at?.let {
            database.hyperlinksAdapter.deleted_atAdapter.encode(it)
          })
      // From here the indices are one lower than in insert, because id is no longer in the column
      // list, so description moves from 10 to 9.
      bindString(9, description)
      bindLong(10, position_x?.toLong())
      bindLong(11, position_y?.toLong())
      bindString(12,
          database.hyperlinksAdapter.sheet_idAdapter.encode(sheet_id))
      bindString(13, floorplan_id?.let {
            database.hyperlinksAdapter.floorplan_idAdapter.encode(it)
          })
      bindString(14, attachment_id?.let {
            database.hyperlinksAdapter.attachment_idAdapter.encode(it)
          })
      bindString(15, form_id?.let {
            database.hyperlinksAdapter.form_idAdapter.encode(it)
          })
      // Binds the WHERE key last; swapping it with another bind would update a different row or
      // none.
      bindString(16, database.hyperlinksAdapter.idAdapter.encode(id))
    }
    // All eight lists are notified, since an update can move a row in or out of any filter, for
    // example by setting deleted_at.
    notifyQueries(-1_619_448_509) {
      database.hyperlinksQueries.selectActiveFloorplanHyperlinks +
        database.hyperlinksQueries.selectActiveAttachmentHyperlinks +
        database.hyperlinksQueries.selectActiveFloorplanHyperlink +
        database.hyperlinksQueries.selectActiveFormHyperlink +
        database.hyperlinksQueries.selectActiveAttachmentHyperlink +
        database.hyperlinksQueries.selectAll +
        database.hyperlinksQueries.selectActiveFormHyperlinks +
        database.hyperlinksQueries.selectById
    }
  }

  /**
   * Adapts the generic query to SelectActiveAttachmentHyperlink by passing the 22 lambda arguments
   * straight to its constructor in the same positional order.
   */
  override fun selectActiveAttachmentHyperlink(id: UUID):
      Query<SelectActiveAttachmentHyperlink> = selectActiveAttachmentHyperlink(id) {
    project_id, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at,
    device_updated_at, deleted_at, id_, description, position_x, position_y, sheet_id, floorplan_id,
    attachment_id, form_id, creator_first_name, creator_last_name, creator_email, editor_first_name,
    editor_last_name, editor_email ->
    SelectActiveAttachmentHyperlink(
      project_id,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id_,
      description,
      position_x,
      position_y,
      sheet_id,
      floorplan_id,
      attachment_id,
      form_id,
      creator_first_name,
      creator_last_name,
      creator_email,
      editor_first_name,
      editor_last_name,
      editor_email
    )
  }

  /**
   * attachment_name!! throws if the joined attachment row has a NULL name; otherwise the 17 values
   * pass to the constructor positionally.
   */
  override fun selectActiveAttachmentHyperlinks(sheet_id: UUID):
      Query<SelectActiveAttachmentHyperlinks> =
      selectActiveAttachmentHyperlinks(sheet_id) {
    project_id, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at,
    device_updated_at, deleted_at, id, description, position_x, position_y, sheet_id_, floorplan_id,
    attachment_id, form_id, attachment_name ->
    SelectActiveAttachmentHyperlinks(
      project_id,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id,
      description,
      position_x,
      position_y,
      sheet_id_,
      floorplan_id,
      attachment_id,
      form_id,
      attachment_name!!
    )
  }

  /**
   * Maps the 22 decoded values straight into SelectActiveFloorplanHyperlink in the same order;
   * user fields stay nullable because the user joins are LEFT OUTER.
   */
  override fun selectActiveFloorplanHyperlink(id: UUID):
      Query<SelectActiveFloorplanHyperlink> = selectActiveFloorplanHyperlink(id) {
    project_id, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at,
    device_updated_at, deleted_at, id_, description, position_x, position_y, sheet_id, floorplan_id,
    attachment_id, form_id, creator_first_name, creator_last_name, creator_email, editor_first_name,
    editor_last_name, editor_email ->
    SelectActiveFloorplanHyperlink(
      project_id,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id_,
      description,
      position_x,
      position_y,
      sheet_id,
      floorplan_id,
      attachment_id,
      form_id,
      creator_first_name,
      creator_last_name,
      creator_email,
      editor_first_name,
      editor_last_name,
      editor_email
    )
  }

  /**
   * floorplans_name!! throws when the joined floorplan has a NULL name; the other 16 columns pass
   * through unchanged.
   */
  override fun selectActiveFloorplanHyperlinks(sheet_id: UUID):
      Query<SelectActiveFloorplanHyperlinks> = selectActiveFloorplanHyperlinks(sheet_id) {
    project_id, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at,
    device_updated_at, deleted_at, id, description, position_x, position_y, sheet_id_, floorplan_id,
    attachment_id, form_id, floorplans_name ->
    SelectActiveFloorplanHyperlinks(
      project_id,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id,
      description,
      position_x,
      position_y,
      sheet_id_,
      floorplan_id,
      attachment_id,
      form_id,
      floorplans_name!!
    )
  }

  /**
   * Named arguments keep the 24 values aligned with the constructor; form_id!! holds because the
   * INNER JOIN on forms only matches a non-null form_id, while form_template_name!! throws on a
   * NULL template name.
   */
  override fun selectActiveFormHyperlink(id: UUID): Query<SelectActiveFormHyperlink> =
      selectActiveFormHyperlink(id) {
    project_id, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at,
    device_updated_at, deleted_at, id_, description, position_x, position_y, sheet_id, floorplan_id,
    attachment_id, form_id, form_sequence_number, form_template_name, creator_first_name,
    creator_last_name, creator_email, editor_first_name, editor_last_name, editor_email ->
    SelectActiveFormHyperlink(
      project_id = project_id,
      creator_user_id = creator_user_id,
      last_editor_user_id = last_editor_user_id,
      created_at = created_at,
      updated_at = updated_at,
      device_created_at = device_created_at,
      device_updated_at = device_updated_at,
      deleted_at = deleted_at,
      id = id_,
      description = description,
      position_x = position_x,
      position_y = position_y,
      sheet_id = sheet_id,
      floorplan_id = floorplan_id,
      attachment_id = attachment_id,
      form_id = form_id!!,
      form_sequence_number = form_sequence_number,
      form_template_name = form_template_name!!,
      creator_first_name = creator_first_name,
      creator_last_name = creator_last_name,
      creator_email = creator_email,
      editor_first_name = editor_first_name,
      editor_last_name = editor_last_name,
      editor_email = editor_email
    )
  }

  /**
   * Passes form_sequence_number through as nullable but asserts form_template_name non-null, so a
   * template with a NULL name makes mapping throw.
   */
  override fun selectActiveFormHyperlinks(sheet_id: UUID): Query<SelectActiveFormHyperlinks> =
      selectActiveFormHyperlinks(sheet_id) {
    project_id, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at,
    device_updated_at, deleted_at, id, description, position_x, position_y, sheet_id_, floorplan_id,
    attachment_id, form_id, form_sequence_number, form_template_name ->
    SelectActiveFormHyperlinks(
      project_id,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id,
      description,
      position_x,
      position_y,
      sheet_id_,
      floorplan_id,
      attachment_id,
      form_id,
      form_sequence_number,
      form_template_name!!
    )
  }

  /**
   * Returns the full Hyperlinks row, passing the 16 decoded columns positionally to its
   * constructor.
   */
  override fun selectById(id: UUID): Query<Hyperlinks> = selectById(id) { project_id,
      creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at,
      device_updated_at, deleted_at, id_, description, position_x, position_y, sheet_id, floorplan_id,
      attachment_id, form_id ->
    Hyperlinks(
      project_id,
      creator_user_id,
      last_editor_user_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id_,
      description,
      position_x,
      position_y,
      sheet_id,
      floorplan_id,
      attachment_id,
      form_id
    )
  }

  /**
   * Holds the id the SQL binds; passing selectActiveAttachmentHyperlink to the superclass is what
   * ties listeners of this query to that list.
   */
  internal inner class SelectActiveAttachmentHyperlinkQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveAttachmentHyperlink, mapper) {
    /**
     * Called by Query each time results are read, so the SQL re-runs with the stored id rather
     * than reusing an earlier cursor.
     */
    public override fun execute(): SqlCursor =
        driver.executeQuery(499_436_743, """
    |SELECT hyperlinks.*,
    |    creator_user.first_name AS creator_first_name,
    |    creator_user.last_name AS creator_last_name,
    |    creator_user.email AS creator_email,
    |    editor_user.first_name AS editor_first_name,
    |    editor_user.last_name AS editor_last_name,
    |    editor_user.email AS editor_email
    |FROM hyperlinks
    |    LEFT OUTER JOIN user AS creator_user ON creator_user.id = hyperlinks.creator_user_id
    |    LEFT OUTER JOIN user AS editor_user ON editor_user.id = hyperlinks.last_editor_user_id
    |WHERE
    |    hyperlinks.id = ? AND
    |    hyperlinks.attachment_id IS NOT NULL AND
    |    hyperlinks.deleted_at IS NULL
    |LIMIT 1
    """.trimMargin(), 1) {
          // Only parameter is the hyperlink id, encoded by the same idAdapter used on insert.
          bindString(1, database.hyperlinksAdapter.idAdapter.encode(id))
    }

    /**
     * Label for logging and debugging, naming the source file and query.
     */
    public override fun toString(): String = "Hyperlinks.sq:selectActiveAttachmentHyperlink"
  }

  /**
   * Holds sheet_id for the per-sheet attachment query; listeners attach to
   * selectActiveAttachmentHyperlinks.
   */
  internal inner class SelectActiveAttachmentHyperlinksQuery<out T : Any>(
    public val sheet_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveAttachmentHyperlinks, mapper) {
    /**
     * The INNER JOIN drops hyperlinks whose attachment_id is NULL or matches no attachments row,
     * so results are live hyperlinks on the sheet that have an attachment; there is no LIMIT, so
     * any number of rows can come back.
     */
    public override fun execute(): SqlCursor =
        driver.executeQuery(-1_697_330_036, """
    |SELECT hyperlinks.*,
    |    attachments.name AS attachment_name
    |FROM hyperlinks
    |    INNER JOIN attachments ON attachments.id = hyperlinks.attachment_id
    |WHERE
    |    hyperlinks.sheet_id = ? AND
    |    hyperlinks.deleted_at IS NULL
    """.trimMargin(), 1) {
          bindString(1, database.hyperlinksAdapter.sheet_idAdapter.encode(sheet_id))
    }

    public override fun toString(): String = "Hyperlinks.sq:selectActiveAttachmentHyperlinks"
  }

  /**
   * Holds the id for the single floorplan-hyperlink query, registered on
   * selectActiveFloorplanHyperlink.
   */
  internal inner class SelectActiveFloorplanHyperlinkQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveFloorplanHyperlink, mapper) {
    /**
     * The LEFT OUTER JOINs keep the hyperlink when either user row is missing, giving NULL name
     * and email columns; LIMIT 1 caps the result at one row.
     */
    public override fun execute(): SqlCursor =
        driver.executeQuery(-751_612_947, """
    |SELECT hyperlinks.*,
    |    creator_user.first_name AS creator_first_name,
    |    creator_user.last_name AS creator_last_name,
    |    creator_user.email AS creator_email,
    |    editor_user.first_name AS editor_first_name,
    |    editor_user.last_name AS editor_last_name,
    |    editor_user.email AS editor_email
    |FROM hyperlinks
    |    LEFT OUTER JOIN user AS creator_user ON creator_user.id = hyperlinks.creator_user_id
    |    LEFT OUTER JOIN user AS editor_user ON editor_user.id = hyperlinks.last_editor_user_id
    |WHERE
    |    hyperlinks.id = ? AND
    |    hyperlinks.floorplan_id IS NOT NULL AND
    |    hyperlinks.deleted_at IS NULL
    |LIMIT 1
    """.trimMargin(), 1) {
          bindString(1, database.hyperlinksAdapter.idAdapter.encode(id))
    }

    public override fun toString(): String = "Hyperlinks.sq:selectActiveFloorplanHyperlink"
  }

  /**
   * Holds sheet_id for the per-sheet floorplan query, registered on
   * selectActiveFloorplanHyperlinks.
   */
  internal inner class SelectActiveFloorplanHyperlinksQuery<out T : Any>(
    public val sheet_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveFloorplanHyperlinks, mapper) {
    /**
     * The INNER JOIN with floorplans limits results to hyperlinks pointing at an existing
     * floorplan and adds its name as floorplans_name.
     */
    public override fun execute(): SqlCursor =
        driver.executeQuery(-1_825_164_762, """
    |SELECT hyperlinks.*,
    |    floorplans.name AS floorplans_name
    |FROM hyperlinks
    |    INNER JOIN floorplans ON floorplans.id = hyperlinks.floorplan_id
    |WHERE
    |    hyperlinks.sheet_id = ? AND
    |    hyperlinks.deleted_at IS NULL
    """.trimMargin(), 1) {
          bindString(1, database.hyperlinksAdapter.sheet_idAdapter.encode(sheet_id))
    }

    public override fun toString(): String = "Hyperlinks.sq:selectActiveFloorplanHyperlinks"
  }

  /**
   * Holds the id for the single form-hyperlink query, registered on selectActiveFormHyperlink.
   */
  internal inner class SelectActiveFormHyperlinkQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveFormHyperlink, mapper) {
    /**
     * Both INNER JOINs must match, so a hyperlink whose form or form template row is missing
     * returns no row; the user joins are optional, and the form's own deleted_at is not checked
     * here.
     */
    public override fun execute(): SqlCursor =
        driver.executeQuery(180_658_502, """
    |SELECT hyperlinks.*,
    |    forms.sequence_number AS form_sequence_number,
    |    form_templates.name AS form_template_name,
    |    creator_user.first_name AS creator_first_name,
    |    creator_user.last_name AS creator_last_name,
    |    creator_user.email AS creator_email,
    |    editor_user.first_name AS editor_first_name,
    |    editor_user.last_name AS editor_last_name,
    |    editor_user.email AS editor_email
    |FROM hyperlinks
    |    INNER JOIN forms ON forms.id = hyperlinks.form_id
    |    INNER JOIN form_templates ON form_templates.id = forms.form_template_id
    |    LEFT OUTER JOIN user AS creator_user ON creator_user.id = hyperlinks.creator_user_id
    |    LEFT OUTER JOIN user AS editor_user ON editor_user.id = hyperlinks.last_editor_user_id
    |WHERE
    |    hyperlinks.id = ? AND
    |    hyperlinks.form_id IS NOT NULL AND
    |    hyperlinks.deleted_at IS NULL
    |LIMIT 1
    """.trimMargin(), 1) {
          bindString(1, database.hyperlinksAdapter.idAdapter.encode(id))
    }

    public override fun toString(): String = "Hyperlinks.sq:selectActiveFormHyperlink"
  }

  /**
   * Holds sheet_id for the per-sheet form query, registered on selectActiveFormHyperlinks.
   */
  internal inner class SelectActiveFormHyperlinksQuery<out T : Any>(
    public val sheet_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectActiveFormHyperlinks, mapper) {
    /**
     * Besides needing a form and template, rows are excluded when either the hyperlink or its form
     * has a non-null deleted_at.
     */
    public override fun execute(): SqlCursor =
        driver.executeQuery(1_305_446_381, """
    |SELECT hyperlinks.*,
    |    forms.sequence_number AS form_sequence_number,
    |    form_templates.name AS form_template_name
    |FROM hyperlinks
    |    INNER JOIN forms ON forms.id = hyperlinks.form_id
    |    INNER JOIN form_templates ON form_templates.id = forms.form_template_id
    |WHERE
    |    hyperlinks.sheet_id = ? AND
    |    hyperlinks.deleted_at IS NULL AND
    |    forms.deleted_at IS NULL
    """.trimMargin(), 1) {
          bindString(1, database.hyperlinksAdapter.sheet_idAdapter.encode(sheet_id))
    }

    public override fun toString(): String = "Hyperlinks.sq:selectActiveFormHyperlinks"
  }

  /**
   * Holds the id for the plain row lookup, registered on selectById.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * SELECT * returns the table's columns in declared order, which the decoder reads as indices 0
     * to 15.
     */
    public override fun execute(): SqlCursor =
        driver.executeQuery(1_742_360_168, """
    |SELECT *
    |FROM hyperlinks
    |WHERE id = ?
    """.trimMargin(), 1) {
          bindString(1, database.hyperlinksAdapter.idAdapter.encode(id))
    }

    public override fun toString(): String = "Hyperlinks.sq:selectById"
  }

  private class DeleteByIdsExecute(private val id: Collection<UUID>,
                                   private val impl: HyperlinksQueriesImpl
  ) : Function1<SqlPreparedStatement, Unit> {
    override fun invoke(execute: SqlPreparedStatement) {
      id.forEachIndexed { index, elem ->
        execute.bindString(index + 1, impl.database.hyperlinksAdapter.idAdapter.encode(elem))
      }
    }
  }

  /** Builds a [SelectActiveAttachmentHyperlinks] row from the decoded column values. */
  internal object SelectActiveAttachmentHyperlinksMapper : Function17<UUID,
          Long,
          Long,
          DateTime?,
          DateTime?,
          DateTime,
          DateTime,
          DateTime?,
          UUID,
          String?,
          Int?,
          Int?,
          UUID,
          UUID?,
          UUID?,
          UUID?,
          String,
          SelectActiveAttachmentHyperlinks> {
    /**
     * Passes its 17 arguments positionally to the SelectActiveAttachmentHyperlinks constructor, so
     * the parameter names do not decide which field receives each value; only their order does.
     */
    override fun invoke(
      project_id: UUID,
      localId: Long,
      syncVersion: Long,
      createdAt: DateTime?,
      updatedAt: DateTime?,
      device_created_at: DateTime,
      device_updated_at: DateTime,
      deletedAt: DateTime?,
      id: UUID,
      title: String?,
      sortOrder: Int?,
      pageNumber: Int?,
      sheet_id_: UUID,
      floorplanId: UUID?,
      attachmentId: UUID?,
      formId: UUID?,
      attachment_name: String
    ): SelectActiveAttachmentHyperlinks = SelectActiveAttachmentHyperlinks(
      project_id,
      localId,
      syncVersion,
      createdAt,
      updatedAt,
      device_created_at,
      device_updated_at,
      deletedAt,
      id,
      title,
      sortOrder,
      pageNumber,
      sheet_id_,
      floorplanId,
      attachmentId,
      formId,
      attachment_name
    )
  }

  /**
   * Decodes a hyperlinks row from the cursor into the given mapper, using the adapters of the impl
   * it is given; it reads the same 16 columns as selectById, but column 9 is passed as nullable.
   */
  internal class SelectByIdCursorMapper<T>(
    private val mapper: (
      project_id: UUID,
      project_org_id_hash: Long,
      project_project_id_hash: Long,
      project_created_at: DateTime?,
      project_updated_at: DateTime?,
      device_created_at: DateTime,
      device_updated_at: DateTime,
      project_deleted_at: DateTime?,
      id_: UUID,
      title: String?,
      x_position: Int?,
      y_position: Int?,
      sheet_id: UUID,
      floorplan_id: UUID?,
      attachment_id: UUID?,
      document_id: UUID?
    ) -> T,
    private val impl: HyperlinksQueriesImpl
  ) : Function1<SqlCursor, T> {
    /**
     * Each nullable column is decoded only when the cursor holds a value; non-null columns use !!,
     * which throws NullPointerException on a NULL.
     */
    override operator fun invoke(cursor: SqlCursor): T = mapper(
      impl.database.hyperlinksAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let { impl.database.hyperlinksAdapter.created_atAdapter.decode(it) },
      cursor.getLong(4)?.let { impl.database.hyperlinksAdapter.updated_atAdapter.decode(it) },
      impl.database.hyperlinksAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      impl.database.hyperlinksAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let { impl.database.hyperlinksAdapter.deleted_atAdapter.decode(it) },
      impl.database.hyperlinksAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getString(9),
      cursor.getLong(10)?.let { it.toInt() },
      cursor.getLong(11)?.let { it.toInt() },
      impl.database.hyperlinksAdapter.sheet_idAdapter.decode(cursor.getString(12)!!),
      cursor.getString(13)?.let { impl.database.hyperlinksAdapter.floorplan_idAdapter.decode(it) },
      cursor.getString(14)?.let { impl.database.hyperlinksAdapter.attachment_idAdapter.decode(it) },
      cursor.getString(15)?.let { impl.database.hyperlinksAdapter.form_idAdapter.decode(it) }
    )
  }

  /**
   * Builds a Hyperlinks row from 16 values, passing them to the constructor in the order received;
   * the parameter names do not change that mapping.
   */
  internal object SelectByIdMapper : Function16<UUID, Long, Long, DateTime?, DateTime?, DateTime,
      DateTime, DateTime?, UUID, String?, Int?, Int?, UUID, UUID?, UUID?, UUID?, Hyperlinks> {
    override operator fun invoke(
      project_id: UUID,
      project_org_id_hash: Long,
      project_project_id_hash: Long,
      project_created_at: DateTime?,
      project_updated_at: DateTime?,
      device_created_at: DateTime,
      device_updated_at: DateTime,
      project_deleted_at: DateTime?,
      id_: UUID,
      title: String?,
      x_position: Int?,
      y_position: Int?,
      sheet_id: UUID,
      floorplan_id: UUID?,
      attachment_id: UUID?,
      document_id: UUID?
    ): Hyperlinks = Hyperlinks(
      project_id,
      project_org_id_hash,
      project_project_id_hash,
      project_created_at,
      project_updated_at,
      device_created_at,
      device_updated_at,
      project_deleted_at,
      id_,
      title,
      x_position,
      y_position,
      sheet_id,
      floorplan_id,
      attachment_id,
      document_id
    )
  }
}

/*
 * Reads and writes rows of the SQLite user table through a SqlDelight SqlDriver, converting
 * between column values and typed Kotlin values. Each write runs one statement and then calls
 * notifyQueries with the live-query lists of this class and of many other query groups reached
 * through database, so observers of those queries re-run. Each read builds a Query whose mapper
 * turns a cursor row into values, using database.userAdapter to decode enum and DateTime columns.
 * The typed overloads wrap the generic ones to produce net.cydalio.db.local.User rows. Reads that
 * take an id use inner Query subclasses that bind the id every time they execute.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import net.cydalio.db.local.UserQueries
import net.cydalio.models.User

/**
 * Implements UserQueries on top of driver. TransacterImpl supplies transaction handling,
 * notifyQueries and createArguments; database supplies the column adapters and the live-query
 * lists of the sibling query groups.
 */
internal class UserQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), UserQueries {
  /**
   * Holds the selectAll queries that currently have listeners. A SqlDelight Query adds itself to
   * its list when it gains its first listener and leaves when it loses its last, and the writes
   * below walk these lists to tell observers to re-run. The copy-on-write list lets that walk run
   * while listeners are being added or removed.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Live SelectByIdQuery instances for all ids together: a write notifies every one of them,
   * whatever id each was built with.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Live SelectSyncSchemeOfUserQuery instances, notified by the same writes as the other three
   * lists.
   */
  internal val selectSyncSchemeOfUser: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Live SelectConfirmedUserQuery instances.
   */
  internal val selectConfirmedUser: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Removes every user row and then notifies the same readers as the other writes.
   */
  override fun deleteAll() {
    // The number is the identifier under which the driver may cache this prepared statement. The
    // same number goes to notifyQueries, which keys deferred notifications by it inside a
    // transaction, so repeating this write in one transaction queues one set of notifications.
    driver.execute(-1749095490, """DELETE FROM user""", 0)
    // Reached only after execute returns; if the delete throws, no observer is told anything
    // changed.
    notifyQueries(-1749095490) {
      // notifyQueries evaluates this lambda itself and concatenates the live-query lists of every
      // reader named, this class's own four included. A query that reads user but is missing from
      // this sum is not re-run after this write, and the same sum is repeated in each of the other
      // write methods.
      database.formSectionRecordInputValuesQueries.selectActiveUserInputValuesInRecordValue +
          database.tasksQueries.selectFatTasksCount +
          database.bubblesQueries.selectActiveMediaBubblesForTask +
          database.bubblesQueries.selectFieldsForPhotoLinkToTaskByAttachmentId +
          database.userQueries.selectById +
          database.projectUserQueries.queryForProjectUser +
          database.formSectionRecordInputValuesQueries.selectActiveUserInputValuesInForm +
          database.bubblesQueries.selectActiveFatBubblesForTask +
          database.rfisQueries.selectFatRfis +
          database.submittalActionsQueries.selectFatSubmittalActions +
          database.taskCheckItemsQueries.selectActiveFatTaskCheckItemsFor +
          database.hyperlinksQueries.selectActiveFloorplanHyperlink +
          database.formsQueries.selectFormWithUserAndStatusInfo +
          database.projectUserQueries.selectActivePmManagersIn +
          database.userQueries.selectConfirmedUser +
          database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInForm +
          database.hyperlinksQueries.selectActiveFormHyperlink +
          database.userQueries.selectSyncSchemeOfUser +
          database.formsQueries.selectActiveAccessibleFormsWithUserAndStatusInfoInProject +
          database.submittalsQueries.selectFatSubmittals +
          database.hyperlinksQueries.selectActiveAttachmentHyperlink +
          database.projectUserQueries.selectActiveFatProjectUsersIn +
          database.projectUserQueries.countActiveUsersInProject +
          database.userQueries.selectAll +
          database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInRecordValue +
          database.taskUsersQueries.selectActiveTaskWatchersForTask +
          database.projectUserQueries.selectFatProjectUser +
          database.bubblesQueries.selectFieldsForPhotoLinkToTaskById +
          database.tasksQueries.selectFatTasks
    }
  }

  /**
   * Deletes each row whose id is in the collection, with one bound parameter per element.
   */
  override fun deleteByIds(id: Collection<Long>) {
    // createArguments builds a parenthesized placeholder list, so for three ids idIndexes is (?,
    // ?, ?) and the SQL ends WHERE id IN (?, ?, ?).
    val idIndexes = createArguments(count = id.size)
    // The identifier is null because the SQL text changes with the number of ids, so no single
    // cached statement could serve every call under one fixed key.
    driver.execute(null, """
    |DELETE
    |FROM user
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
          // SQLite parameters are numbered from 1. The index advances once per element, so ids [7,
          // 9, 12] bind to positions 1, 2 and 3 in iteration order. A repeated id only repeats a
          // value in the IN list.
          var index = 1
          id.forEach { bindLong(index++, it) }
        }
    // Notification still uses a fixed identifier although the statement had none, so deferred
    // notification inside a transaction keeps a key.
    notifyQueries(-1547272770) {
      database.formSectionRecordInputValuesQueries.selectActiveUserInputValuesInRecordValue +
          database.tasksQueries.selectFatTasksCount +
          database.bubblesQueries.selectActiveMediaBubblesForTask +
          database.bubblesQueries.selectFieldsForPhotoLinkToTaskByAttachmentId +
          database.userQueries.selectById +
          database.projectUserQueries.queryForProjectUser +
          database.formSectionRecordInputValuesQueries.selectActiveUserInputValuesInForm +
          database.bubblesQueries.selectActiveFatBubblesForTask +
          database.rfisQueries.selectFatRfis +
          database.submittalActionsQueries.selectFatSubmittalActions +
          database.taskCheckItemsQueries.selectActiveFatTaskCheckItemsFor +
          database.hyperlinksQueries.selectActiveFloorplanHyperlink +
          database.formsQueries.selectFormWithUserAndStatusInfo +
          database.projectUserQueries.selectActivePmManagersIn +
          database.userQueries.selectConfirmedUser +
          database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInForm +
          database.hyperlinksQueries.selectActiveFormHyperlink +
          database.userQueries.selectSyncSchemeOfUser +
          database.formsQueries.selectActiveAccessibleFormsWithUserAndStatusInfoInProject +
          database.submittalsQueries.selectFatSubmittals +
          database.hyperlinksQueries.selectActiveAttachmentHyperlink +
          database.projectUserQueries.selectActiveFatProjectUsersIn +
          database.projectUserQueries.countActiveUsersInProject +
          database.userQueries.selectAll +
          database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInRecordValue +
          database.taskUsersQueries.selectActiveTaskWatchersForTask +
          database.projectUserQueries.selectFatProjectUser +
          database.bubblesQueries.selectFieldsForPhotoLinkToTaskById +
          database.tasksQueries.selectFatTasks
    }
  }

  /**
   * Adds one user row, with the parameters in the same order as the fifteen columns. Under
   * SQLite's default conflict handling, a row that breaks a key or unique constraint makes execute
   * throw, and the notification below is then skipped.
   */
  override fun insert(
    id: Long,
    first_name: kotlin.String,
    last_name: kotlin.String,
    email: kotlin.String,
    company: kotlin.String?,
    job_title: kotlin.String?,
    phone_number: kotlin.String?,
    photo_url: kotlin.String?,
    language: kotlin.String,
    email_notifications_mode: User.EmailNotificationsMode,
    sync_scheme: User.SyncScheme,
    is_confirmed: Boolean,
    invited_by_user_with_id: Long?,
    created_at: org.joda.time.DateTime,
    updated_at: org.joda.time.DateTime
  ) {
    // The count 15 must equal the number of ? placeholders and the number of bind calls below.
    // Adding or removing a column means changing all three together.
    driver.execute(-1916943375, """
        |INSERT INTO user (
        |    id,
        |    first_name,
        |    last_name,
        |    email,
        |    company,
        |    job_title,
        |    phone_number,
        |    photo_url,
        |    language,
        |    email_notifications_mode,
        |    sync_scheme,
        |    is_confirmed,
        |    invited_by_user_with_id,
        |    created_at,
        |    updated_at
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 15) {
          // Each bind position matches the column's place in the INSERT list, so id fills the
          // first ? and updated_at the fifteenth.
          bindLong(1, id)
          bindString(2, first_name)
          bindString(3, last_name)
          bindString(4, email)
          // The optional text columns may be null; bindString then stores SQL NULL.
          bindString(5, company)
          bindString(6, job_title)
          bindString(7, phone_number)
          bindString(8, photo_url)
          bindString(9, language)
          // Enums are stored as the strings this adapter encodes and are read back with the same
          // adapter's decode, so encode and decode must stay inverse or reads fail or return other
          // values.
          bindString(10, database.userAdapter.email_notifications_modeAdapter.encode(email_notifications_mode))
          bindString(11, database.userAdapter.sync_schemeAdapter.encode(sync_scheme))
          // Booleans are stored as 1 or 0; the readers test for exactly 1.
          bindLong(12, if (is_confirmed) 1L else 0L)
          // A null inviter id is stored as SQL NULL.
          bindLong(13, invited_by_user_with_id)
          // DateTime values are stored as the Long this adapter returns and are read back by
          // decode on the same column.
          bindLong(14, database.userAdapter.created_atAdapter.encode(created_at))
          bindLong(15, database.userAdapter.updated_atAdapter.encode(updated_at))
        }
    notifyQueries(-1916943375) {
      database.formSectionRecordInputValuesQueries.selectActiveUserInputValuesInRecordValue +
          database.tasksQueries.selectFatTasksCount +
          database.bubblesQueries.selectActiveMediaBubblesForTask +
          database.bubblesQueries.selectFieldsForPhotoLinkToTaskByAttachmentId +
          database.userQueries.selectById +
          database.projectUserQueries.queryForProjectUser +
          database.formSectionRecordInputValuesQueries.selectActiveUserInputValuesInForm +
          database.bubblesQueries.selectActiveFatBubblesForTask +
          database.rfisQueries.selectFatRfis +
          database.submittalActionsQueries.selectFatSubmittalActions +
          database.taskCheckItemsQueries.selectActiveFatTaskCheckItemsFor +
          database.hyperlinksQueries.selectActiveFloorplanHyperlink +
          database.formsQueries.selectFormWithUserAndStatusInfo +
          database.projectUserQueries.selectActivePmManagersIn +
          database.userQueries.selectConfirmedUser +
          database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInForm +
          database.hyperlinksQueries.selectActiveFormHyperlink +
          database.userQueries.selectSyncSchemeOfUser +
          database.formsQueries.selectActiveAccessibleFormsWithUserAndStatusInfoInProject +
          database.submittalsQueries.selectFatSubmittals +
          database.hyperlinksQueries.selectActiveAttachmentHyperlink +
          database.projectUserQueries.selectActiveFatProjectUsersIn +
          database.projectUserQueries.countActiveUsersInProject +
          database.userQueries.selectAll +
          database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInRecordValue +
          database.taskUsersQueries.selectActiveTaskWatchersForTask +
          database.projectUserQueries.selectFatProjectUser +
          database.bubblesQueries.selectFieldsForPhotoLinkToTaskById +
          database.tasksQueries.selectFatTasks
    }
  }

  /**
   * Binds exactly like insert, but INSERT OR REPLACE makes SQLite delete any existing row that
   * conflicts on a key or unique constraint and then insert this one. The call therefore succeeds
   * where insert would throw, and the old row is replaced as a whole, not merged.
   */
  override fun insertOrReplace(
    id: Long,
    first_name: kotlin.String,
    last_name: kotlin.String,
    email: kotlin.String,
    company: kotlin.String?,
    job_title: kotlin.String?,
    phone_number: kotlin.String?,
    photo_url: kotlin.String?,
    language: kotlin.String,
    email_notifications_mode: User.EmailNotificationsMode,
    sync_scheme: User.SyncScheme,
    is_confirmed: Boolean,
    invited_by_user_with_id: Long?,
    created_at: org.joda.time.DateTime,
    updated_at: org.joda.time.DateTime
  ) {
    // Uses its own identifier, separate from insert's, because the statement text differs.
    driver.execute(688562784, """
        |INSERT OR REPLACE INTO user (
        |    id,
        |    first_name,
        |    last_name,
        |    email,
        |    company,
        |    job_title,
        |    phone_number,
        |    photo_url,
        |    language,
        |    email_notifications_mode,
        |    sync_scheme,
        |    is_confirmed,
        |    invited_by_user_with_id,
        |    created_at,
        |    updated_at
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 15) {
          bindLong(1, id)
          bindString(2, first_name)
          bindString(3, last_name)
          bindString(4, email)
          bindString(5, company)
          bindString(6, job_title)
          bindString(7, phone_number)
          bindString(8, photo_url)
          bindString(9, language)
          bindString(10, database.userAdapter.email_notifications_modeAdapter.encode(email_notifications_mode))
          bindString(11, database.userAdapter.sync_schemeAdapter.encode(sync_scheme))
          bindLong(12, if (is_confirmed) 1L else 0L)
          bindLong(13, invited_by_user_with_id)
          bindLong(14, database.userAdapter.created_atAdapter.encode(created_at))
          bindLong(15, database.userAdapter.updated_atAdapter.encode(updated_at))
        }
    notifyQueries(688562784) {
      database.formSectionRecordInputValuesQueries.selectActiveUserInputValuesInRecordValue +
          database.tasksQueries.selectFatTasksCount +
          database.bubblesQueries.selectActiveMediaBubblesForTask +
          database.bubblesQueries.selectFieldsForPhotoLinkToTaskByAttachmentId +
          database.userQueries.selectById +
          database.projectUserQueries.queryForProjectUser +
          database.formSectionRecordInputValuesQueries.selectActiveUserInputValuesInForm +
          database.bubblesQueries.selectActiveFatBubblesForTask +
          database.rfisQueries.selectFatRfis +
          database.submittalActionsQueries.selectFatSubmittalActions +
          database.taskCheckItemsQueries.selectActiveFatTaskCheckItemsFor +
          database.hyperlinksQueries.selectActiveFloorplanHyperlink +
          database.formsQueries.selectFormWithUserAndStatusInfo +
          database.projectUserQueries.selectActivePmManagersIn +
          database.userQueries.selectConfirmedUser +
          database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInForm +
          database.hyperlinksQueries.selectActiveFormHyperlink +
          database.userQueries.selectSyncSchemeOfUser +
          database.formsQueries.selectActiveAccessibleFormsWithUserAndStatusInfoInProject +
          database.submittalsQueries.selectFatSubmittals +
          database.hyperlinksQueries.selectActiveAttachmentHyperlink +
          database.projectUserQueries.selectActiveFatProjectUsersIn +
          database.projectUserQueries.countActiveUsersInProject +
          database.userQueries.selectAll +
          database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInRecordValue +
          database.taskUsersQueries.selectActiveTaskWatchersForTask +
          database.projectUserQueries.selectFatProjectUser +
          database.bubblesQueries.selectFieldsForPhotoLinkToTaskById +
          database.tasksQueries.selectFatTasks
    }
  }

  /**
   * Builds an unparameterized Query over every row and passes each row's fifteen columns to
   * mapper. Indexes 0 to 14 assume SELECT * returns columns in the order of the insert column
   * list. The !! columns throw NullPointerException if a NULL is stored; company, job_title,
   * phone_number, photo_url and invited_by_user_with_id are read without it. is_confirmed is true
   * only for exactly 1, so a stored 2 reads as false. The Query joins the selectAll list when it
   * gains a listener.
   */
  fun <T : kotlin.Any> selectAll(mapper: (
    id: Long,
    first_name: kotlin.String,
    last_name: kotlin.String,
    email: kotlin.String,
    company: kotlin.String?,
    job_title: kotlin.String?,
    phone_number: kotlin.String?,
    photo_url: kotlin.String?,
    language: kotlin.String,
    email_notifications_mode: User.EmailNotificationsMode,
    sync_scheme: User.SyncScheme,
    is_confirmed: Boolean,
    invited_by_user_with_id: Long?,
    created_at: org.joda.time.DateTime,
    updated_at: org.joda.time.DateTime
  ) -> T): Query<T> = Query(1188605645, selectAll, driver, "User.sq", "selectAll", """
  |SELECT *
  |FROM user
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8)!!,
      database.userAdapter.email_notifications_modeAdapter.decode(cursor.getString(9)!!),
      database.userAdapter.sync_schemeAdapter.decode(cursor.getString(10)!!),
      cursor.getLong(11)!! == 1L,
      cursor.getLong(12),
      database.userAdapter.created_atAdapter.decode(cursor.getLong(13)!!),
      database.userAdapter.updated_atAdapter.decode(cursor.getLong(14)!!)
    )
  }

  /**
   * Maps each row straight into net.cydalio.db.local.User, keeping the mapper's field order.
   */
  override fun selectAll(): Query<net.cydalio.db.local.User> = selectAll { id, first_name, last_name, email, company, job_title, phone_number, photo_url, language, email_notifications_mode, sync_scheme, is_confirmed, invited_by_user_with_id, created_at, updated_at ->
    net.cydalio.db.local.User(
      id,
      first_name,
      last_name,
      email,
      company,
      job_title,
      phone_number,
      photo_url,
      language,
      email_notifications_mode,
      sync_scheme,
      is_confirmed,
      invited_by_user_with_id,
      created_at,
      updated_at
    )
  }

  /**
   * Same row mapping as selectAll. The SQL and the id binding live in SelectByIdQuery, so the id
   * is bound again on every re-run after a notification.
   */
  fun <T : kotlin.Any> selectById(id: Long, mapper: (
    id: Long,
    first_name: kotlin.String,
    last_name: kotlin.String,
    email: kotlin.String,
    company: kotlin.String?,
    job_title: kotlin.String?,
    phone_number: kotlin.String?,
    photo_url: kotlin.String?,
    language: kotlin.String,
    email_notifications_mode: User.EmailNotificationsMode,
    sync_scheme: User.SyncScheme,
    is_confirmed: Boolean,
    invited_by_user_with_id: Long?,
    created_at: org.joda.time.DateTime,
    updated_at: org.joda.time.DateTime
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8)!!,
      database.userAdapter.email_notifications_modeAdapter.decode(cursor.getString(9)!!),
      database.userAdapter.sync_schemeAdapter.decode(cursor.getString(10)!!),
      cursor.getLong(11)!! == 1L,
      cursor.getLong(12),
      database.userAdapter.created_atAdapter.decode(cursor.getLong(13)!!),
      database.userAdapter.updated_atAdapter.decode(cursor.getLong(14)!!)
    )
  }

  /**
   * The lambda names its first parameter id_ so that it does not shadow the id argument; the User
   * gets the id read from the row.
   */
  override fun selectById(id: Long): Query<net.cydalio.db.local.User> = selectById(id) { id_, first_name, last_name, email, company, job_title, phone_number, photo_url, language, email_notifications_mode, sync_scheme, is_confirmed, invited_by_user_with_id, created_at, updated_at ->
    net.cydalio.db.local.User(
      id_,
      first_name,
      last_name,
      email,
      company,
      job_title,
      phone_number,
      photo_url,
      language,
      email_notifications_mode,
      sync_scheme,
      is_confirmed,
      invited_by_user_with_id,
      created_at,
      updated_at
    )
  }

  /**
   * Yields a row only when the id matches and is_confirmed is 1. An existing but unconfirmed user
   * therefore gives an empty result, just as a missing one does.
   */
  fun <T : kotlin.Any> selectConfirmedUser(id: Long, mapper: (
    id: Long,
    first_name: kotlin.String,
    last_name: kotlin.String,
    email: kotlin.String,
    company: kotlin.String?,
    job_title: kotlin.String?,
    phone_number: kotlin.String?,
    photo_url: kotlin.String?,
    language: kotlin.String,
    email_notifications_mode: User.EmailNotificationsMode,
    sync_scheme: User.SyncScheme,
    is_confirmed: Boolean,
    invited_by_user_with_id: Long?,
    created_at: org.joda.time.DateTime,
    updated_at: org.joda.time.DateTime
  ) -> T): Query<T> = SelectConfirmedUserQuery(id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8)!!,
      database.userAdapter.email_notifications_modeAdapter.decode(cursor.getString(9)!!),
      database.userAdapter.sync_schemeAdapter.decode(cursor.getString(10)!!),
      cursor.getLong(11)!! == 1L,
      cursor.getLong(12),
      database.userAdapter.created_atAdapter.decode(cursor.getLong(13)!!),
      database.userAdapter.updated_atAdapter.decode(cursor.getLong(14)!!)
    )
  }

  /**
   * Typed wrapper built the same way as selectById(id).
   */
  override fun selectConfirmedUser(id: Long): Query<net.cydalio.db.local.User> = selectConfirmedUser(id) { id_, first_name, last_name, email, company, job_title, phone_number, photo_url, language, email_notifications_mode, sync_scheme, is_confirmed, invited_by_user_with_id, created_at, updated_at ->
    net.cydalio.db.local.User(
      id_,
      first_name,
      last_name,
      email,
      company,
      job_title,
      phone_number,
      photo_url,
      language,
      email_notifications_mode,
      sync_scheme,
      is_confirmed,
      invited_by_user_with_id,
      created_at,
      updated_at
    )
  }

  /**
   * The query selects only sync_scheme, so the mapper reads column 0 and decodes it; a NULL
   * sync_scheme throws at the !!.
   */
  override fun selectSyncSchemeOfUser(id: Long): Query<User.SyncScheme> = SelectSyncSchemeOfUserQuery(id) { cursor ->
    database.userAdapter.sync_schemeAdapter.decode(cursor.getString(0)!!)
  }

  /**
   * Overwrites every column of the row with the given id, created_at included. The id comes last
   * because it fills the WHERE placeholder, the fifteenth. If no row has that id nothing changes,
   * yet the notification below still runs.
   */
  override fun update(
    first_name: kotlin.String,
    last_name: kotlin.String,
    email: kotlin.String,
    company: kotlin.String?,
    job_title: kotlin.String?,
    phone_number: kotlin.String?,
    photo_url: kotlin.String?,
    language: kotlin.String,
    email_notifications_mode: User.EmailNotificationsMode,
    sync_scheme: User.SyncScheme,
    is_confirmed: Boolean,
    invited_by_user_with_id: Long?,
    created_at: org.joda.time.DateTime,
    updated_at: org.joda.time.DateTime,
    id: Long
  ) {
    driver.execute(-1571997183, """
        |UPDATE user
        |SET
        |    first_name = ?,
        |    last_name = ?,
        |    email = ?,
        |    company = ?,
        |    job_title = ?,
        |    phone_number = ?,
        |    photo_url = ?,
        |    language = ?,
        |    email_notifications_mode = ?,
        |    sync_scheme = ?,
        |    is_confirmed = ?,
        |    invited_by_user_with_id = ?,
        |    created_at = ?,
        |    updated_at = ?
        |WHERE id = ?
        """.trimMargin(), 15) {
          // Each position here is one lower than in insert, because id moved to position 15.
          bindString(1, first_name)
          bindString(2, last_name)
          bindString(3, email)
          bindString(4, company)
          bindString(5, job_title)
          bindString(6, phone_number)
          bindString(7, photo_url)
          bindString(8, language)
          bindString(9, database.userAdapter.email_notifications_modeAdapter.encode(email_notifications_mode))
          bindString(10, database.userAdapter.sync_schemeAdapter.encode(sync_scheme))
          bindLong(11, if (is_confirmed) 1L else 0L)
          bindLong(12, invited_by_user_with_id)
          bindLong(13, database.userAdapter.created_atAdapter.encode(created_at))
          bindLong(14, database.userAdapter.updated_atAdapter.encode(updated_at))
          bindLong(15, id)
        }
    notifyQueries(-1571997183) {
      database.formSectionRecordInputValuesQueries.selectActiveUserInputValuesInRecordValue +
          database.tasksQueries.selectFatTasksCount +
          database.bubblesQueries.selectActiveMediaBubblesForTask +
          database.bubblesQueries.selectFieldsForPhotoLinkToTaskByAttachmentId +
          database.userQueries.selectById +
          database.projectUserQueries.queryForProjectUser +
          database.formSectionRecordInputValuesQueries.selectActiveUserInputValuesInForm +
          database.bubblesQueries.selectActiveFatBubblesForTask +
          database.rfisQueries.selectFatRfis +
          database.submittalActionsQueries.selectFatSubmittalActions +
          database.taskCheckItemsQueries.selectActiveFatTaskCheckItemsFor +
          database.hyperlinksQueries.selectActiveFloorplanHyperlink +
          database.formsQueries.selectFormWithUserAndStatusInfo +
          database.projectUserQueries.selectActivePmManagersIn +
          database.userQueries.selectConfirmedUser +
          database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInForm +
          database.hyperlinksQueries.selectActiveFormHyperlink +
          database.userQueries.selectSyncSchemeOfUser +
          database.formsQueries.selectActiveAccessibleFormsWithUserAndStatusInfoInProject +
          database.submittalsQueries.selectFatSubmittals +
          database.hyperlinksQueries.selectActiveAttachmentHyperlink +
          database.projectUserQueries.selectActiveFatProjectUsersIn +
          database.projectUserQueries.countActiveUsersInProject +
          database.userQueries.selectAll +
          database.formSectionRecordInputValuesQueries.selectActiveSignInputValuesInRecordValue +
          database.taskUsersQueries.selectActiveTaskWatchersForTask +
          database.projectUserQueries.selectFatProjectUser +
          database.bubblesQueries.selectFieldsForPhotoLinkToTaskById +
          database.tasksQueries.selectFatTasks
    }
  }

  /**
   * A Query that SqlDelight executes whenever results are requested, including after a
   * notification, so each run binds this instance's id afresh. Every instance shares the
   * selectById list, whatever its id.
   */
  internal inner class SelectByIdQuery<out T : kotlin.Any>(
    public val id: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * Each call opens a new cursor, so results reflect the table at that moment. The count 1
     * matches the single placeholder.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-1807889370, """
    |SELECT *
    |FROM user
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindLong(1, id)
    }

    /**
     * This label identifies the query when it is turned into a string, as in logs.
     */
    override fun toString(): String = "User.sq:selectById"
  }

  internal inner class SelectConfirmedUserQuery<out T : kotlin.Any>(
    public val id: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectConfirmedUser, mapper) {
    /**
     * is_confirmed = 1 matches the 1/0 encoding that the write methods store.
     */
    override fun execute(): SqlCursor = driver.executeQuery(50563574, """
    |SELECT *
    |FROM user
    |WHERE id = ? AND is_confirmed = 1
    """.trimMargin(), 1) {
      bindLong(1, id)
    }

    override fun toString(): String = "User.sq:selectConfirmedUser"
  }

  internal inner class SelectSyncSchemeOfUserQuery<out T : kotlin.Any>(
    public val id: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectSyncSchemeOfUser, mapper) {
    /**
     * Returns only one column, which matches the column-0 read in selectSyncSchemeOfUser.
     */
    override fun execute(): SqlCursor = driver.executeQuery(415444182, """
    |SELECT sync_scheme
    |FROM user
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindLong(1, id)
    }

    override fun toString(): String = "User.sq:selectSyncSchemeOfUser"
  }
}

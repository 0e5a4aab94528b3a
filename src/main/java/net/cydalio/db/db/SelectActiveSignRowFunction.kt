/*
 * Builds a SelectActiveSignInputValuesInForm from 24 untyped values. The vararg invoke validates
 * the count and casts each slot, then the typed invoke passes the values in order to the record's
 * constructor.
 */
package net.cydalio.db.db

import kotlin.jvm.functions.FunctionN
import net.cydalio.db.local.SelectActiveSignInputValuesInForm

internal object SelectActiveSignRowFunction : FunctionN<SelectActiveSignInputValuesInForm> {
  /**
   * Must stay equal to the 24 checked in the vararg invoke and to the parameter count of the typed
   * invoke.
   */
  override val arity: Int
    get() = 24

  /**
   * The size check runs before any cast, so an array that is too short or too long fails with
   * IllegalArgumentException rather than with an index or cast error.
   */
  override fun invoke(vararg p1: Any?) = if (p1.size != 24) {
    throw IllegalArgumentException("Expected 24 arguments")
  } else {
    // Slot 11 is cast to Boolean and slot 12 to a nullable Long. A null in any non-nullable slot
    // makes its cast fail.
    invoke(
      p1[0] as Long,
      p1[1] as String,
      p1[2] as String,
      p1[3] as String,
      p1[4] as String?,
      p1[5] as String?,
      p1[6] as String?,
      p1[7] as String?,
      p1[8] as String,
      p1[9] as net.cydalio.models.User.EmailNotificationsMode,
      p1[10] as net.cydalio.models.User.SyncScheme,
      p1[11] as Boolean,
      p1[12] as Long?,
      p1[13] as org.joda.time.DateTime,
      p1[14] as org.joda.time.DateTime,
      p1[15] as String?,
      p1[16] as String?,
      p1[17] as String?,
      p1[18] as String?,
      p1[19] as String?,
      p1[20] as java.util.UUID,
      p1[21] as java.util.UUID,
      p1[22] as java.util.UUID,
      p1[23] as org.joda.time.DateTime
    )
  }

  fun invoke(
    id: Long,
    first_name: String,
    last_name: String,
    email: String,
    phone: String?,
    mobile: String?,
    fax: String?,
    title: String?,
    language: String,
    email_notifications_mode: net.cydalio.models.User.EmailNotificationsMode,
    sync_scheme: net.cydalio.models.User.SyncScheme,
    is_invited: Boolean,
    old_one: Long?,
    created_at: org.joda.time.DateTime,
    updated_at: org.joda.time.DateTime,
    company: String?,
    job_title: String?,
    address: String?,
    city: String?,
    country: String?,
    input_id: java.util.UUID,
    value_id: java.util.UUID,
    fsriv_id: java.util.UUID,
    device_created_at: org.joda.time.DateTime
  ): SelectActiveSignInputValuesInForm = SelectActiveSignInputValuesInForm(id,first_name,last_name,email,phone,mobile,fax,title,language,email_notifications_mode,sync_scheme,is_invited,old_one,created_at,updated_at,company,job_title,address,city,country,input_id,value_id,fsriv_id,device_created_at
)
}

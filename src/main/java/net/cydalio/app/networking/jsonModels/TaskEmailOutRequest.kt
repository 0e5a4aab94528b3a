/*
 * Moshi request body that emails a task to one address; subject and body may be null, while
 * cc_sender is a required flag.
 */
package net.cydalio.app.networking.jsonModels

import com.squareup.moshi.Json

data class TaskEmailOutRequest(@Json(name = "email") private val toEmailAddress: String,
                               @Json(name = "subject") private val subject: String?,
                               @Json(name = "body") private val body: String?,
                               @Json(name = "cc_sender") private val shouldCcSender: Boolean)

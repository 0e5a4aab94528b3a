/*
 * Records a notification's text for one task in a project.
 */
package net.cydalio.models

import java.util.UUID

import org.joda.time.DateTime

/**
 * createdAt is non-null here.
 */
data class TaskNotification(
  override val id: UUID,
  override val projectId: UUID,
  val taskId: UUID,
  val notificationTag: UUID,
  override val notificationText: String,
  val createdAt: DateTime
) : NotificationModel

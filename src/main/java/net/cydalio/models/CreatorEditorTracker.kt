/*
 * Extends creator tracking with the numeric id of the user who last edited.
 */
package net.cydalio.models

interface CreatorEditorTracker<ID> : CreatorTracker<ID> {
  val lastEditorUserId: Long
}

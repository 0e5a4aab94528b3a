/*
 * Adds to a model the numeric user id of the user who created it.
 */
package net.cydalio.models

interface CreatorTracker<ID> : Model<ID> {
  val creatorUserId: Long
}

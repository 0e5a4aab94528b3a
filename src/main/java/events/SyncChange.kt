/*
 * Base for change events carrying an API user ID and batch number.
 */
package events

abstract class SyncChange(val apiUserId: Long, val apiBatchNumber: Long) : ChangeBase()

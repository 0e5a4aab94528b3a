/*
 * Declares the abstract root type for change events; SyncChange and ProjectUserSync extend it
 * directly.
 */
package events

abstract class ChangeBase

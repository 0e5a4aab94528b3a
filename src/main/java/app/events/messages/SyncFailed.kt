/*
 * Field-less event class; unlike the object events, each instance is distinct.
 */
package app.events.messages

import app.events.Event

class SyncFailed : Event

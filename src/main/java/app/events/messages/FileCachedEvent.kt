package app.events.messages

import app.events.Event
import net.cydalio.models.FileToBeCached

/** Posted when a queued file has been stored in the cache. */
class FileCachedEvent(val file: FileToBeCached) : Event

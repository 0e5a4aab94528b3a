/*
 * Walks remote models one at a time and can remove them by id.
 */
package app.remote

import net.cydalio.models.remoteModels.RemoteModel
import java.util.UUID

interface RemoteModelIterator<T: RemoteModel<*>> {
    fun next(): T?

    fun remove(remoteModelId: UUID)
}

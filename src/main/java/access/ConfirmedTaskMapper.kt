/*
 * Maps a confirmation flag to a Single that emits the held task when true and null when false.
 */
package access

import java.util.UUID
import net.cydalio.models.RemoteAndDeviceCreatable
import net.cydalio.models.Task
import rx.Single

internal class ConfirmedTaskMapper(private val task: Task) : (Boolean) -> Single<out RemoteAndDeviceCreatable<UUID>?> {

    override fun invoke(confirmed: Boolean): Single<out RemoteAndDeviceCreatable<UUID>?> =
        if (confirmed) Single.just(task) else Single.just(null)
}

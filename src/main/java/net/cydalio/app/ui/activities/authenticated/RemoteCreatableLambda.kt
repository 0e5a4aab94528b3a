/*
 * Adapts a multi-hyperlink creator to a Kotlin no-argument function that reads the creator's
 * single property each time it is invoked.
 */
package net.cydalio.app.ui.activities.authenticated

import java.util.UUID
import net.cydalio.models.RemoteAndDeviceCreatable
import rx.Single

class RemoteCreatableLambda(private val creator: CameraActivityForMultiHyperlink.MultiHyperlinkCreator) : Function0<Single<RemoteAndDeviceCreatable<UUID>?>> {

    override fun invoke(): Single<RemoteAndDeviceCreatable<UUID>?> {
        return creator.single
    }

}

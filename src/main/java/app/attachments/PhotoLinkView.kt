/*
 * Receives sorted photo links as adapter items, or an empty list after a sort error, and the
 * creator.
 */
package app.attachments

import adapter.AdapterItem
import app.presenter.View2
import net.cydalio.models.User
import net.cydalio.models.lib.PhotoLink

/**
 * The view driven by [PhotoLinkPresenter].
 */
interface PhotoLinkView: View2 {

    fun onPhotoLinksLoaded(photoLinks: List<AdapterItem<PhotoLink>>)

    fun onUserLoaded(user: User)

}

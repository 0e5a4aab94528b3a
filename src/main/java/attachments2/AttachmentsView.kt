/*
 * Callbacks through which the attachment loader reports loading, results and failures.
 */
package attachments2

import net.cydalio.models.Attachment

interface AttachmentsView {

    fun onLoading()

    fun onAttachmentsLoaded(attachments: List<Attachment>)

    fun onAttachmentsError(throwable: Throwable)
}

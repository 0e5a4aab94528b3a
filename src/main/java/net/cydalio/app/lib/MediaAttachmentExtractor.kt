/*
 * Function object returning the Attachment carried as media by a FatMedia<Attachment> wrapper.
 */
package net.cydalio.app.lib

import net.cydalio.models.Attachment
import net.cydalio.models.lib.FatMedia

object MediaAttachmentExtractor : (FatMedia<Attachment>) -> Attachment {

    override fun invoke(it: FatMedia<Attachment>): Attachment {
        return it.media
    }
}

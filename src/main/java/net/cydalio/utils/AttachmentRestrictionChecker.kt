package net.cydalio.utils

import net.cydalio.models.Attachment
import net.cydalio.models.SyncableProject
import text.isNotNull

// Written for the SQLDelight tables and DAOs that call it and found it nowhere: the queries they run
// (isAttachmentRestricted, the syncable project by id) return a row only when it applies, so the
// answer is whether a row came back.
object AttachmentRestrictionChecker {
    fun isRestricted(attachment: Attachment?): Boolean = attachment.isNotNull()

    fun isSyncableProject(syncableProject: SyncableProject?): Boolean = syncableProject.isNotNull()
}

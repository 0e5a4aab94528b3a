/*
 * Turns picked files into SheetUpload creation actions for a project, but only for an admin of
 * that project. createUploadSingle defers the work to subscription time. emitUploads checks the
 * role and builds one CreateSheetUpload per file with a valid URL and a name unique within the
 * batch. It applies them through UiChangeAgent and emits the files it rejected.
 */
package app.upload.sheets

import app.cydalio.view.PickedFileInfo
import app.markup2.PermissionGuard
import app.rx.isSubscribed
import app.util.TextHelper
import events.SheetUploadAction
import java.util.LinkedList
import java.util.UUID
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.lib.utils.GeneratorUtils
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.lib.findUserRole
import net.cydalio.models.SheetUpload
import net.cydalio.models.lib.ProjectUserRole
import org.joda.time.DateTime
import rx.Single
import rx.SingleSubscriber

object SheetUploadFactory {
    /**
     * Returns the admin-only permission check for role, not a role itself.
     */
    fun getUserRole(role: ProjectUserRole): PermissionGuard.PermissionCheck {
        return PermissionGuard.requireAdmin(role)
    }

    fun createUploadSingle(
        files: List<PickedFileInfo>,
        userId: Long,
        projectId: UUID,
        curator: UiChangeAgent,
        projectUserDao: ProjectUserDao
    ): Single<List<PickedFileInfo>> {
        return Single.create { subscriber ->
            emitUploads(projectUserDao, projectId, userId, files, curator, subscriber)
        }
    }

    private fun emitUploads(
        projectUserDao: ProjectUserDao,
        projectId: UUID,
        userId: Long,
        files: List<PickedFileInfo>,
        curator: UiChangeAgent,
        subscriber: SingleSubscriber<in List<PickedFileInfo>>
    ) {
        // A non-admin gets the Denied branch, so no sheet uploads are built and no success is
        // emitted.
        when (val permissionCheck =
            getUserRole(projectUserDao.findUserRole(projectId, userId))) {
            is PermissionGuard.PermissionCheck.Denied -> PermissionGuard.throwDenied(
                permissionCheck
            )
            PermissionGuard.PermissionCheck.Allowed -> {
                val now = DateTime.now()
                // All actions in a batch share this opId, the current epoch milliseconds, and
                // every upload gets the same created and updated time.
                val opId = now.millis
                val sheetNames = HashSet<String>()
                val failedSheets = LinkedList<PickedFileInfo>()
                val sheetUploads = LinkedList<SheetUploadAction.CreateSheetUpload>()
                for (file in files) {
                    // A URL outside 1 to 255 characters is skipped and reported back; e.g. a
                    // 300-character URL lands in failedSheets and gets no SheetUpload.
                    if (TextHelper.isLengthOutOfRange(file.fileUrl, 1, 255)) {
                        failedSheets.add(file)
                        continue
                    }
                    // Names are de-duplicated within this batch only: two files both named
                    // plan.pdf give plan.pdf and then a random name.
                    val name = uniqueSheetName(file, sheetNames)
                    sheetNames.add(name)
                    val sheetUpload = SheetUpload(
                        (UUID.randomUUID()),
                        name,
                        file.fileUrl,
                        false,
                        false,
                        projectId,
                        null,
                        userId,
                        null,
                        null,
                        now,
                        now
                    )
                    sheetUploads.add(
                        SheetUploadAction.CreateSheetUpload(
                            sheetUpload,
                            userId,
                            opId
                        )
                    )
                }
                // Applied before the subscription check, so uploads are created even if the
                // subscriber has gone.
                curator.applyUiChanges(sheetUploads)
                if (isSubscribed(subscriber)) {
                    // Emits only the rejected files; an empty list means every file was accepted.
                    subscriber.onSuccess(failedSheets)
                }
            }
        }
    }

    private fun uniqueSheetName(file: PickedFileInfo, usedSheetNames: Set<String>): String {
        // An empty file name gets a random name, and a name over 255 characters is cut to its
        // first 255.
        var name = when {
            file.fileName.length < 1 -> randomSheetName()
            file.fileName.length > 255 -> file.fileName.substring(0, 255)
            else -> file.fileName
        }
        // Keep generating until the name is not already taken in this batch
        while (usedSheetNames.contains(name)) {
            name = randomSheetName()
        }
        return name
    }

    private fun randomSheetName(): String {
        // 12 already lies in 1..255, so the generated length is always 12.
        return GeneratorUtils.randomString(12.coerceIn(1, 255), GeneratorUtils.Mode.ALPHA)
    }
}

/*
 * Declares eight read-only properties, each exposing one background-work component from app.work;
 * implementations supply the instances and callers reach them only through these getters.
 */
package app.di.services

import app.work.AttachmentUploadScheduler
import app.work.CacheWarmer
import app.work.ExtrasCallback
import app.work.FileUploadObserver
import app.work.FileUploadQueue
import app.work.OldSheetRemover
import app.work.ProjectSyncObserver
import app.work.ProjectSyncScheduler

interface AppServices {
    val uploadService: FileUploadQueue

    val eventsService: OldSheetRemover

    val fileDeletionService: FileUploadObserver

    val projectService: AttachmentUploadScheduler

    val cacheService: ProjectSyncScheduler

    val settingsService: ProjectSyncObserver

    val logService: CacheWarmer

    val contactService: ExtrasCallback
}

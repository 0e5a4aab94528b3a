/*
 * Common contract for tasks that produce upload-ready full and thumbnail images.
 */
package app.markup2

interface ThumbnailTask {
    fun create(): UploadPreparer.Wrappers
}

/*
 * Declares the camera operations the app issues over OSC: listing files by type in pages,
 * downloading a file into a string, starting a session, setting options and reading the camera
 * state.
 */
package app.network.osc

import net.cydalio.osc.network.models.CameraState
import net.cydalio.osc.network.models.FileInfoList
import net.cydalio.osc.network.models.FileType
import net.cydalio.osc.network.models.Options
import net.cydalio.osc.network.models.Session

interface OscCommands {
    fun listFiles(fileType: FileType, startPosition: Int, entryCount: Int): FileInfoList?
    fun downloadFile(fileUrl: String): String?
    fun startSession(): Session?
    fun setOptions(sessionId: String?, options: Options)
    fun getState(): CameraState?
}

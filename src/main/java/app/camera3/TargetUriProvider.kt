package app.camera3

import android.net.Uri

interface TargetUriProvider {
    /**
     * Null means no target is ready yet; prepareTargetUri is then called.
     */
    fun getTargetUri(): Uri?
    fun setTargetUri(targetUri: Uri)

    /**
     * Called when getTargetUri returns null, to make a target Uri available.
     */
    fun prepareTargetUri()
}

package com.solvilix.t1autograph

import android.app.Activity

import androidx.annotation.Keep

/**
 * Public interface for the T1Autograph signature library.
 *
 * Defines the contract for signature capture, including stroke appearance, input mode,
 * date and hash display, export scaling and event callbacks.
 */
@Keep
interface T1AutographInterface {
    /**
     * Callback listener for signature capture events.
     */
    var listener: T1AutographListener

    /**
     * License code.
     */
    var licenseCode: String

    /**
     * The application build number.
     */
    var buildNumber: Int

    /**
     * Whether to show a guideline for signature placement.
     */
    var showGuideline: Boolean

    /**
     * Whether the shown date includes the time.
     */
    var dateIncludesTime: Boolean

    /**
     * Whether only stylus input should affect the canvas.
     */
    var drawOnlyWithStylus: Boolean

    /**
     * Whether to clip the drawn signature to the canvas confines.
     */
    var clipSignatureToBounds: Boolean

    /**
     * Whether to show the custom hash.
     */
    var showHash: Boolean

    /**
     * Custom hash string.
     */
    var customHash: String

    /**
     * Scale of the exported signature.
     */
    var exportScale: Float

    /**
     * Whether to show the date.
     */
    var showDate: Boolean

    /**
     * Sets optional listener callbacks in a single block.
     */
    fun setOptionalListeners(initializerBlock: __T1AutographListener.() -> Unit)

    /**
     * Shows a modal canvas with the given display string to get the user's signature.
     */
    fun showModal(modalDisplayString: String)

    /**
     * Resets the signature capture.
     */
    fun reset()

    /**
     * The activity used for signature capture.
     */
    val activity: Activity

    /**
     * The color of the signature stroke.
     */
    var strokeColor: Int

    /**
     * The width of the signature stroke.
     */
    var strokeWidth: Float

    /**
     * Velocity reduction coefficient.
     */
    var velocityReduction: Float

    /**
     * Captures the signature in the given canvas view.
     */
    fun autographInView(view: T1CanvasView)

    /**
     * Cancels the signature capture.
     */
    fun cancel()

    /**
     * Completes the signature capture.
     */
    fun done()
}

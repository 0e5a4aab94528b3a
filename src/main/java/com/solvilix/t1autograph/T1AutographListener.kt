package com.solvilix.t1autograph

import androidx.annotation.Keep

/**
 * Callback interface for receiving signature capture events from a T1Autograph instance.
 */
@Keep
interface T1AutographListener {
    /**
     * Called when the signature is completed.
     */
    fun onCompleteWithSignature(autograph: T1Autograph, signature: T1Signature)

    /**
     * Called at the end of each line with the current signature point count.
     */
    fun onLineEndWithSignaturePointCount(autograph: T1Autograph, count: Int)

    /**
     * Called when the signature capture is cancelled.
     */
    fun onCancel(autograph: T1Autograph)
}

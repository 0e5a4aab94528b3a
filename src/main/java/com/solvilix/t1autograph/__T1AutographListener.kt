/*
 * Adapts the T1AutographListener interface to optional Kotlin lambdas: each interface callback
 * invokes the matching stored lambda, and a same-named method taking a function stores it.
 * Callbacks whose lambda was never set do nothing, and registering again replaces the previous
 * lambda, so at most one handler exists per event.
 */
package com.solvilix.t1autograph

import androidx.annotation.Keep

@Keep
class __T1AutographListener: T1AutographListener {
    // region members
    private var _onCancel: ((autograph: T1Autograph) -> Unit)? = null
    private var _onCompleteWithSignature: ((autograph: T1Autograph, signature: T1Signature) -> Unit)? = null
    private var _onLineEndWithSignaturePointCount: ((autograph: T1Autograph, signaturePointCount: Int) -> Unit)? = null
    // endregion members

    // region interface functions
    override fun onCancel(autograph: T1Autograph) {
        this._onCancel?.invoke(autograph)
    }

    override fun onCompleteWithSignature(autograph: T1Autograph, signature: T1Signature) {
        this._onCompleteWithSignature?.invoke(autograph, signature)
    }

    override fun onLineEndWithSignaturePointCount(autograph: T1Autograph, count: Int) {
        this._onLineEndWithSignaturePointCount?.invoke(autograph, count)
    }
    // endregion interface functions

    // region custom methods
    fun onCancel(listener: (autograph: T1Autograph) -> Unit) {
        // Overloads onCancel by parameter type: passing a lambda registers it, while passing an
        // autograph fires it.
        this._onCancel = listener
    }

    fun onCompleteWithSignature(listener: (autograph: T1Autograph, signature: T1Signature) -> Unit) {
        this._onCompleteWithSignature = listener
    }

    fun onLineEndWithSignaturePointCount(listener: (autograph: T1Autograph, signaturePointCount: Int) -> Unit) {
        this._onLineEndWithSignaturePointCount = listener
    }
    // endregion custom methods
}

/*
 * Shows a dialog with a caption, a signature canvas and Done and Clear buttons, and hands all
 * drawing work to a SignatureListener. The caption comes from the arguments bundle written by
 * newInstance and read back in onCreate. The listener is taken from the host context on attach or
 * set directly; onCreateView then passes it the canvas through bindCanvas and routes both button
 * clicks to it, and onDestroyView reports teardown. The Done button is exposed read-only so code
 * holding the fragment can enable it.
 */
package com.solvilix.t1autograph

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import net.cydalio.app.R

class SignatureDialogFragment : DialogFragment() {
    interface SignatureListener {
        fun onDone()
        fun onClear()
        fun bindCanvas(canvas: T1CanvasView)
        fun onDestroyed()
    }

    companion object {
        private val DISPLAY_STRING_KEY = "displayString"

        /**
         * The caption travels in the arguments bundle, which onCreate reads back into displayText.
         */
        fun newInstance(displayString: String): SignatureDialogFragment {
            val fragment = SignatureDialogFragment()

            val args = Bundle()
            args.putString(DISPLAY_STRING_KEY, displayString)
            fragment.arguments = args

            return fragment
        }
    }

    var displayText = ""
    var listener: SignatureListener? = null
    var doneButton: Button? = null
        private set

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A host that does not implement SignatureListener leaves listener as previously assigned,
        // possibly null.
        if (context is SignatureListener) {
            listener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (null != arguments) {
            displayText = arguments?.getString(DISPLAY_STRING_KEY).toString()
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        // With no listener, the back stack is popped, yet the view below is still inflated and
        // returned.
        if (null == listener) {
            activity?.supportFragmentManager?.popBackStack()
        }

        val view = inflater.inflate(R.layout.t1autograph_fragment_signature, container, false)

        val displayTextView = view.findViewById(R.id.modal_display_text_view) as TextView
        val canvasView = view.findViewById(R.id.modal_canvas_view) as T1CanvasView

        doneButton = view.findViewById(R.id.modal_done_button) as Button
        val clearButton = view.findViewById(R.id.modal_clear_button) as Button

        displayTextView.text = displayText
        // Starts disabled; nothing in this class enables it, so that falls to code holding
        // doneButton.
        doneButton?.isEnabled = false
        listener?.bindCanvas(canvasView)

        doneButton?.setOnClickListener {
            listener?.onDone()
        }
        clearButton.setOnClickListener {
            listener?.onClear()
        }

        return view
    }

    override fun onDestroy() { super.onDestroy() }

    override fun onDestroyView() {
        // The listener hears of teardown before the base class destroys the view.
        listener?.onDestroyed()
        super.onDestroyView()
    }

    override fun onPause() { super.onPause() }

    override fun onSaveInstanceState(outState: Bundle) { super.onSaveInstanceState(outState) }

    override fun onDetach() { super.onDetach() }

    override fun onStart() { super.onStart() }
}

package net.cydalio.widgets.views

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import androidx.appcompat.widget.Toolbar

class NonTouchToolbar(context: Context) : Toolbar(context) {
    // Never consumes touches, so they reach the views behind the toolbar
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Always false.
        return false
    }
}

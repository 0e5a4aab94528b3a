/*
 * Inflates the app bar overflow layout and keeps its binding and overflow view; both are lateinit,
 * so reading either before createView runs throws.
 */
package net.cydalio.app.ui.lib

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.binding.AppBarOverflowBinding
import net.cydalio.widgets.views.OverflowView

class OverflowViewHolder : ViewFactory {

  lateinit var overflowView: OverflowView
    private set

  lateinit var binding: AppBarOverflowBinding

  override fun createView(context: Context): View {
    binding = AppBarOverflowBinding.inflate(LayoutInflater.from(context))
    overflowView = binding.overflowView
    return binding.root
  }

  companion object
}

package welcome

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import net.cydalio.app.R
import net.cydalio.app.ui.controllers.authenticated.UiController
import net.cydalio.app.ui.lib.ViewFactory

/**
 * Greets the user and offers the tutorial; the host opens it.
 */
class WelcomeController : UiController<WelcomeController.Host, WelcomeController.WelcomeUi>(Host::class) {

    interface Host {
        fun openTutorial()
    }

    /** Title, description and the tutorial button, stacked. */
    class WelcomeUi : ViewFactory {
        lateinit var tutorialButton: Button
            private set

        override fun createView(context: Context): View = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { setText(R.string.fw_tutorial_title_welcome) })
            addView(TextView(context).apply { setText(R.string.fw_tutorial_desc_welcome) })
            tutorialButton = Button(context).apply { setText(R.string.fw_tutorial) }
            addView(tutorialButton)
        }
    }

    override val controllerName: String
        get() = "WelcomeController"

    override fun createUi() = WelcomeUi()

    override fun onUiAttached(ui: WelcomeUi) {
        ui.tutorialButton.setOnClickListener { host?.openTutorial() }
    }

    companion object {
        fun newInstance() = WelcomeController()
    }
}

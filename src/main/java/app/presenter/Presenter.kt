/*
 * Presenter contract: exposes its view and start/stop, with listeners for both.
 */
package app.presenter

public interface Presenter<out V : View2> {

    val view: V

    fun start()

    fun stop()

    interface Listener {
        fun onStart()
        fun onStop()
    }
}

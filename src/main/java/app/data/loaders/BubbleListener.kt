/*
 * Callbacks for a bubble load: its start, a failure, or the loaded list.
 */
package app.data.loaders

import net.cydalio.models.Bubble

interface BubbleListener {

    fun onLoadStarted()
    fun onLoadFailed(e: Throwable)
    fun onBubblesLoaded(bubbles: List<Bubble>)

}

package app.markup.shapes

import net.cydalio.widgets.artists.markupDrawingPadArtists.CallingArtistMethodsOutOfOrder

/**
 * Artists that need to be "closed" need to let the UI know about that.
 */
abstract class ClosableArtist(currentScale: Float) : BaseArtist(currentScale), FinishableAnnotation {

  /**
   * Same start and finish checks as finishDrawing, but the finished flag is not set, so drawing
   * can go on after onComplete.
   */
  final override fun finish() {
    if (!isStarted) {
      throw CallingArtistMethodsOutOfOrder("$this is yet to be started")
    }
    if (isFinished) {
      throw CallingArtistMethodsOutOfOrder("$this already finished")
    }
    onComplete()
  }

  protected abstract fun onComplete()
}

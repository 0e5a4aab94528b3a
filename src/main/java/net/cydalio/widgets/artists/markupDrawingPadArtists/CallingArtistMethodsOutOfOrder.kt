package net.cydalio.widgets.artists.markupDrawingPadArtists

/*
    Thrown when the methods of an artist are called in an order it does not support.
 */
class CallingArtistMethodsOutOfOrder(detailMessage: String?) : RuntimeException(detailMessage)

package net.cydalio.app.models.lib

import app.cydalio.view.MarkupWithBounds

/** A geo model with its bounds on the sheet: the class app.cydalio.view.MarkupWithBounds. */
typealias WithBounds<M> = MarkupWithBounds<M>

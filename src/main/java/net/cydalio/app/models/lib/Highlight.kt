package net.cydalio.app.models.lib

import app.cydalio.view.MarkupWithBounds

/** A highlighted geo model with its bounds on the sheet: the class app.cydalio.view.MarkupWithBounds. */
typealias Highlight<M> = MarkupWithBounds<M>

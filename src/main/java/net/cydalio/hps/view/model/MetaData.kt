/*
 * Holds a title and description, supplying both properties that f requires.
 */
package net.cydalio.hps.view.model

import net.cydalio.dialog.c.a.f

data class MetaData(
    override val title: String,
    override val description: String
) : f

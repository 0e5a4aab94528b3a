package net.cydalio.app.exceptions

import app.navigation.StackBuilder

/**
 * The link's entity id is malformed; [stackBuilder] still leads to the link's project.
 */
class DeepLinkEntityInvalidException(val stackBuilder: StackBuilder) : Exception()

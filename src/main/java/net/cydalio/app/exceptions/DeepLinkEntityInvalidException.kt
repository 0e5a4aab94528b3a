package net.cydalio.app.exceptions

import app.navigation.StackBuilder

/**
 * The link's entity id is malformed; stackBuilder is the project's stack to open instead.
 */
class DeepLinkEntityInvalidException(val stackBuilder: StackBuilder) : Exception()

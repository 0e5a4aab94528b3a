/*
 * Holds an amount together with the TimeUnit that the amount counts in.
 */
package net.cydalio.app.lib

import java.util.concurrent.TimeUnit

data class Duration(val value: Long, val unit: TimeUnit)

/*
 * Joins the app bar callback and LinkListener into one type.
 */
package net.cydalio.app.ui.mvpViews.lib

import app.attachments.LinkListener

interface RestorableCallbacks : TimestampAppBarPresenter.AppBarCallback, LinkListener

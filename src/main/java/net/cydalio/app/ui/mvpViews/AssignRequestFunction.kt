/*
 * Builds the assign request lazily, so each invoke sends the view's message text as it stands at
 * that moment.
 */
package net.cydalio.app.ui.mvpViews

import forms.RfiService
import net.cydalio.models.Rfi
import rx.Single

public class AssignRequestFunction(private val assigneeId: Long, private val dueDate: String, private val view: RfiAssignView, private val rfi: Rfi) : () -> Single<*> {
  override public fun invoke(): Single<*> = RfiService.updateAssignee(assigneeId, dueDate, view.messageText, rfi, view.currentUserId, view.appComponent.curationStore)

}

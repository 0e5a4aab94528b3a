/*
 * Shows an inlay's details, narrowed by the current user's role and ownership. The inlay and its
 * photo-markup flag enter through infoSubject, from the constructor or onInlayRequested. The user
 * enters through userSubject, from onProjectUserChanged. combineLatest renders only once both have
 * emitted, then again on every later emission of either. applyInfoToView may wrap the inlay in
 * ReadOnlyInlayableInfo or DelegatingInlayableInfo before handing it to the view.
 */
package app.presenters

import app.callbacks.HyperlinkListenerAdapter
import app.callbacks.InlayListener
import app.fields.Inlayable
import app.presenter.BasePresenter
import app.projectuser.UserActionListener
import net.cydalio.models.ProjectUser
import net.cydalio.models.lib.isAdmin
import net.cydalio.models.lib.isMember
import rx.Observable
import rx.functions.Func2
import rx.subjects.PublishSubject

class InlayableInfoPresenter(
    inlayableInfo: Inlayable?,
    isPhotoMarkup: Boolean,
    view: View2,
    private val currentUserId: Long,
    private val callback: ErrorMessageProvider
) : BasePresenter<InlayableInfoPresenter.View2>(view), InlayListener, UserActionListener {

  interface ErrorMessageProvider {
    fun getErrorMessage(): String
  }

  /**
   * Forwards every property except color, which always reads null.
   */
  private class DelegatingInlayableInfo(private val delegate: Inlayable) : Inlayable {

    override val type get() = delegate.type

    override val inlayableId get() = delegate.inlayableId

    override val lastEditorUserName get() = delegate.lastEditorUserName

    override val isLineThicknessEditable get() = delegate.isLineThicknessEditable

    override val creatorUserName get() = delegate.creatorUserName

    override val opacity get() = delegate.opacity

    override val lineThickness get() = delegate.lineThickness

    override val isColorEditable get() = delegate.isColorEditable

    override val isTextEditable get() = delegate.isTextEditable

    override val isTextSizeEditable get() = delegate.isTextSizeEditable

    override val textSize get() = delegate.textSize

    override val color: Int? get() = null

    override val creatorUserId get() = delegate.creatorUserId

    override val deviceCreatedAt get() = delegate.deviceCreatedAt

    override val deviceUpdatedAt get() = delegate.deviceUpdatedAt

    override val fill get() = delegate.fill

    override val rotation get() = delegate.rotation

    override val text get() = delegate.text
  }

  /**
   * Forwards identity, ownership, timestamps, opacity, fill and rotation. Every editable flag
   * reads false, and text, color, text size and line thickness read null.
   */
  private class ReadOnlyInlayableInfo(private val delegate: Inlayable) : Inlayable {

    override val type get() = delegate.type

    override val inlayableId get() = delegate.inlayableId

    override val lastEditorUserName get() = delegate.lastEditorUserName

    override val isLineThicknessEditable get() = false

    override val creatorUserName get() = delegate.creatorUserName

    override val opacity get() = delegate.opacity

    override val lineThickness: Float? get() = null

    override val isColorEditable get() = false

    override val isTextEditable get() = false

    override val isTextSizeEditable get() = false

    override val textSize: Float? get() = null

    override val color: Int? get() = null

    override val creatorUserId get() = delegate.creatorUserId

    override val deviceCreatedAt get() = delegate.deviceCreatedAt

    override val deviceUpdatedAt get() = delegate.deviceUpdatedAt

    override val fill get() = delegate.fill

    override val rotation get() = delegate.rotation

    override val text: String? get() = null
  }

  /**
   * Pairs an inlay with its photo-markup flag so both travel through one subject.
   */
  internal class PendingInlayable(val inlayableInfo: Inlayable, val isPhotoMarkup: Boolean)

  interface View2 : app.presenter.View2 {
    fun showInlayableInfo(inlayableInfo: Inlayable)
    fun showError(reason: String)
  }

  private var loaderListener: HyperlinkListenerAdapter? = null

  private val infoSubject: PublishSubject<PendingInlayable> = PublishSubject.create<PendingInlayable>()
  private val userSubject: PublishSubject<ProjectUser?> = PublishSubject.create<ProjectUser?>()

  init {
    // Subscribed before the constructor's inlay is emitted, since a PublishSubject does not replay
    // earlier values.
    Observable
        .combineLatest(infoSubject, userSubject, Func2<PendingInlayable, ProjectUser?, Pair<PendingInlayable, ProjectUser?>> { o1, o2 -> Pair(o1, o2) })
        .subscribe { applyInfoToView(it.first, it.second) }

    if (inlayableInfo != null) {
      infoSubject.onNext(PendingInlayable(inlayableInfo, isPhotoMarkup))
    }
  }

  private fun applyInfoToView(inlayableInfoInternal: PendingInlayable, currentProjectUser: ProjectUser?) {
    var inlayInfo = inlayableInfoInternal.inlayableInfo
    val snapshot = inlayableInfoInternal.isPhotoMarkup

    // Non-admins get a restricted view of markups depending on ownership and role
    if (currentProjectUser != null) {
      // Admins see the inlay unchanged. A non-admin who did not create it keeps full access only
      // as a member viewing a photo markup; otherwise it becomes read-only. A non-admin creator
      // who is not a member keeps editing but loses the color.
      if (!currentProjectUser.role.isAdmin()) {
        if (inlayInfo.creatorUserId != currentProjectUser.userId) {
          if (!currentProjectUser.role.isMember() || !snapshot) {
            inlayInfo = ReadOnlyInlayableInfo(inlayInfo)
          }
        } else if (!currentProjectUser.role.isMember()) {
          inlayInfo = DelegatingInlayableInfo(inlayInfo)
        }
      }
    } else {
      // A null user, which includes a change reported for another user, gives a read-only view.
      inlayInfo = ReadOnlyInlayableInfo(inlayInfo)
    }

    view.showInlayableInfo(inlayInfo)
  }

  override fun onInlayError(throwable: Throwable?) {
    // Ignores the throwable and shows the provider's message.
    view.showError(callback.getErrorMessage())
  }

  fun setLoaderListener(inLayableInfoLoaderListener: HyperlinkListenerAdapter) {
    loaderListener = inLayableInfoLoaderListener
  }

  override fun onInlayCancelled() {

  }

  override fun onInlayRequested(inlayableInfo: Inlayable, isPhotoMarkup: Boolean) {
    infoSubject.onNext(PendingInlayable(inlayableInfo, isPhotoMarkup))
  }

  override fun onInlayDone() {

  }

  override fun onRetry() {
    super.onRetry()
  }

  override fun onProjectUserChanged(projectUser: ProjectUser) {
    // Changes for other users emit null, which turns the shown inlay read-only until the current
    // user's record arrives again.
    if (projectUser.userId == currentUserId) {
      userSubject.onNext(projectUser)
    } else {
      userSubject.onNext(null)
    }
  }
}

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

/**
 * Shows an inlayable's info, restricted according to the current user's role and whether they
 * created it.
 */
class InlayableInfoPresenter(
    inlayableInfo: Inlayable?,
    isPhotoMarkup: Boolean,
    view: View,
    private val currentUserId: Long,
    private val callback: ErrorMessageProvider
) : BasePresenter<InlayableInfoPresenter.View>(view), InlayListener, UserActionListener {

  interface ErrorMessageProvider {
    fun getErrorMessage(): String
  }

  /**
   * Passes everything through except color, which reads as null.
   */
  private class DelegatingInlayableInfo(private val delegate: Inlayable) : Inlayable {

    override fun getType() = delegate.type

    override fun getInlayableId() = delegate.inlayableId

    override fun getLastEditorUserName() = delegate.lastEditorUserName

    override fun getIsLineThicknessEditable() = delegate.isLineThicknessEditable

    override fun getCreatorUserName() = delegate.creatorUserName

    override fun getOpacity() = delegate.opacity

    override fun getLineThickness() = delegate.lineThickness

    override fun isColorEditable() = delegate.isColorEditable

    override fun isTextEditable() = delegate.isTextEditable

    override fun isTextSizeEditable() = delegate.isTextSizeEditable

    override fun getTextSize() = delegate.textSize

    override fun getColor(): Int? = null

    override fun getCreatorUserId() = delegate.creatorUserId

    override fun getDeviceCreatedAt() = delegate.deviceCreatedAt

    override fun getDeviceUpdatedAt() = delegate.deviceUpdatedAt

    override fun getFill() = delegate.fill

    override fun getRotation() = delegate.rotation

    override fun getText() = delegate.text
  }

  /**
   * Turns off every edit flag and hides line thickness, text size, color and text. Identity,
   * creator and timestamps stay visible.
   */
  private class ReadOnlyInlayableInfo(private val delegate: Inlayable) : Inlayable {

    override fun getType() = delegate.type

    override fun getInlayableId() = delegate.inlayableId

    override fun getLastEditorUserName() = delegate.lastEditorUserName

    override fun getIsLineThicknessEditable() = false

    override fun getCreatorUserName() = delegate.creatorUserName

    override fun getOpacity() = delegate.opacity

    override fun getLineThickness(): Float? = null

    override fun isColorEditable() = false

    override fun isTextEditable() = false

    override fun isTextSizeEditable() = false

    override fun getTextSize(): Float? = null

    override fun getColor(): Int? = null

    override fun getCreatorUserId() = delegate.creatorUserId

    override fun getDeviceCreatedAt() = delegate.deviceCreatedAt

    override fun getDeviceUpdatedAt() = delegate.deviceUpdatedAt

    override fun getFill() = delegate.fill

    override fun getRotation() = delegate.rotation

    override fun getText(): String? = null
  }

  internal class PendingInlayable(val inlayableInfo: Inlayable, val isPhotoMarkup: Boolean)

  interface View : app.presenter.View {
    fun showInlayableInfo(inlayableInfo: Inlayable)
    fun showError(reason: String)
  }

  private var loaderListener: HyperlinkListenerAdapter? = null

  private val infoSubject: PublishSubject<PendingInlayable> = PublishSubject.create<PendingInlayable>()
  private val userSubject: PublishSubject<ProjectUser?> = PublishSubject.create<ProjectUser?>()

  init {
    // combineLatest emits only once both subjects have a value. Nothing is shown until
    // onProjectUserChanged has fired at least once, even when an inlayable was passed in.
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
      if (!currentProjectUser.role.isAdmin()) {
        if (inlayInfo.creatorUserId != currentProjectUser.userId) {
          // For an inlayable created by someone else: members may edit only photo markups, and
          // every other non-admin role gets read-only. Admins skip all of this.
          if (!currentProjectUser.role.isMember() || !snapshot) {
            inlayInfo = ReadOnlyInlayableInfo(inlayInfo)
          }
        } else if (!currentProjectUser.role.isMember()) {
          // A non-member creator keeps their edit rights but loses the color.
          inlayInfo = DelegatingInlayableInfo(inlayInfo)
        }
      }
    }

    view.showInlayableInfo(inlayInfo)
  }

  override fun onInlayError(throwable: Throwable?) {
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
    if (projectUser.userId == currentUserId) {
      userSubject.onNext(projectUser)
    } else {
      userSubject.onNext(null)
    }
  }
}

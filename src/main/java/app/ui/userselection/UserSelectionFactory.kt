/*
 * Builds a UserSelectionViewModel and wires it to a ProjectUserPickerPresenter that is fed by a
 * project-users subscription. The view model is created first because the presenter renders into
 * it as its view. The presenter is then handed back to the view model as its lifecycle informer,
 * so the view model's onStart and onStop start and stop it. The two objects therefore refer to
 * each other, and neither is usable alone.
 */
package app.ui.userselection

import dialogs.AssigneePickerDialog
import app.presenters.ProjectUserPickerPresenter
import app.projectusers.ProjectUsersListener
import app.projectusers.ProjectUsersSubscriber
import net.cydalio.app.core.AppComponent
import net.cydalio.app.ui.lib.QueryListenerFactory
import java.lang.ref.WeakReference
import java.util.UUID

internal object UserSelectionFactory {

    private fun createViewModel(
        projectId: UUID,
        appComponent: AppComponent,
        alreadySelectedIds: Set<Long>,
        maxValues : Int,
        delegateCallback: UserSelectionViewModel.Callback,
    ): UserSelectionViewModel {

        // The same delegateCallback is the view model's Callback and, wrapped in AssigneeStrings
        // with the app context, the presenter's PickerCallback. Inside apply, this is the new view
        // model, which is passed to the presenter as its view.
        return UserSelectionViewModel(
            alreadySelectedIds,
            maxValues,
            appComponent.config,
            appComponent.appContext,
            delegateCallback
        ).apply {
            setPresenterInformer(
                createPresenter(
                    projectId,
                    appComponent,
                    this,
                    AssigneePickerDialog.AssigneeStrings(
                        appComponent.appContext,
                        delegateCallback
                    )
                )
            )
        }
    }

    private fun createPresenter(
        projectId: UUID,
        appComponent: AppComponent,
        mvpView: ProjectUserPickerPresenter.ProjectUserPickerView,
        presenterCallback: ProjectUserPickerPresenter.PickerCallback,
    ): ProjectUserPickerPresenter {
        return ProjectUserPickerPresenter(
            mvpView,
            appComponent.cameraController,
            appComponent.tagger,
            false,
            true,
            presenterCallback
        ).apply {
            // The subscriber holds the presenter only through a WeakReference, so the subscription
            // does not keep the presenter reachable. It watches the given project through the
            // project-user DAO and gets a scheduler built from the file uploader together with the
            // main-thread scheduler.
            addListener(
                ProjectUsersSubscriber(
                    projectId,
                    appComponent.daos.projectUserDao,
                    appComponent.logger,
                    QueryListenerFactory.createDbScheduler(appComponent.fileUploader),
                    appComponent.config.mainThreadScheduler(),
                    WeakReference<ProjectUsersListener>(this)
                ))
        }
    }

    /**
     * The single public entry point; it only reorders the arguments for createViewModel.
     */
    fun create(
        projectId: UUID,
        alreadySelectedIds: Set<Long>,
        maxValues : Int,
        appComponent: AppComponent,
        delegateCallback: UserSelectionViewModel.Callback,
    ): UserSelectionViewModel {
        return createViewModel(projectId, appComponent, alreadySelectedIds, maxValues, delegateCallback)
    }
}

/*
 * Assembles the value picker. It creates the Compose-facing FormDataTypeValuePresenter, then a
 * list presenter that uses it as its view, then a database loader that feeds that list presenter.
 * The list presenter is installed as the picker's informer, so the picker's onStart and onStop
 * drive it. Value labels and the load error text come from ValueLabelProvider.
 */
package app.features.datatypevalues

import app.data.loaders.FormDataTypeValuesPresenter
import app.presenters.FormDataTypeValuesPresenter as FormDataTypeValueListPresenter
import app.solsara.FormValueFormatter
import net.cydalio.app.core.AppComponent
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.models.FormDataTypeValue
import java.lang.ref.WeakReference
import java.util.UUID

object FormDataTypeValuePresenterFactory {

    fun create(
        projectId: UUID,
        dataTypeId: UUID,
        currentDataTypeValueId: UUID?,
        appComponent: AppComponent,
        delegateCallback: FormDataTypeValuePresenter.ValueSelectionCallback,
    ): FormDataTypeValuePresenter {
        val presenter = FormDataTypeValuePresenter(
            currentDataTypeValueId, appComponent.config, delegateCallback
        )
        // The picker must exist first because the list presenter needs it as its view; only
        // afterwards can it be given the list presenter.
        presenter.setInformer(
            createPresenter(presenter, dataTypeId, projectId, appComponent)
        )
        return presenter
    }

    private fun createPresenter(
        mvpView: FormDataTypeValueListPresenter.View2,
        formDataTypeId: UUID,
        projectId: UUID,
        appComponent: AppComponent,
    ): FormDataTypeValueListPresenter {
        val presenter = FormDataTypeValueListPresenter(
            mvpView,
            appComponent.tagger,
            ValueLabelProvider(appComponent)
        )
        // The loader holds the list presenter only through a WeakReference. It queries on the
        // database scheduler and delivers on the main thread scheduler.
        presenter.addListener(
            FormDataTypeValuesPresenter(
                formDataTypeId,
                projectId,
                appComponent.daos.formDataTypeValueDao,
                appComponent.logger,
                QueryListenerFactory.createDbScheduler(appComponent.fileUploader),
                appComponent.config.mainThreadScheduler(),
                WeakReference(presenter)
            )
        )
        return presenter
    }

    internal class ValueLabelProvider(
        private val appComponent: AppComponent,
    ) : FormDataTypeValueListPresenter.Callback {
        /**
         * Uses the sync manager's date and time formatters; when FormValueFormatter returns null,
         * the label is an empty string.
         */
        override fun formatValue(formDataTypeValue: FormDataTypeValue): String =
            FormValueFormatter.format(
                formDataTypeValue,
                appComponent.appContext,
                appComponent.syncManager.dateFormatter,
                appComponent.syncManager.timeFormatter
            )
                ?: ""

        override fun getErrorMessage(): String =
            appComponent.appContext.getString(net.cydalio.app.R.string.fw_could_not_load_values)
    }
}

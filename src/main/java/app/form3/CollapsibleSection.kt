/*
 * Builds the form detail screen as a ComposeView and links it to the presenter and the PDF
 * handler. State flows one way: delegate.state feeds the top bar, the snackbar and a lazy list of
 * section cards. User actions flow back as calls on delegate and formHandler. The refresh
 * indicator follows swipeRefreshManager's flow. The PDF loader, image fetcher and file cacher
 * reach nested section UIs through composition locals rather than parameters. Edits in progress
 * (status sheet visibility, the typed name, an open date picker) stay in remembered local state
 * until the user confirms them.
 */
package app.form3

import android.content.Context
import android.view.View
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import app.compose.helpers.Dimens
import app.compose.ui.AppTheme
import app.form.FormSection2
import app.forms.attachments.FillablePdfSectionUi
import app.forms.attachments.FormSectionHeader
import app.forms.attachments.FormSectionUi
import app.ui.compose.LocalFilesCacher
import app.ui.compose.LocalImageFetcher
import app.ui.compose.LocalPdfPreviewHandler
import app.ui.compose.SwipeRefreshManager
import image.ImageFetcher
import net.cydalio.app.features.user.project.forms.form.detail.handler.FillablePdfFormHandler
import net.cydalio.app.R
import net.cydalio.app.lib.FilesCacher
import net.cydalio.app.lib.PdfBitmapLoader
import net.cydalio.app.ui.lib.ViewFactory

/**
 * The fillable form screen: the form's top bar (title, status, back, sort, more) and snackbar over its
 * sections from [delegate]'s state as collapsible cards under pull-to-refresh. A fillable PDF section
 * previews its file and opens it through [formHandler]; the header section shows the form's attributes
 * and edits them through [delegate]; the other sections show their header.
 */
class CollapsibleSection(
    private val delegate: FormDetailPresenter,
    private val formHandler: FillablePdfFormHandler,
    private val swipeRefreshManager: SwipeRefreshManager,
    private val pdfBitmapLoader: PdfBitmapLoader,
    private val imageFetcher: ImageFetcher,
    private val filesCacher: FilesCacher
) : ViewFactory {
    /**
     * Each call builds a new ComposeView. Its composition starts once the view is attached to a
     * window.
     */
    override fun createView(context: Context): View = ComposeView(context).apply {
        setContent {
            // The initial value is false, so the refresh indicator stays hidden until the flow
            // emits.
            val refreshing by swipeRefreshManager.isRefreshing.collectAsState(false)
            val state = delegate.state
            AppTheme {
                // Everything composed inside this block, including the section UIs, reads these
                // three instances through the composition locals.
                CompositionLocalProvider(
                    LocalPdfPreviewHandler provides pdfBitmapLoader,
                    LocalImageFetcher provides imageFetcher,
                    LocalFilesCacher provides filesCacher
                ) {
                    val scrollBehavior = TopAppBarDefaults.exitUntilCollapsedScrollBehavior()
                    val snackbarHostState = remember { SnackbarHostState() }
                    var showStatusSheet by remember { mutableStateOf(false) }
                    // The effect restarts only when snackbarUiState changes by equality, so an
                    // equal state does not show the message again. Restarting cancels the
                    // coroutine still waiting in showSnackbar. Empty content shows nothing.
                    LaunchedEffect(state.snackbarUiState) {
                        state.snackbarUiState.content.takeIf { it.isNotEmpty() }?.let { snackbarHostState.showSnackbar(it) }
                    }
                    // isStatusSelected inverts canTransitionTo: a status the form cannot move to
                    // is reported as selected.
                    Scaffold(Modifier.nestedScroll(scrollBehavior.nestedScrollConnection), topBar = {
                        FormTopBar(state, delegate.getFormTitle(state.header.formSequenceNumber), scrollBehavior,
                            onStatusSelected = delegate::onStatusChanged, isStatusSelected = { !delegate.canTransitionTo(it) },
                            onBackClick = delegate::onBack, onSortClick = delegate::toggleAllSelected,
                            onMoreClick = formHandler::onFormDismissed, showStatusSheet = showStatusSheet,
                            onStatusSheetToggle = { showStatusSheet = !showStatusSheet }, sheetState = rememberModalBottomSheetState(),
                            onStatusSheetDismiss = { showStatusSheet = false })
                    }, snackbarHost = { FormSnackbarHost(state, snackbarHostState) }) { padding ->
                    PullToRefreshBox(isRefreshing = refreshing, onRefresh = swipeRefreshManager.onRefresh, modifier = Modifier.padding(padding)) {
                        // Keying items by section id keeps each row's remembered state attached to
                        // its section across updates. The ids must be unique, because a LazyColumn
                        // rejects duplicate keys.
                        LazyColumn(Modifier.fillMaxSize()) {
                            items(state.sections.items, key = { it.id }) { section ->
                                val collapsed = !state.isSectionExpanded(section.id)
                                // The explicit Unit makes the type () -> Unit, whatever
                                // toggleSection returns.
                                val toggle = { delegate.toggleSection(section); Unit }
                                if (section is FormSection2.FillablePdf) {
                                    // The callback passes the content's resource, record input id
                                    // and record value id to formHandler.
                                    FillablePdfSectionUi(section, collapsed, toggle, { content ->
                                        formHandler.submitRecordInput(content.resource, content.recordInputId, content.recordValueId)
                                    })
                                } else {
                                    // Every non-PDF section gets a header with its name. Only
                                    // Attributes has a body; the others expand to nothing.
                                    FormSectionUi(
                                        isExpanded = !collapsed,
                                        headerContent = { FormSectionHeader(title = sectionName(section), isCollapsed = collapsed, toggleCollapsed = toggle) },
                                        collapsableContent = { if (section is FormSection2.Attributes) Attributes(section, state.header) }
                                    )
                                }
                            }
                        }
                    }
                    }
                }
            }
        }
    }

    /** The header section: the form's name (renamed on Done), owner, date and due date (each date set through a picker). */
    @Composable
    private fun Attributes(section: FormSection2.Attributes, header: FormHeader) {
        // Keyed on formName, so the typed text resets whenever the state brings a different name.
        var name by remember(section.formName) { mutableStateOf(section.formName) }
        // Holds the date the picker opens on and the callback for the result. Null means no dialog
        // is shown.
        var picking by remember { mutableStateOf<Pair<Long?, (Long?) -> Unit>?>(null) }
        Column(Modifier.padding(horizontal = Dimens.mediumSpacing)) {
            // On Done, the typed name goes to the delegate, then the field reverts to the current
            // formName. Example: with formName "A", typing "B" and pressing Done calls
            // onTitleChanged("B"). The field shows "A" until the state's formName becomes "B".
            OutlinedTextField(name, { name = it }, Modifier.fillMaxWidth(), enabled = section.canEdit, singleLine = true,
                label = { Text(stringResource(R.string.fw_form_name)) },
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = { delegate.onTitleChanged(name); name = section.formName }))
            Attribute(R.string.fw_owner, section.owner, null)
            // The date row appears only when a date exists. It opens the picker at
            // header.formDateUtc, but only if canEdit; otherwise takeIf yields null and the row is
            // not clickable.
            section.date?.let { Attribute(R.string.fw_date, it, { picking = header.formDateUtc to delegate::onStartDateChanged }.takeIf { section.canEdit }) }
            // The due date row always appears. A missing date shows an empty value, and an overdue
            // one is wrapped in the overdue string.
            Attribute(R.string.fw_due_date, section.dueDate?.let { if (section.overdue) stringResource(R.string.fw_due_date_overdue, it) else it } ?: "",
                { picking = header.dueDateUtc to delegate::onDueDateChanged }.takeIf { section.canEdit })
        }
        // The dialog stays on screen as long as picking is non-null.
        picking?.let { (date, onPicked) ->
            val picker = rememberDatePickerState(date)
            // Dismissing clears picking without calling back. OK passes selectedDateMillis, which
            // may be null, and then closes the dialog.
            DatePickerDialog({ picking = null }, { TextButton({ onPicked(picker.selectedDateMillis); picking = null }) { Text(stringResource(R.string.fw_ok)) } }) { DatePicker(picker) }
        }
    }

    /**
     * Shows a small label above its value; the row is tappable only when onClick is given.
     */
    @Composable
    private fun Attribute(label: Int, value: String, onClick: (() -> Unit)?) {
        // With onClick null, clickable is disabled, so the row shows no ripple and ignores taps.
        Column(Modifier.fillMaxWidth().clickable(onClick != null) { onClick?.invoke() }.padding(vertical = Dimens.smallSpacing)) {
            Text(stringResource(label), style = MaterialTheme.typography.labelSmall)
            Text(value, style = MaterialTheme.typography.bodyMedium)
        }
    }

    /**
     * Reads the name from whichever listed subtype the section is.
     */
    private fun sectionName(section: FormSection2): String = when (section) {
        is FormSection2.Attributes -> section.name
        is FormSection2.Weather -> section.name
        is FormSection2.FillablePdf -> section.name
        is FormSection2.Attachment -> section.name
        is FormSection2.Signature -> section.name
        is FormSection2.Table -> section.name
        is FormSection2.InputList -> section.name
    }
}

/*
 * Compose dialogs that offer a demo of a feature and then collect the demo request through a form.
 * ShowDemoRequestDialog reads the controller's UI state and hands it to ShowDemoRequestContent.
 * For ShowFeatureInfo, ShowDemoRequestContent picks the header, description and image for the
 * feature and shows RequestDemoDialog. For ShowRequestForm, it shows RequestDemoFormDialog, which
 * hosts a view-based form inside AndroidView. Clicks and dismissals go back to the controller as
 * startDemo, requestDemo or setState(DismissAction). Both dialogs use the same tablet check and
 * dialogSizeModifier, so they get the same width.
 */
package app.ui.compose

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.compose.helpers.colorResource
import app.compose.helpers.isLandscape
import app.compose.helpers.stringResource
import app.form.views.RequestDemoFormView
import app.ui.DeviceCheck
import app.ui.compose.FeatureAction.DismissAction
import app.ui.compose.FeatureAction.ShowFeatureInfo
import app.ui.compose.FeatureAction.ShowRequestForm
import app.cydalio.view.UserInfo
import net.cydalio.app.R
import net.cydalio.app.models.lib.CompanyInfo
import net.cydalio.app.networking.DemoRequester.DemoRequestCallback
import net.cydalio.app.ui.wrapperViews.RequestDemoForm
import net.cydalio.app.ui.wrapperViews.RequestDemoForm.RequestDemoCallback
import net.cydalio.models.User
import net.cydalio.models.lib.DemoRequestFeature
import net.cydalio.themes.R as ThemesR

/**
 * Shows a scrollable dialog with a bold header, a description, an image, and two stacked buttons.
 * The filled button calls onClick. The outlined button calls onDismiss, which is also the dialog's
 * dismiss request, so tapping outside the dialog and tapping "no thanks" have the same effect.
 */
@Composable
fun RequestDemoDialog(
    @StringRes headerRes: Int,
    @StringRes descriptionRes: Int,
    @DrawableRes imageRes: Int,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
    onDismiss: () -> Unit = {}
) {
    // One accent colour is used for both the filled button's background and the outlined button's
    // text, which keeps the two buttons matched.
    val accentColor = colorResource(ThemesR.color.fw_accent_color)
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    val screenWidth = configuration.screenWidthDp.dp
    val isTablet = DeviceCheck.isTablet(context)

    // On phones the platform default width is turned off, so the explicit width from
    // dialogSizeModifier takes effect. Tablets keep the platform's default dialog window and only
    // fill that.
    Dialog(
        onDismissRequest = onDismiss,
        properties = if (isTablet) DialogProperties() else DialogProperties(usePlatformDefaultWidth = false),
    ) {
        // The caller's modifier comes first, then sizing, scrolling and background. Sizing is
        // applied before verticalScroll, so the width limit holds while the content scrolls when
        // it is taller than the window.
        Column(
            modifier = modifier
                .dialogSizeModifier(isTablet, isLandscape(), screenWidth)
                .verticalScroll(rememberScrollState())
                .background(color = MaterialTheme.colors.surface),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(id = headerRes),
                modifier = Modifier.padding(start = 32.dp, top = 32.dp, end = 32.dp),
                fontWeight = FontWeight.Bold,
                fontSize = 24.sp,
                textAlign = TextAlign.Center
            )
            Text(
                text = stringResource(id = descriptionRes),
                modifier = Modifier.padding(horizontal = 32.dp, vertical = 16.dp),
                color = MaterialTheme.colors.onSurface,
                fontSize = 16.sp,
                textAlign = TextAlign.Center
            )
            Image(
                painter = painterResource(id = imageRes),
                contentDescription = stringResource(id = R.string.fw_cd_image),
            )
            // IntrinsicSize.Max makes this column as wide as its widest child, the 280dp filled
            // button. The outlined button's fillMaxWidth then matches that width instead of
            // stretching to the dialog width.
            Column(
                modifier = Modifier
                    .width(IntrinsicSize.Max)
                    .padding(vertical = 32.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Button(
                    onClick = onClick,
                    modifier = Modifier
                        .width(280.dp)
                        .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 16.dp),
                    elevation = null,
                    shape = MaterialTheme.shapes.medium,
                    colors = ButtonDefaults.buttonColors(backgroundColor = accentColor),
                    contentPadding = PaddingValues(12.dp),
                    content = {
                        Text(
                            text = "Send Request",
                            color = colorResource(R.color.white_100),
                            fontSize = 18.sp
                        )
                    }
                )
                OutlinedButton(
                    onClick = onDismiss,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    shape = MaterialTheme.shapes.medium,
                    colors = ButtonDefaults.buttonColors(backgroundColor = MaterialTheme.colors.surface),
                    contentPadding = PaddingValues(12.dp),
                    content = {
                        Text(
                            text = stringResource(R.string.fw_no_thanks).uppercase(),
                            color = accentColor,
                            fontSize = 18.sp
                        )
                    }
                )
            }
        }
    }
}

/**
 * Hosts the view-based demo form inside a dialog. The form's submissions reach the caller through
 * callback, and the form is filled from the user returned by getUser.
 */
@Composable
fun RequestDemoFormDialog(
    getUser: () -> User?,
    callback: RequestDemoCallback,
    modifier: Modifier = Modifier,
    onDismiss: () -> Unit = {}
) {
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    val screenWidth = configuration.screenWidthDp.dp
    val isTablet = DeviceCheck.isTablet(context)
    Dialog(
        onDismissRequest = onDismiss,
        properties = if (isTablet) DialogProperties() else DialogProperties(usePlatformDefaultWidth = false),
    ) {
        // Stays null until the AndroidView factory assigns it. The update block reads it with a
        // safe call, so it does nothing while view is still null.
        var view: RequestDemoForm? = null
        // getUser is called again on every recomposition of the dialog content. A null user is
        // passed to bindUser unchanged.
        val user = getUser()
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.Start
        ) {
            // The factory builds the form view and its wrapper once and binds the user. update is
            // invoked after creation and on later recompositions, and binds the current user again
            // each time.
            AndroidView(
                factory = { _ ->
                    val formView = RequestDemoFormView()
                    val root = formView.createView(context)
                    // view is created here and shared with update through the outer scope
                    view = RequestDemoForm(context, formView, callback)
                    view?.bindUser(user)
                    root
                },
                modifier = modifier
                    .dialogSizeModifier(isTablet, isLandscape(), screenWidth)
                    .background(color = MaterialTheme.colors.surface),
                update = {
                    view?.bindUser(user)
                }
            )
        }
    }
}

/**
 * Entry point: it turns the controller's current state into one of the two dialogs, or into
 * nothing.
 */
@Composable
fun ShowDemoRequestDialog(requestDemoManager: DemoRequestController,
                          requestDemoCallback: DemoRequestCallback) {
    // collectAsState recomposes this function whenever the controller publishes a new UI state, so
    // each state change swaps the dialog shown.
    val uiState = requestDemoManager.getUiState().collectAsState()
    val state = uiState.value.state
    val context = LocalContext.current
    // Any state other than ShowFeatureInfo or ShowRequestForm composes nothing, so the dialog
    // closes once setState replaces the state. The dismiss and getUser lambdas are remembered per
    // controller and keep one instance across recompositions. onClick and onRequest are rebuilt on
    // each pass because they capture the current state.feature and context.
    when (state) {
        is ShowFeatureInfo ->
            ShowDemoRequestContent(
                state,
                onClick = {
                    requestDemoManager.startDemo(
                        context,
                        state.feature
                    )
                },
                onDismiss = remember(requestDemoManager) {
                    { requestDemoManager.setState(DismissAction) }
                })
        is ShowRequestForm ->
            ShowDemoRequestContent(state,
                onDismiss = remember(requestDemoManager) {
                    { requestDemoManager.setState(DismissAction) }
                },
                getUser = remember(requestDemoManager) {
                    { requestDemoManager.currentUser }
                },
                onRequest = { userInfo, companyInfo ->
                    requestDemoManager.requestDemo(
                        context, state.feature, userInfo, companyInfo, requestDemoCallback)
                })
        else -> {}
    }
}

// Tablets use the full width; phones take a share of the screen width.
private fun Modifier.dialogSizeModifier(isTablet: Boolean,
                                        isLandscape: Boolean,
                                        screenWidth: Dp,
                                        landscapeRatio: Float = 0.6f,
                                        portraitRatio: Float = 0.95f): Modifier {
    // No explicit width on tablets: the Dialog there keeps its platform default width, so
    // fillMaxWidth fills that window and not the whole screen.
    if (isTablet) {
        return fillMaxWidth()
    }
    // Example: with an 800dp-wide landscape screen, the dialog width is 800 × 0.6 = 480dp.
    if (isLandscape) {
        return width(screenWidth * landscapeRatio)
    }
    // Example: with a 400dp-wide portrait screen, the dialog width is 400 × 0.95 = 380dp.
    return width(screenWidth * portraitRatio)
}

/**
 * Maps a FeatureAction to the dialog that should be composed. The default callbacks let each
 * caller pass only the callbacks its branch uses. The info branch never reads getUser or
 * onRequest, and the form branch never reads onClick.
 */
@Composable
private fun ShowDemoRequestContent(
    state: FeatureAction,
    onClick: () -> Unit = {},
    onDismiss: () -> Unit = {},
    getUser: () -> User? = { null },
    onRequest: (UserInfo, CompanyInfo) -> Unit = { _, _ -> }) {
    when (state) {
        is ShowFeatureInfo -> {
            // Each feature selects its own string and drawable resources. All of them share the
            // same onClick and onDismiss.
            when (state.feature) {
                DemoRequestFeature.FORMS -> RequestDemoDialog(
                    headerRes = R.string.fw_request_demo_for_forms_header,
                    descriptionRes = R.string.fw_request_demo_for_forms_description,
                    imageRes = R.drawable.fw_request_demo_forms,
                    onClick = onClick,
                    onDismiss = onDismiss)
                DemoRequestFeature.MODELS_3D -> RequestDemoDialog(
                    headerRes = R.string.fw_request_demo_for_models_3d_header,
                    descriptionRes = R.string.fw_request_demo_for_models_3d_description,
                    imageRes = R.drawable.fw_request_demo_models_3d,
                    onClick = onClick,
                    onDismiss = onDismiss)
                DemoRequestFeature.PHOTOS_360 -> RequestDemoDialog(
                    headerRes = R.string.fw_request_demo_for_photos_360_header,
                    descriptionRes = R.string.fw_request_demo_for_photos_360_description,
                    imageRes = R.drawable.fw_request_demo_photos_360,
                    onClick = onClick,
                    onDismiss = onDismiss)
                DemoRequestFeature.PLAN_EXPORT -> RequestDemoDialog(
                    headerRes = R.string.fw_request_demo_for_plan_export_header,
                    descriptionRes = R.string.fw_request_demo_for_plan_export_description,
                    imageRes = R.drawable.fw_request_demo_plan_export,
                    onClick = onClick,
                    onDismiss = onDismiss)
                DemoRequestFeature.PROJECT_LIMIT -> RequestDemoDialog(
                    headerRes = R.string.fw_request_demo_for_project_limit_header,
                    descriptionRes = R.string.fw_request_demo_for_project_limit_description,
                    imageRes = R.drawable.fw_request_demo_project_limit,
                    onClick = onClick,
                    onDismiss = onDismiss)
                DemoRequestFeature.SHEET_COMPARE -> RequestDemoDialog(
                    headerRes = R.string.fw_request_demo_for_sheet_compare_header,
                    descriptionRes = R.string.fw_request_demo_for_sheet_compare_description,
                    imageRes = R.drawable.fw_request_demo_sheet_compare,
                    onClick = onClick,
                    onDismiss = onDismiss)
                // REPORTS uses its own texts but the same task drawable as the task-share entries
                // below.
                DemoRequestFeature.REPORTS -> RequestDemoDialog(
                    headerRes = R.string.fw_request_demo_for_task_reports_header,
                    descriptionRes = R.string.fw_request_demo_for_task_reports_description,
                    imageRes = R.drawable.fw_request_demo_task,
                    onClick = onClick,
                    onDismiss = onDismiss)
                // The PDF and email share features show the same email-share header, description
                // and image.
                DemoRequestFeature.TASK_SHARE_PDF,
                DemoRequestFeature.TASK_SHARE_EMAIL -> RequestDemoDialog(
                    headerRes = R.string.fw_request_demo_for_task_share_email_header,
                    descriptionRes = R.string.fw_request_demo_for_task_share_email_description,
                    imageRes = R.drawable.fw_request_demo_task,
                    onClick = onClick,
                    onDismiss = onDismiss)
                // SUPPORT, and any feature not listed, composes no dialog even though the state is
                // still ShowFeatureInfo.
                DemoRequestFeature.SUPPORT -> {}
                else -> {}
            }
        }
        is ShowRequestForm -> {
            // The form dialog receives getUser as a lambda, so the user is read when the dialog
            // composes, not when this branch is chosen.
            RequestDemoFormDialog(
                getUser = getUser,
                callback = object: RequestDemoCallback {
                    override fun onRequestDemo(
                        userInfo: UserInfo,
                        companyInfo: CompanyInfo
                    ) {
                        // Adapts the RequestDemoCallback interface the form expects to the
                        // onRequest lambda passed into this function.
                        onRequest(userInfo, companyInfo)
                    }
                },
                onDismiss = onDismiss
            )
        }
        else -> { }
    }
}

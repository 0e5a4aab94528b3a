/*
 * Builds an Android view that hosts a Compose screen for searching contacts to invite. The
 * delegate's uiState flow is collected as Compose state, so each emission recomposes the list. The
 * search bar and the query text form a fixed header above the list. Each list entry is drawn by
 * matching it against the four injected ItemInfo descriptors. Clicks go back to the delegate,
 * which handles contact selection, closing and permission requests.
 */
package app.invite.search

import adapter.ItemInfo
import adapter.castItem
import adapter.isSameViewTypeAndClass
import android.content.Context
import android.view.View
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.ComposeView
import app.invite.user.Contact
import app.search.state.SearchBar
import app.ui.compose.FwList
import net.cydalio.app.R
import net.cydalio.app.ui.lib.ViewFactory

/**
 * Each ItemInfo describes one row kind; an item that matches none of the four draws nothing.
 */
class InviteUserSearchComposeUi(
    private val viewDelegate: InviteSearchDelegate,
    private val headerItemInfo: ItemInfo<Long>,
    private val contactItemInfo: ItemInfo<Contact>,
    private val buttonItemInfo: ItemInfo<Unit>,
    private val noDeviceContactsAvailableItemInfo: ItemInfo<Unit>,
) : ViewFactory {

    override fun createView(context: Context): View {
        val composeView = ComposeView(context)
        composeView.setContent {
            // Until the flow emits, a default InviteUserSearchUiState is used, so the first frame
            // always has a state to draw.
            val uiState = viewDelegate.uiState.collectAsState(InviteSearchDelegate.InviteUserSearchUiState())
            val searchUiState = uiState.value.searchUiState
            val presenter = viewDelegate.searchViewModel
            val list = uiState.value.list

            FwList(
                searchBarController = presenter,
                header = {
                    Column(horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.Top) {
                        SearchBar(
                            searchManager = presenter,
                            onDismiss = viewDelegate::onClose
                        )

                        SearchQueryText(
                            searchText = searchUiState.textFieldValue.text,
                            onClick = {
                                val contact = viewDelegate.findContact(searchUiState.textFieldValue.text)
                                if (contact != null) {
                                    viewDelegate.onContactClicked(contact)
                                }
                            }
                        )
                    }
                },
                items = list,
                itemContent = { _, item ->
                    when {
                        // The first matching branch wins, so the descriptors are checked in this
                        // order. A header id other than 4 or 5, or a value that isn't a Long,
                        // shows no header.
                        isSameViewTypeAndClass(headerItemInfo, item) -> {
                            // Header ids: 4 for the contacts section, 5 for the device contacts section
                            when (item.getItem() as? Long) {
                                4L -> SectionHeader(textRes = R.string.fw_contacts)
                                5L -> SectionHeader(textRes = R.string.fw_device_contacts)
                            }
                        }

                        isSameViewTypeAndClass(contactItemInfo, item) -> {
                            // The cast only runs after the match check above, so it sees a contact
                            // row.
                            val contact = castItem(contactItemInfo, item)
                            ContactItem(contact = contact, onClick = { viewDelegate.onContactClicked(contact) })
                        }

                        isSameViewTypeAndClass(buttonItemInfo, item) -> {
                            ButtonItem(onClick = viewDelegate::onPermissionNeeded)
                        }

                        isSameViewTypeAndClass(noDeviceContactsAvailableItemInfo, item) -> {
                            NoDeviceContactsAvailable()
                        }
                    }
                }
            )
        }
        // The Compose content set above is only composed once the view is attached to a window.
        return composeView
    }
}

package app.checkedlist

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * @property name Name of the section
 * @property items Items of the section
 */
data class ExpandableListSection(
    val name: String,
    val items: List<CheckedExpandableListItem>,
    val isExpanded: MutableState<Boolean> = mutableStateOf(false)
)

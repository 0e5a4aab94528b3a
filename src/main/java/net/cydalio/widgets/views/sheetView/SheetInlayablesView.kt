/*
 * Shows inlayable items on a sheet, chooses which ones are visible from an InlayablesConfig, and
 * turns taps into callbacks with coordinates normalized to the view's size. Setting
 * inlayablesState stores the sheet-level State and hands a flattened InlayablesView.State to the
 * parent. consumesTap reads the stored sheet-level value to choose between onInlayableTapped and
 * onCreatableTapped. Visibility is recomputed over all chunks whenever the config or the chunk
 * list changes. Chunks set before any config is applied follow the default config, which shows
 * every known type.
 */
package net.cydalio.widgets.views.sheetView

import android.annotation.SuppressLint
import android.content.Context
import net.cydalio.widgets.components.Inlayable
import net.cydalio.widgets.components.MarkupInlayable
import net.cydalio.widgets.lib.InlayableType
import net.cydalio.widgets.lib.LocatedItem
import net.cydalio.widgets.views.InlayablesView
import net.cydalio.widgets.views.lib.MarkupConstants

/**
 * SheetInlayablesView is a customized [InlayablesView] that shows inlayables
 * according to its [InlayablesConfig] and reports taps to a [SheetInlayablesCallback].
 */
@SuppressLint("ViewConstructor")
class SheetInlayablesView(context: Context, private val sheetCallback: SheetInlayablesCallback) : InlayablesView(context, sheetCallback) {
    /**
     * Null is allowed and flattens to InlayablesView.State.NONE. consumesTap reads this stored
     * sheet-level value rather than the flattened one, so state must go through this setter to
     * keep the two in step.
     */
    var inlayablesState: State? = null
        set(value) {
            field = value
            // Example: CreateState(Pin) reaches the parent as BLOCK, and ActionState(DELETE)
            // reaches it as CHILDREN_DELETABLE.
            super.setInlayablesState(flatMapState(value))
        }

    /**
     * Replaces the whole config and reapplies it at once to the chunks already present. Chunks
     * added later get the same config through setChunks.
     */
    fun setInlayablesConfig(config: InlayablesConfig) {
        this.config = config
        refreshInlayableVisibility()
    }

    override fun setChunks(chunks: List<LocatedItem<out Inlayable>>) {
        // Visibility is applied only after the parent stores the new chunks, because
        // refreshInlayableVisibility iterates the chunks property.
        super.setChunks(chunks)
        refreshInlayableVisibility()
    }

    /**
     * Starts as DEFAULT_CONFIG, so every typed inlayable is visible until setInlayablesConfig is
     * called. OTHER and untyped components stay hidden under any config.
     */
    private var config: InlayablesConfig = DEFAULT_CONFIG

    companion object {
        /**
         * Every show flag is true, markups use ShowAll, and the full palette is passed as the
         * color list.
         */
        private val DEFAULT_CONFIG = InlayablesConfig(
                MarkupConstants.MarkupPaletteColor.allColors(),
                showPins = true,
                showRfiPlans = true,
                showPlanHyperlinks = true,
                showFormHyperlinks = true,
                showAttachmentHyperlinks = true,
                showMultiHyperlinks = true,
                showAutomaticHyperlinks = true,
                markupConfig = SheetDisplayMode.ShowAll,
        )
    }

    /**
     * Returns true only when a callback was fired, in Idle or CreateState. For ActionState or a
     * null state, no callback runs and the tap is reported as not consumed.
     */
    override fun consumesTap(touchX: Float, touchY: Float): Boolean {
        // Normalize the touch coordinates to the size of this view
        val normX = touchX / this.width
        // Example: a tap at (300, 150) on a 600 by 300 view gives (0.5, 0.5), so callbacks receive
        // positions that do not depend on the view's pixel size.
        val normY = touchY / this.height

        // Copied into a local so the smart cast to CreateState holds, even though the property is
        // mutable.
        when (val currentState = inlayablesState) {

            is State.Idle -> {
                sheetCallback.onInlayableTapped(normX, normY)
            }

            is State.CreateState -> {
                sheetCallback.onCreatableTapped(normX, normY, currentState.creatable)
            }

            else -> return false
        }
        return true
    }

    /**
     * Flattens state of the sheet [State] into state of [InlayablesView]
     */
    private fun flatMapState(state: State?): InlayablesView.State {
        // ActionState maps according to its action. Of the remaining cases, Idle and CreateState
        // map to BLOCK and null maps to NONE.
        return when (state) {
            is State.ActionState -> {
                when (state.action) {
                    // CREATE blocks just as CreateState does; only EDIT and DELETE map to
                    // something other than BLOCK.
                    State.Actions.CREATE -> InlayablesView.State.BLOCK
                    State.Actions.EDIT -> InlayablesView.State.CHILDREN_EDITABLE
                    State.Actions.DELETE -> InlayablesView.State.CHILDREN_DELETABLE
                }
            }
            else -> {
                // State is sealed, so once ActionState is handled the only non-null cases left are
                // Idle and CreateState. The NONE branch is therefore reached only for null.
                if (state is State.CreateState || state == State.Idle) {
                    InlayablesView.State.BLOCK
                } else {
                    InlayablesView.State.NONE
                }
            }
        }
    }

    /**
     * The sealed hierarchy lets flatMapState and consumesTap switch over every case without a
     * fallback for unknown subtypes.
     */
    sealed interface State {

        /**
         * No action is in progress; taps are reported through
         * [SheetInlayablesCallback.onInlayableTapped]
         */
        object Idle : State

        /**
         * Describes what a tap in CreateState should create. name identifies the kind, and
         * retainState is true only for MarkupSymbol2, which also carries the MarkupInlayable it
         * refers to.
         */
        sealed class Creatable(val name: String, val retainState: Boolean = false) {
            object Pin : Creatable("Pin")
            class MarkupSymbol2(val uiComponent: MarkupInlayable) : Creatable("IxveVan", retainState = true)
            object PlanLink : Creatable("PlanLink")
            object PhotosLink : Creatable("PhotosLink")
            object FileLink2 : Creatable("FileLink")
            object FormLink : Creatable("FormLink")
        }

        /**
         * A [Creatable] is pending; taps are reported through
         * [SheetInlayablesCallback.onCreatableTapped]
         */
        class CreateState(val creatable: Creatable) : State

        /**
         * Each action maps to one InlayablesView.State in flatMapState, and that when is
         * exhaustive, so adding a value requires a new branch there.
         */
        enum class Actions {
            CREATE,
            EDIT,
            DELETE
        }

        /**
         * Unlike Idle and CreateState, taps made in this state are not consumed by consumesTap.
         */
        class ActionState(val action: Actions) : State
    }

    /**
     * Extends MarkupCallback, so the one object passed to the constructor also serves as the
     * parent InlayablesView's callback.
     */
    interface SheetInlayablesCallback : InlayablesView.MarkupCallback {
        /**
         * Called when the view is tapped while [State.Idle], with the normalized
         * touch x and y location.
         */
        fun onInlayableTapped(normalizedTouchXOfInlayableLayout: Float, normalizedTouchYOfInlayableLayout: Float)

        /**
         * Called when the view is tapped while in [State.CreateState], with the normalized
         * touch x and y location and the pending [State.Creatable].
         */
        fun onCreatableTapped(normalizedTouchXOfInlayableLayout: Float, normalizedTouchYOfInlayableLayout: Float, creatable: State.Creatable)
    }

    /**
     * Sets each chunk's visibility from its component's type and the current config, then
     * invalidates so the view redraws with the new visibility.
     */
    private fun refreshInlayableVisibility() {
        chunks.forEach { chunk ->
            val component = chunk.component
            when (component.type) {
                InlayableType.MULTI_HYPERLINK -> {
                    chunk.setVisible(config.showMultiHyperlinks)
                }
                InlayableType.AUTOMATIC_HYPERLINK -> {
                    chunk.setVisible(config.showAutomaticHyperlinks)
                }
                InlayableType.ATTACHMENT_HYPERLINK -> {
                    chunk.setVisible(config.showAttachmentHyperlinks)
                }
                InlayableType.FORM_HYPERLINK -> {
                    chunk.setVisible(config.showFormHyperlinks)
                }
                InlayableType.PLAN_HYPERLINK -> {
                    chunk.setVisible(config.showPlanHyperlinks)
                }
                InlayableType.RFI_PLAN -> {
                    chunk.setVisible(config.showRfiPlans)
                }
                InlayableType.PIN -> {
                    chunk.setVisible(config.showPins)
                }
                InlayableType.MARKUP, InlayableType.MEASUREMENT -> {
                    val markupConfig = config.markupConfig
                    // ShowAll shows every markup and measurement. ShowWithColors shows a chunk
                    // only if its component is a MarkupInlayable whose zOrder is in colors; any
                    // other component type is hidden.
                    when (markupConfig) {
                        is SheetDisplayMode.ShowAll -> {
                            chunk.setVisible(true)
                        }
                        is SheetDisplayMode.ShowWithColors -> {
                            chunk.setVisible(
                                component is MarkupInlayable && markupConfig.colors.contains(component.zOrder)
                            )
                        }
                    }
                }
                // Components of type OTHER or with no type are hidden regardless of the config.
                InlayableType.OTHER, null -> chunk.setVisible(false)
            }
        }
        invalidate()
    }
}

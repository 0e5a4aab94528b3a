/*
 * Drives the sign-up step that collects company type, trade, employee range and phone, on top of
 * the field handling that `CompanyInfoFormHelper` provides. Company types and trades are fixed
 * lists, and each entry's list index is also its popup entry id, so a chosen id maps straight back
 * to an enum value. Focusing either input records which popup is open and shows it.
 * `onItemSelected` uses that record to decide which position to store, then clears it.
 * `companyTypePosition`, `tradePosition` and the inherited `selectedRangeIndex` hold list indices,
 * with -1 for no match. `buildCompanyInfo` turns them into a `CompanyInfo` only after every
 * validator passes.
 */
package net.cydalio.app.ui.wrapperViews

import android.view.View
import app.prefs.TextInputValidator
import app.util.joinDialCodeAndPhone
import app.widgets.KeyboardHelper
import net.cydalio.app.R
import net.cydalio.app.lib.NotBlankValidator
import net.cydalio.app.models.lib.CompanyInfo
import net.cydalio.app.ui.lib.DualInputFormView2

/**
 * View to collect the company information of users signing up
 */
class CompanyFormView(private val formUi: DualInputFormView2) :
    CompanyInfoFormHelper(formUi) {

    /**
     * Index into `companyTypes` for the current choice. It is -1 when nothing is chosen or the
     * input text matches no label.
     */
    private var companyTypePosition = -1
    /**
     * Index into `trades`, with -1 for none. It is also reset to -1 when a company type other than
     * `SPECIALTY_CONTRACTOR` is chosen.
     */
    private var tradePosition = -1
    private val companyTypePopup =
        buildPopupMenu(formUi.primaryInput)
    /**
     * The order of this list sets both the popup order and the numeric ids. For example, id 0
     * stands for `SPECIALTY_CONTRACTOR` and id 4 stands for `OTHER`.
     */
    private val companyTypes = listOf(
        CompanyType(
            getLocalizedString(R.string.fw_company_type_special_contractor),
            CompanyInfo.CompanyType.SPECIALTY_CONTRACTOR
        ),
        CompanyType(
            getLocalizedString(R.string.fw_company_type_general_contractor),
            CompanyInfo.CompanyType.GENERAL_CONTRACTOR
        ),
        CompanyType(
            getLocalizedString(R.string.fw_company_type_architect),
            CompanyInfo.CompanyType.ARCHITECT_SLASH_DESIGNER
        ),
        CompanyType(
            getLocalizedString(R.string.fw_company_type_owner_developer),
            CompanyInfo.CompanyType.OWNER
        ),
        CompanyType(
            getLocalizedString(R.string.fw_other),
            CompanyInfo.CompanyType.OTHER
        )
    )
    private val tradePopup =
        buildPopupMenu(formUi.secondaryInput)
    /**
     * The index here is the popup id. For example, id 5 maps to `HVAC` and id 10 maps to `OTHER`.
     */
    private val trades = listOf(
        Trade(getLocalizedString(R.string.fw_trade_concrete), CompanyInfo.Trade.CONCRETE),
        Trade(getLocalizedString(R.string.fw_trade_earthwork), CompanyInfo.Trade.EARTHWORK),
        Trade(getLocalizedString(R.string.fw_trade_electrical), CompanyInfo.Trade.ELECTRICAL),
        Trade(
            getLocalizedString(R.string.fw_trade_fire_suppression),
            CompanyInfo.Trade.FIRE_SUPPRESSION
        ),
        Trade(
            getLocalizedString(R.string.fw_trade_framing_drywall),
            CompanyInfo.Trade.FRAMING_AND_OR_DRYWALL
        ),
        Trade(
            getLocalizedString(R.string.fw_trade_hvac),
            CompanyInfo.Trade.HVAC
        ),
        Trade(getLocalizedString(R.string.fw_trade_low_voltage), CompanyInfo.Trade.LOW_VOLTAGE),
        Trade(
            getLocalizedString(R.string.fw_trade_mechanical),
            CompanyInfo.Trade.MECHANICAL
        ),
        Trade(getLocalizedString(R.string.fw_trade_plumbing), CompanyInfo.Trade.PLUMBING),
        Trade(getLocalizedString(R.string.fw_trade_utilities), CompanyInfo.Trade.UTILITIES),
        Trade(getLocalizedString(R.string.fw_other), CompanyInfo.Trade.OTHER)
    )
    /**
     * Rejects blank text in `primaryInput` and shows its error through `secondaryLayout`.
     */
    private val companyTypeField = TextInputValidator(
        formUi.primaryInput,
        formUi.secondaryLayout,
        NotBlankValidator
    )
    /**
     * Rejects blank text in `secondaryInput` and shows its error through `primaryLayout`.
     */
    private val tradeField = TextInputValidator(
        formUi.secondaryInput,
        formUi.primaryLayout,
        NotBlankValidator
    )

    companion object {
        @JvmField
        val MAX_POPUP_ROWS = 8
    }

    /**
     * Entries are added with their list index as the id, so the ids reaching `onItemSelected` can
     * index the lists directly. Positions are synced from the current text before
     * `updateEmployeeFieldState` runs, because that method reads `companyTypePosition`.
     */
    init {
        companyTypes.forEachIndexed { index, value ->
            companyTypePopup.addEntry(index, value.displayName)
        }
        formUi.primaryInput.setOnFocusChangeListener { view, hasFocus -> onCompanyTypeFocusChanged(view, hasFocus) }
        trades.forEachIndexed { index, value ->
            tradePopup.addEntry(index, value.displayName)
        }
        formUi.secondaryInput.setOnFocusChangeListener { view, hasFocus -> onTradeFocusChanged(view, hasFocus) }
        syncSelectionsFromText()
        updateEmployeeFieldState()
    }

    /**
     * Restores a saved form state. The positions are list indices of the same kind that
     * `buildCompanyInfo` returns.
     */
    fun setFormValues(
        company: String?,
        companyTypeAdapterPosition: Int,
        tradeAdapterPosition: Int,
        phoneNumber: String?,
        numberOfEmployeesAdapterPosition: Int,
        companyErrors: String?,
        companyTypeErrors: String?,
        tradeErrors: String?,
        maxEmployeesErrors: String?,
        minEmployeesErrors: String?,
        phoneNumberErrors: String?
    ) {
        // The inherited fields are filled first. The company-type and trade inputs follow, and all
        // errors are shown last so they sit over the restored values.
        populateViews(
            company, phoneNumber, numberOfEmployeesAdapterPosition,
            companyErrors, maxEmployeesErrors, minEmployeesErrors, phoneNumberErrors
        )

        /** Sets company type text and identifier for company type popup  */
        setEntryText(
            formUi.primaryInput,
            companyTypeField,
            companyTypes,
            companyTypeAdapterPosition
        )

        // The position is stored after the text is set, and `updateEmployeeFieldState` is not
        // called here. A restored trade therefore stays even when the company type is not a
        // specialty contractor.
        companyTypePosition = companyTypeAdapterPosition

        /** Sets trade type data and identifier for trade popup  */
        setEntryText(
            formUi.secondaryInput,
            tradeField,
            trades,
            tradeAdapterPosition
        )

        tradePosition = tradeAdapterPosition
        showFormErrors(
            companyErrors,
            companyTypeErrors,
            tradeErrors,
            phoneNumberErrors,
            maxEmployeesErrors,
            minEmployeesErrors
        )
    }

    /**
     * Splits the errors: the inherited `showErrors` handles company, phone and employee errors,
     * and the two local validators show the type and trade errors.
     */
    private fun showFormErrors(
        companyError: String?,
        companyTypeError: String?,
        tradeError: String?,
        phoneNumberError: String?,
        maxEmployeesErrors: String?,
        minEmployeesErrors: String?
    ) {
        showErrors(
            companyError,
            phoneNumberError,
            maxEmployeesErrors,
            minEmployeesErrors
        )
        companyTypeField.showError(companyTypeError)
        tradeField.showError(tradeError)
    }

    /**
     * Acts only when focus is gained. It records `TRADE` so the next selection updates the trade,
     * hides the keyboard, calls `requestInitialFocus`, and then posts the popup to show 200 ms
     * later.
     */
    private fun onTradeFocusChanged(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            this.currentPopup = CurrentPopup.TRADE
            KeyboardHelper.hideKeyboard(formUi.secondaryInput)
            requestInitialFocus()
            formUi.secondaryInput.postDelayed({ showTradePopup() }, 200)
        }
    }

    private fun showTradePopup() {
        tradePopup.show()
    }

    /**
     * Mirrors `onTradeFocusChanged` for the company-type input, recording `COMPANY_TYPE` before
     * the delayed popup is shown.
     */
    private fun onCompanyTypeFocusChanged(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            this.currentPopup = CurrentPopup.COMPANY_TYPE
            KeyboardHelper.hideKeyboard(formUi.primaryInput)
            requestInitialFocus()
            formUi.primaryInput.postDelayed({ showCompanyTypePopup() }, 200)
        }
    }

    private fun showCompanyTypePopup() {
        companyTypePopup.show()
    }

    /**
     * Each position comes from an exact text match against the labels. `indexOfFirst` returns -1
     * when nothing matches, for example on empty text.
     */
    private fun syncSelectionsFromText() {
        companyTypePosition = companyTypes.indexOfFirst {
            it.displayName == formUi.primaryInput.text.toString()
        }

        tradePosition = trades.indexOfFirst {
            it.displayName == formUi.secondaryInput.text.toString()
        }
        this.selectedRangeIndex = employeeRanges.indexOfFirst {
            it.displayName == formUi.phoneEditText.text.toString()
        }
    }

    /**
     * Calls `setInputVisible(true)` only for `SPECIALTY_CONTRACTOR`. An out-of-range position,
     * including -1, hides the input but leaves `tradePosition` unchanged.
     */
    private fun updateEmployeeFieldState() {
        if (companyTypePosition < 0 || companyTypePosition >= companyTypes.size) {
            formUi.setInputVisible(false)
        } else when (companyTypes[companyTypePosition].internalType) {
            CompanyInfo.CompanyType.SPECIALTY_CONTRACTOR -> formUi.setInputVisible(true)
            else -> {
                // Only specialty contractors keep a trade selection
                formUi.setInputVisible(false)
                tradePosition = -1
            }
        }
    }

    /**
     * Every validator runs, and its result is stored before the values are combined, so each
     * invalid field shows its error instead of stopping at the first failure.
     */
    private fun isFormValid(): Boolean {
        requestInitialFocus()
        val fromValid = employeesInput.validate(false)
        val companyTypeValid = companyTypeField.validate(false)
        val tradeValid = tradeField.validate(false)
        val phoneValid = phoneInput.validate(false)
        return companyInput.validate(false) &&
                phoneValid &&
                fromValid && companyTypeValid && tradeValid
    }

    /**
     * Returns null when any field fails validation. Otherwise it maps each stored index to its
     * enum, and a position of -1 gives null.
     */
    fun buildCompanyInfo(): CompanyInfoFormPackage? {
        if (isFormValid()) {
            val companyType = if (companyTypePosition == -1) {
                null
            } else {
                companyTypes[companyTypePosition].internalType
            }
            val trade = if (tradePosition == -1) {
                null
            } else {
                trades[tradePosition].internalType
            }
            // The range is looked up only when `selectedRangeIndex` is a valid index. For example,
            // -1 leaves `from` and `to` null.
            val minEmployees =
                if (selectedRangeIndex in employeeRanges.indices) {
                    employeeRanges[selectedRangeIndex]
                } else {
                    null
                }
            val from = minEmployees?.minEmployees
            val to = minEmployees?.maxEmployees
            val companyInfo = CompanyInfo(
                formUi.emailEditText.text?.toString() ?: "",
                companyType,
                trade,
                formUi.countryCodePicker.joinDialCodeAndPhone(formUi.passwordEditText.text.toString()),
                from,
                to
            )

            return CompanyInfoFormPackage(
                companyInfo, companyTypePosition,
                tradePosition,
                selectedRangeIndex
            )
        }
        return null
    }

    /**
     * Expects the popup's value to be a `Number` holding the entry id. A null value, or a value of
     * another type, makes the cast throw.
     */
    fun onPopupValueSelected(selectedValue: Any?) {
        onItemSelected((selectedValue as Number).toInt())
    }

    /**
     * The branch depends on `currentPopup`, which the focus handlers set. A company-type choice
     * also calls `updateEmployeeFieldState`, which may clear the trade. With `NONE` or any other
     * value, the selection is ignored.
     */
    override fun onItemSelected(selectedId: Int) {
        when (currentPopup) {
            CurrentPopup.COMPANY_TYPE -> {
                companyTypePopup.dismiss()
                setEntryText(formUi.primaryInput, companyTypeField, companyTypes, selectedId)
                companyTypePosition = selectedId
                updateEmployeeFieldState()
            }
            CurrentPopup.TRADE -> {
                tradePopup.dismiss()
                setEntryText(formUi.secondaryInput, tradeField, trades, selectedId)
                tradePosition = selectedId
            }
            CurrentPopup.NUM_EMPLOYEES -> {
                super.onItemSelected(selectedId)
            }
            else -> Unit
        }
        // Resetting to `NONE` means a later selection with no popup recorded changes nothing.
        currentPopup = CurrentPopup.NONE
    }

    /**
     * Pairs a localized label, used both as the popup text and for text matching, with the enum
     * sent in `CompanyInfo`.
     */
    data class CompanyType(
        override val displayName: String,
        val internalType: CompanyInfo.CompanyType
    ) : Displayable

    data class Trade(
        override val displayName: String,
        val internalType: CompanyInfo.Trade
    ) : Displayable
}

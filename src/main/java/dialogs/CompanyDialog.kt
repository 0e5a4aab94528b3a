package dialogs

import android.content.Context
import android.text.InputType
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import app.cydalio.view.UserInfo
import app.dialog2.DialogControllerFactory
import app.dialog3.DialogHandle
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.models.lib.CompanyInfo

/**
 * Asks for the user's name and company details (name, phone number, number of employees); Send
 * hands them to the callback once every text field is filled in.
 */
object CompanyDialog {

    interface CompanyDialogCallback {
        fun onCompanySelected(userInfo: UserInfo, companyInfo: CompanyInfo)
    }

    /** Employee ranges offered, as min to max (null: no maximum). */
    private val employeeRanges = listOf(1 to 10, 10 to 50, 50 to 250, 250 to 1000, 1000 to null)

    fun showCompanyDialog(appComponent: AppComponent, context: Context, callback: CompanyDialogCallback): DialogHandle {
        fun field(hintRes: Int, type: Int) = EditText(context).apply {
            hint = appComponent.appContext.getString(hintRes)
            inputType = type
        }
        val firstName = field(R.string.fw_first_name, InputType.TYPE_TEXT_VARIATION_PERSON_NAME)
        val lastName = field(R.string.fw_last_name, InputType.TYPE_TEXT_VARIATION_PERSON_NAME)
        val company = field(R.string.fw_company_name, InputType.TYPE_CLASS_TEXT)
        val phone = field(R.string.fw_phone_number, InputType.TYPE_CLASS_PHONE)
        val employees = Spinner(context).apply {
            adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item,
                employeeRanges.map { (min, max) -> if (max == null) "$min+" else "$min-$max" })
        }
        val padding = (24 * context.resources.displayMetrics.density).toInt()
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding / 2, padding, 0)
            listOf(firstName, lastName, company, phone, employees).forEach { addView(it) }
        }
        val dialog = AlertDialog.Builder(context)
            .setTitle(R.string.fw_request_demo)
            .setView(content)
            .setPositiveButton(R.string.fw_send, null)
            .setNegativeButton(R.string.fw_cancel, null)
            .create()
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                val blank = listOf(firstName, lastName, company, phone).filter { it.text.isNullOrBlank() }
                blank.forEach { it.error = it.hint }
                if (blank.isEmpty()) {
                    val (min, max) = employeeRanges[employees.selectedItemPosition]
                    callback.onCompanySelected(
                        UserInfo(firstName.text.toString().trim(), lastName.text.toString().trim()),
                        CompanyInfo(company = company.text.toString().trim(), companyType = null, trade = null, phoneNumber = phone.text.toString().trim(), minEmployees = min, maxEmployees = max)
                    )
                }
            }
        }
        return DialogControllerFactory.createController(dialog)
    }
}

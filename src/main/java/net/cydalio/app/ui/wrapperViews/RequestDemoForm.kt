/*
 * Runs the request-demo screen: labels and hints come from string resources, and the button asks
 * the name presenter and the company helper for their packages. onRequestDemo fires only when both
 * packages are non-null. bindUser prefills both forms from a User, or with empty values when the
 * user is null.
 */
package net.cydalio.app.ui.wrapperViews

import android.content.Context
import app.form.views.RequestDemoFormView
import app.cydalio.view.UserInfo
import net.cydalio.app.R
import net.cydalio.app.models.lib.CompanyInfo
import net.cydalio.models.User

class RequestDemoForm(private val context: Context,
                      private val ui: RequestDemoFormView,
                      private val callback: RequestDemoCallback) {
  interface RequestDemoCallback {
    fun onRequestDemo(userInfo: UserInfo, companyInfo: CompanyInfo)
  }

  /**
   * Both helpers work on the same view, each on its own fields.
   */
  private val companyInfoForm = CompanyInfoFormHelper(ui)
  private val nameForm = NameFormPresenter(ui)

  init {
    bindTexts()
    ui.requestDemoButton.setOnClickListener {
      // Both packages are built before the check, so the company form still validates and shows
      // its errors when the name form fails.
      val userInfoPackage = nameForm.buildUserInfoPackage()
      val companyInfoPackage = companyInfoForm.buildFormPackage()

      if (userInfoPackage != null && companyInfoPackage != null) {
        callback.onRequestDemo(userInfo = userInfoPackage.userInfo,
                               companyInfo = companyInfoPackage.companyInfo)
      }
    }
  }

  /**
   * The hints follow how CompanyInfoFormHelper uses each layout: phoneLayout for the phone,
   * passwordLayout for the company name, emailLayout for the employee count.
   */
  private fun bindTexts() {
    ui.headerView.text = context.getString(R.string.fw_request_demo)
    ui.descriptionView.text = context.getString(R.string.fw_request_demo_confirm_user_info)
    ui.secondaryLayout.hint = context.getString(R.string.fw_first_name)
    ui.primaryLayout.hint = context.getString(R.string.fw_last_name)
    ui.phoneLayout.hint = context.getString(R.string.fw_phone_number)
    ui.passwordLayout.hint = context.getString(R.string.fw_company_name)
    ui.emailLayout.hint = context.getString(R.string.fw_number_of_employees)
    ui.requestDemoButton.text = context.getString(R.string.fw_request_demo)
  }

  fun bindUser(user: User?) {
    nameForm.setNameFields(user?.firstName ?: "", user?.lastName ?: "")
    // No employee range is passed, so the default -1 leaves that field empty.
    companyInfoForm.populateViews(company = user?.company ?: "", phoneNumber = user?.phoneNumber ?: "")
  }
}

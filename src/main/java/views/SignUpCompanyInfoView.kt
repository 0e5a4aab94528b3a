package views

/** The sign-up screen's company form: the view that app.ui.hyperlink.CompanySignUpView builds. */
typealias SignUpCompanyInfoView = app.ui.hyperlink.CompanySignUpView

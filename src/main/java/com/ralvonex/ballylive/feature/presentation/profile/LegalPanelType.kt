/*
 * Names the three legal panels, each with its display title.
 */
package com.ralvonex.ballylive.feature.presentation.profile

enum class LegalPanelType(val title: String) {
    PrivacyPolicy("Privacy Policy"),
    TermsAndConditions("Terms and Conditions"),
    Faq("FAQ")
}

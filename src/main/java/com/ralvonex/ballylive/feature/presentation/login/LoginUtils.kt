/*
 * Small login-screen helpers: a flag emoji from a two-letter code, a check for US, Canada or dial
 * code +1, and dash grouping of up to ten phone digits.
 */
package com.ralvonex.ballylive.feature.presentation.login

import com.ralvonex.ballylive.feature.domain.model.Country

/**
 * Utility functions for login UI — country code formatting, phone formatting,
 * and flag emoji conversion.
 */

fun countryCodeToFlagEmoji(code: String): String {
    if (code.length != 2) return "🌍"
    // Each letter is shifted onto the regional indicator symbols, so "us" gives U+1F1FA U+1F1F8.
    val firstChar = Character.toUpperCase(code[0]) - 'A' + 0x1F1E6
    val secondChar = Character.toUpperCase(code[1]) - 'A' + 0x1F1E6
    return String(Character.toChars(firstChar)) + String(Character.toChars(secondChar))
}

fun isUsOrCanada(country: Country?): Boolean =
    country?.code == "US" || country?.code == "CA" || country?.dialCode == "+1"

fun formatPhoneWithDashes(digits: String): String {
    // Non-digits are dropped before the cut, so "555-123-4567x9" yields "555-123-4567".
    val cleaned = digits.filter { it.isDigit() }.take(10)
    return when {
        cleaned.length <= 3 -> cleaned
        cleaned.length <= 6 -> "${cleaned.take(3)}-${cleaned.drop(3)}"
        else -> "${cleaned.take(3)}-${cleaned.take(6).drop(3)}-${cleaned.drop(6)}"
    }
}

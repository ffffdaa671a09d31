/*
 * Lists the level filter choices, each pairing a display label with a string apiValue.
 */
package com.ralvonex.ballylive.feature.presentation.milb_zone

enum class MilbZoneLevelFilter(
    val label: String,
    val apiValue: String = ""
) {
    All(label = "All", apiValue = ""),
    AAA(label = "AAA", apiValue = "AAA"),
    AA(label = "AA", apiValue = "AA"),
    /**
     * Only here do label and apiValue differ: "High A" is the label, "HIGH-A" the apiValue.
     */
    HighA(label = "High A", apiValue = "HIGH-A"),
    A(label = "A", apiValue = "A")
}

package com.ralvonex.ballylive.feature.presentation.epg

/**
 * Represents a program's layout within a single channel row.
 * offsetRatio: horizontal offset of the program as a ratio.
 * widthRatio: width of the program as a ratio.
 */
data class EpgProgramLayout(
    val program: EpgProgram,
    val offsetRatio: Float,
    val widthRatio: Float
)

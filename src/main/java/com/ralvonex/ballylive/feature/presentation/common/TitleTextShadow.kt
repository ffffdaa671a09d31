package com.ralvonex.ballylive.feature.presentation.common

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow

/** Soft dark shadow under card titles and scores so they stay legible over artwork. */
internal val titleTextShadow = Shadow(
    color = Color.Black.copy(alpha = 0.5f),
    offset = Offset(0f, 2f),
    blurRadius = 4f,
)

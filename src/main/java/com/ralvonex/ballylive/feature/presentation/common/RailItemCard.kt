/*
 * Chooses the card composable for one rail entry from the item's isProspect flag alone, handing
 * every other argument through unchanged.
 */
package com.ralvonex.ballylive.feature.presentation.common

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.ralvonex.ballylive.feature.domain.model.ContentItem

/** A card in a rail: the prospect tile for a prospect, the content card for anything else. */
@Composable
fun RailItemCard(
    item: ContentItem,
    sectionId: String,
    isCurrentlyPlaying: Boolean,
    isAuthenticated: Boolean,
    modifier: Modifier,
    onClick: () -> Unit,
    onOpenDetails: () -> Unit,
    onToggleSave: (() -> Unit)? = null,
) {
    if (item.isProspect) {
        // Prospect items render as the tile; onToggleSave stays null unless the caller passes one.
        ProspectTile(
            content = item,
            sectionId = sectionId,
            isCurrentlyPlaying = isCurrentlyPlaying,
            isAuthenticated = isAuthenticated,
            modifier = modifier,
            onClick = onClick,
            onOpenDetails = onOpenDetails,
            onToggleSave = onToggleSave,
        )
    } else {
        // Every other item renders as the content card with the same arguments, so adding or
        // changing a parameter means updating both calls.
        ContentItemCard(
            modifier = modifier,
            content = item,
            sectionId = sectionId,
            isCurrentlyPlaying = isCurrentlyPlaying,
            isAuthenticated = isAuthenticated,
            onClick = onClick,
            onOpenDetails = onOpenDetails,
            onToggleSave = onToggleSave,
        )
    }
}

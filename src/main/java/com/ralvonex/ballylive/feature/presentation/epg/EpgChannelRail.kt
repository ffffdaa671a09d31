/*
 * Draws the channel column of the programme guide as a vertically scrolling list of fixed-height
 * rows. ChannelRail turns each channel into a ChannelRailItem, marking one row as focused by its
 * list position and any row whose id matches watchingChannelId as being watched. The scroll
 * position lives in a ScrollState owned by the caller, not here. Each row shows a logo chosen by
 * its focus state, or the channel name when no logo URL exists, and can overlay a "Watching"
 * badge.
 */
package com.ralvonex.ballylive.feature.presentation.epg

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.ScrollState
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.layout.ContentScale
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import com.ralvonex.ballylive.R
import com.ralvonex.ballylive.ui.theme.ballyGrey
import com.ralvonex.ballylive.ui.theme.ringsideNarrowFontFamily
import com.ralvonex.ballylive.ui.util.fhdPxToDp

/**
 * Rows sit in a plain Column rather than a lazy list, so every channel is composed at once and
 * verticalScroll measures the full height. Focus is matched by position, so an index outside 0
 * until channels.size highlights no row.
 */
@Composable
fun ChannelRail(
    channels: List<EpgChannel>,
    focusedChannelIndex: Int,
    verticalScrollState: ScrollState,
    watchingChannelId: String? = null,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .background(EpgLayout.channelRailBackground)
            .verticalScroll(verticalScrollState),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Placeholders still honour focusedChannelIndex, so an index from 0 to 5 highlights one of
        // the six rows; none of them ever shows the badge.
        if (channels.isEmpty()) {
            // Placeholder rows while no channels are available
            repeat(6) { index ->
                ChannelRailItem(
                    channelName = "Channel ${index + 1}",
                    whiteLogoUrl = null,
                    logoUrl = null,
                    isFocusedRow = focusedChannelIndex == index,
                    isWatching = false
                )
            }
        } else {
            // Watching is decided by id equality, so every channel carrying the watched id gets
            // the badge.
            channels.forEachIndexed { index, channel ->
                ChannelRailItem(
                    channelName = channel.name,
                    whiteLogoUrl = channel.whiteLogoUrl,
                    logoUrl = channel.logoUrl,
                    isFocusedRow = focusedChannelIndex == index,
                    isWatching = channel.id == watchingChannelId
                )
            }
        }
    }
}

@Composable
fun ChannelRailItem(
    channelName: String,
    whiteLogoUrl: String?,
    logoUrl: String?,
    isFocusedRow: Boolean,
    isWatching: Boolean = false,
    modifier: Modifier = Modifier
) {
    // Focused rows prefer the regular logo, other rows the white one
    val preferredLogoUrl = if (isFocusedRow) logoUrl ?: whiteLogoUrl else whiteLogoUrl ?: logoUrl
    // Example: a focused row with logoUrl null and whiteLogoUrl set falls back to the white logo,
    // while an unfocused row with both set uses the white one.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(EpgLayout.channelRowHeight)
            .background(
                if (isFocusedRow) SelectedRowBackground else Color.Transparent
            )
            .then(
                if (isFocusedRow) {
                    // Only focused rows get this faint outline; the else branch passes the empty
                    // Modifier so then() adds nothing.
                    Modifier.border(1.dp, Color(0x14F1F1F1))
                } else {
                    Modifier
                }
            )
            .drawBehind {
                // drawBehind comes before padding in the chain, so the divider spans the full row
                // width along its bottom edge, behind the logo or text.
                drawLine(
                    color = EpgLayout.dividerColor,
                    start = Offset(0f, size.height),
                    end = Offset(size.width, size.height),
                    strokeWidth = 1.dp.toPx()
                )
            }
            .padding(horizontal = 8.dp, vertical = 8.dp),
        contentAlignment = Alignment.Center
    ) {
        // The logo is fitted inside a square sized from 120 px on a 1080p layout, keeping its
        // aspect ratio and rounding the corners.
        if (preferredLogoUrl != null) {
            AsyncImage(
                model = preferredLogoUrl,
                contentDescription = channelName,
                modifier = Modifier
                    .size(fhdPxToDp(120f))
                    .clip(RoundedCornerShape(4.dp)),
                contentScale = ContentScale.Fit
            )
        } else {
            // The name shows only when both logo URLs are null, wrapping to at most two lines.
            Text(
                text = channelName,
                color = if (isFocusedRow) SelectedRowContent else ballyGrey,
                fontSize = 11.sp,
                fontWeight = if (isFocusedRow) FontWeight.SemiBold else FontWeight.Medium,
                fontFamily = ringsideNarrowFontFamily,
                maxLines = 2
            )
        }
        
        // The badge is aligned to the bottom-end corner inside the row padding, so it overlays the
        // logo or name instead of moving it.
        if (isWatching) {
            Row(
                modifier = Modifier.align(Alignment.BottomEnd),
                horizontalArrangement = Arrangement.spacedBy(3.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_watching_epg),
                    contentDescription = null,
                    modifier = Modifier.size(12.dp),
                    tint = Color.Unspecified
                )
                // On a focused row the label switches to the dark content colour so it stays
                // readable on the light selected background.
                Text(
                    text = "Watching",
                    color = if (isFocusedRow) SelectedRowContent else Color.White.copy(alpha = 0.71f),
                    fontSize = 9.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = ringsideNarrowFontFamily
                )
            }
        }
    }
}

/**
 * ARGB with alpha 0xAD, which is 173 of 255 or about 68% opacity, letting the rail background show
 * through the highlight.
 */
private val SelectedRowBackground = Color(0xADF1F1F1)
/**
 * Fully opaque dark colour used for text drawn on top of the selected background.
 */
private val SelectedRowContent = Color(0xFF1A1A1A)

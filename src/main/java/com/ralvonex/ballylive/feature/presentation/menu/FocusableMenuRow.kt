/*
 * Draws one left-rail menu row as a focusable, D-pad clickable box that holds an optional
 * indicator bar, an icon and an optional single-line label. Focus is kept in local state set by
 * onFocusChanged. That flag sets the indicator's opacity and, together with selected, switches the
 * icon and label from ballyMenuTextColor to white. All sizes are authored in FHD px and converted
 * with fhdPxToDp. showLabel decides whether the label is laid out at all, while labelAlpha only
 * fades it.
 */
package com.ralvonex.ballylive.feature.presentation.menu

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Icon
import androidx.tv.material3.Text

import com.ralvonex.ballylive.ui.theme.ballyMenuTextColor
import com.ralvonex.ballylive.ui.theme.ringsideNarrowFontFamily
import com.ralvonex.ballylive.ui.util.dpadClickable
import com.ralvonex.ballylive.ui.util.fhdPxToDp

/**
 * Left-rail menu row: indicator bar, icon and optional label.
 *
 * Layout (left-aligned):
 *   [indicator bar] [icon 24px] [label 15sp]
 *
 * Icon+Label colors:
 *   State            color
 *   default          ballyMenuTextColor
 *   focused/selected white
 *
 * Coordinates (authored in FHD px, converted via fhdPxToDp):
 *   icon       24px
 *   label      15sp
 *   indicator  5px W × 36px H
 *   gap        18px  indicator → icon
 *   gap        12px  icon → label
 *   row h      36px  (matches indicator H)
 */
@Composable
fun FocusableMenuRow(
    title: String,
    @androidx.annotation.DrawableRes iconRes: Int,
    showLabel: Boolean,
    labelAlpha: Float,
    showIndicator: Boolean,
    indicatorColor: Color,
    selected: Boolean,
    skipTint: Boolean = false,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // Written only by the onFocusChanged callback below, and read by the indicator, the icon and
    // the label to pick their look.
    var isFocused by remember { mutableStateOf(false) }

    // Sizes in FHD px, converted via fhdPxToDp
    val iconSize = fhdPxToDp(24f)
    val indicatorW = fhdPxToDp(5f)
    val indicatorH = fhdPxToDp(36f)
    val indicatorToIconGap = fhdPxToDp(18f)
    val iconToLabelGap = fhdPxToDp(12f)
    val labelWidthExpanded = fhdPxToDp(292f)
    // The row is exactly as tall as the 36px indicator, so the bar spans the full row height.
    val rowHeight = indicatorH

    // onFocusChanged sits before focusable so that it reports the focus state of that focusable;
    // dpadClickable then fires onClick for this same focused row.
    val rowModifier = modifier
        .height(rowHeight)
        .onFocusChanged { isFocused = it.isFocused }
        .focusable()
        .dpadClickable(onClick)

    Box(
        modifier = rowModifier,
        contentAlignment = Alignment.CenterStart,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // Accent indicator — laid out when expanded, opaque only while focused
            if (showLabel && showIndicator) {
                // The bar keeps its 5px width whether or not the row is focused, and only its
                // alpha moves between 0 and 1, so the icon does not shift as focus moves.
                Box(
                    modifier = Modifier
                        .width(indicatorW)
                        .height(indicatorH)
                        .background(indicatorColor.copy(alpha = if (isFocused) 1f else 0f)),
                )
                // This gap exists only together with the bar, so without an indicator the icon
                // starts at the row's left edge.
                Spacer(modifier = Modifier.width(indicatorToIconGap))
            }

            // With skipTint the drawable keeps its own colors, so neither focus nor selection
            // changes how the icon looks.
            if (skipTint) {
                // Untinted icon at the row's icon size.
                Image(
                    painter = painterResource(iconRes),
                    contentDescription = title,
                    modifier = Modifier.size(iconSize),
                )
            } else {
                // For example, a selected row without focus gets white, and a row that is neither
                // focused nor selected gets ballyMenuTextColor.
                val iconColor = if (isFocused || selected) Color.White
                    else ballyMenuTextColor
                Icon(
                    painter = painterResource(iconRes),
                    contentDescription = title,
                    modifier = Modifier.size(iconSize),
                    tint = iconColor,
                )
            }

            // When showLabel is false, both the gap and the text are left out of the layout. A
            // labelAlpha of 0 instead keeps the label's space but hides it.
            if (showLabel) {
                Spacer(modifier = Modifier.width(iconToLabelGap))
                val labelColor = if (isFocused || selected) Color.White
                    else ballyMenuTextColor
                // Long titles are cut to one line with an ellipsis. The same title also serves as
                // the icon's content description.
                Text(
                    text = title,
                    color = labelColor,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = ringsideNarrowFontFamily,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.alpha(labelAlpha),
                )
            }
        }
    }
}

/*
 * Draws a horizontal row of pill-shaped chips, one for each MilbZoneLevelFilter entry in
 * declaration order, and puts a check icon on the chip equal to state.selectedLevel. Clicking a
 * chip only reports MilbZoneFilterAction.SelectLevel through onAction, so the check moves only
 * when the caller passes a new state. Only the first chip is attached to focusRequester, and only
 * that chip sends left navigation to menuFocusRequester when one is given. Every chip hands Down
 * presses to onMoveDown. Each chip tracks its own focus to switch between a dark, faintly bordered
 * look and a white fill with black text.
 */
package com.ralvonex.ballylive.feature.presentation.milb_zone.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Border
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.ralvonex.ballylive.R
import com.ralvonex.ballylive.feature.presentation.milb_zone.MilbZoneFilterAction
import com.ralvonex.ballylive.feature.presentation.milb_zone.MilbZoneFiltersState
import com.ralvonex.ballylive.feature.presentation.milb_zone.MilbZoneLevelFilter
import com.ralvonex.ballylive.ui.theme.RingsideNarrowFontFamily

private val FilterBackgroundColor = Color(0xFF0D0D0D)
private val FilterBorderColor = Color(0xFFF1F1F1)

@Composable
fun MilbZoneFilterBar(
    state: MilbZoneFiltersState,
    focusRequester: FocusRequester,
    menuFocusRequester: FocusRequester? = null,
    onMoveDown: () -> Unit,
    onAction: (MilbZoneFilterAction) -> Unit,
    onFocusChanged: (Boolean) -> Unit = {},
) {
    // remember has no keys, so the enum list is built once and kept while this composable stays in
    // the composition.
    val levelFilters = remember { MilbZoneLevelFilter.entries.toList() }

    Row(
        horizontalArrangement = Arrangement.spacedBy(9.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The index test below ties focusRequester to the first chip only, so requesting focus on
        // it lands on the leftmost chip whatever level is selected.
        levelFilters.forEachIndexed { index, level ->
            FilterChip(
                label = level.label,
                isSelected = level == state.selectedLevel,
                modifier = Modifier
                    .then(
                        if (index == 0) Modifier.focusRequester(focusRequester)
                        else Modifier
                    )
                    .then(
                        if (index == 0 && menuFocusRequester != null) {
                            // Pressing left on the first chip moves focus to the menu. The other
                            // chips keep Compose's default left search, which reaches their
                            // neighbour chip.
                            Modifier.focusProperties { left = menuFocusRequester }
                        } else {
                            Modifier
                        }
                    )
                    .onFocusChanged { focusState ->
                        onFocusChanged(focusState.isFocused || focusState.hasFocus)
                    }
                    .onPreviewKeyEvent { keyEvent ->
                        if (keyEvent.type == KeyEventType.KeyDown) {
                            // Only a KeyDown of DirectionDown is consumed. Returning true stops
                            // the event before the Surface and the default focus search, so Down
                            // never moves focus by itself and the caller must do it in onMoveDown.
                            when (keyEvent.key) {
                                Key.DirectionDown -> {
                                    onMoveDown()
                                    true
                                }

                                else -> false
                            }
                        } else {
                            // Key-up events and all other keys return false and pass through, so
                            // left, right and select keep their normal handling.
                            false
                        }
                    },
                onClick = { onAction(MilbZoneFilterAction.SelectLevel(level)) },
            )
        }
    }
}

@Composable
private fun FilterChip(
    label: String,
    isSelected: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // This is per-chip focus state written by the Surface's onFocusChanged below. It drives the
    // text colour, the check tint and the border, which the Surface's colour parameters do not
    // cover.
    var isFocused by remember { mutableStateOf(false) }

    // The value 50 is a percentage of the chip's size, so the ends are fully rounded.
    val shape = RoundedCornerShape(50)
    val textColor = if (isFocused) Color.Black else Color.White.copy(alpha = 0.87f)
    val checkColor = if (isFocused) Color.Black else Color.White.copy(alpha = 0.87f)

    // Unfocused chips get a 0.5dp border at 13% alpha. Focused chips drop it and rely on the white
    // container, since focusedBorder below is a zero-width transparent stroke.
    val borderMod = if (!isFocused) {
        Modifier.border(0.5.dp, FilterBorderColor.copy(alpha = 0.13f), shape)
    } else {
        Modifier
    }

    // Setting focusedScale to 1f keeps the chip the same size on focus, so the row does not shift
    // as focus moves along it.
    Surface(
        onClick = onClick,
        modifier = modifier
            .then(borderMod)
            .onFocusChanged { isFocused = it.isFocused },
        shape = ClickableSurfaceDefaults.shape(shape = shape),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = FilterBackgroundColor.copy(alpha = 0.62f),
            focusedContainerColor = Color.White,
            pressedContainerColor = Color.White,
        ),
        border = ClickableSurfaceDefaults.border(
            focusedBorder = Border(BorderStroke(0.dp, Color.Transparent), shape = shape),
        ),
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1f),
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 11.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = label,
                color = textColor,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = RingsideNarrowFontFamily,
            )

            // The spacer and icon are added only for the selected chip. That chip is 15dp wider
            // (3dp gap plus 12dp icon), and the icon uses the same focus-based tint as the label.
            if (isSelected) {
                Spacer(Modifier.width(3.dp))
                Image(
                    painter = painterResource(R.drawable.ic_check),
                    contentDescription = "Selected",
                    modifier = Modifier.size(12.dp),
                    colorFilter = ColorFilter.tint(checkColor),
                )
            }
        }
    }
}

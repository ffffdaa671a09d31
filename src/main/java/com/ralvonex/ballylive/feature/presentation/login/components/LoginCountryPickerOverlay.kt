/*
 * Renders a vertical, scrollable country list for D-pad navigation in which at most one entry is
 * shown as selected. InlineCountryPickerList draws a divider and spacer above a LazyColumn of
 * CountryPickerItem rows, with a dark gradient over the list's bottom edge. On first composition
 * it scrolls the selected row near the top and then requests focus on it through a FocusRequester
 * attached only to that row. Each row tracks its own focus to choose its colors, and activating a
 * row passes its country to onSelectCountry, so the caller owns the selection.
 */
package com.ralvonex.ballylive.feature.presentation.login.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text
import com.ralvonex.ballylive.feature.domain.model.Country
import com.ralvonex.ballylive.feature.presentation.login.countryCodeToFlagEmoji
import com.ralvonex.ballylive.ui.theme.Variables
import com.ralvonex.ballylive.ui.theme.ballyRed
import com.ralvonex.ballylive.ui.theme.ringsideNarrowFontFamily
import com.ralvonex.ballylive.ui.util.fhdPxToDp
import com.ralvonex.ballylive.ui.util.fhdSpToSp
import com.ralvonex.ballylive.ui.util.dpadClickable
import kotlinx.coroutines.delay

/**
 * Fill for a selected row without focus; a focused row uses CountryPickerFocusedBg instead.
 */
private val CountryPickerSelectedBg = Color.White.copy(alpha = 0.12f)
/**
 * A focused row is white, so CountryPickerItem switches the name and the radio ring to black for
 * contrast.
 */
private val CountryPickerFocusedBg = Color.White
/**
 * Ring color for an unselected radio while its row is not focused.
 */
private val CountryPickerRadioOutline = Color.White.copy(alpha = 0.4f)
private val CountryPickerItemShape = RoundedCornerShape(8.dp)

/** Country list shown inline; scrolls to the selected country and moves focus onto it. */
@Composable
fun InlineCountryPickerList(
    countries: List<Country>,
    selectedCountry: Country?,
    onSelectCountry: (Country) -> Unit,
    modifier: Modifier = Modifier
) {
    val listState = rememberLazyListState()
    val selectedFocusReq = remember { FocusRequester() }
    // indexOfFirst gives -1 when selectedCountry is null or not in the list, and coerceAtLeast
    // turns that into 0, so the list starts at the top.
    val selectedIndex = countries.indexOfFirst { it == selectedCountry }
        .coerceAtLeast(0)

    // Keyed on Unit, so this runs once when the list enters composition; later selection changes
    // neither scroll nor move focus. For selectedIndex 10 it scrolls to item 7, leaving three rows
    // above the selected one; for index 2, maxOf(0, -1) gives 0.
    LaunchedEffect(Unit) {
        listState.scrollToItem(maxOf(0, selectedIndex - 3))
        // The requester is only attached once the selected row has been composed after the scroll,
        // and this wait sits between the scroll and the focus request.
        delay(80)
        // runCatching swallows a failed request, such as when no row holds the requester because
        // nothing is selected.
        runCatching { selectedFocusReq.requestFocus() }
    }

    // Divider above the list
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(1.dp)
            .background(Variables.BorderColors.subtle)
    )
    Spacer(modifier = Modifier.height(40f.fhdPxToDp()))

    // The gradient Box comes after the LazyColumn in this Box, so it is drawn on top of the last
    // visible rows.
    Box(modifier = modifier.fillMaxSize()) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            verticalArrangement = Arrangement.spacedBy(0.dp)
        ) {
            // Rows are keyed by country code, so codes must be unique within the list; duplicate
            // keys make LazyColumn throw.
            items(countries, key = { it.code }) { country ->
                val isSelected = country == selectedCountry
                CountryPickerItem(
                    country = country,
                    isSelected = isSelected,
                    onSelect = { onSelectCountry(country) },
                    modifier = if (isSelected) Modifier.focusRequester(selectedFocusReq) else Modifier
                )
            }
        }

        // Bottom fade gradient for scroll hint
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .height(60f.fhdPxToDp())
                .background(
                    Brush.verticalGradient(listOf(Color.Transparent, Color(0xFF0D0D0D)))
                )
        )
    }
}

/**
 * Draws one row with a flag, the country name and a radio indicator. Focus, tracked here, sets the
 * colors; isSelected, supplied by the caller, sets the weight, fill and radio dot.
 */
@Composable
internal fun CountryPickerItem(
    country: Country,
    isSelected: Boolean,
    onSelect: () -> Unit,
    modifier: Modifier = Modifier
) {
    var isFocused by remember { mutableStateOf(false) }

    // Focus takes priority, so a row that is both focused and selected shows the white focus fill.
    val rowBg = when {
        isFocused -> CountryPickerFocusedBg
        isSelected -> CountryPickerSelectedBg
        else -> Color.Transparent
    }
    val nameColor = if (isFocused) Color.Black else Color.White

    // The order of modifiers matters here. clip comes before background so the fill gets rounded
    // corners. onFocusChanged sits before focusable so it sees that node's focus. padding comes
    // last, so the content is inset inside the filled area.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(68f.fhdPxToDp())
            .clip(CountryPickerItemShape)
            .background(rowBg)
            .onFocusChanged { isFocused = it.isFocused }
            .focusable()
            .dpadClickable(onSelect)
            .padding(horizontal = 9f.fhdPxToDp(), vertical = 9f.fhdPxToDp()),
        horizontalArrangement = Arrangement.spacedBy(18f.fhdPxToDp()),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Flag circle
        Box(
            modifier = Modifier.size(34f.fhdPxToDp()).clip(CircleShape),
            contentAlignment = Alignment.Center
        ) {
            // Shows the flag text derived from the country code, clipped to a 34 px circle.
            Text(
                text = countryCodeToFlagEmoji(country.code),
                fontSize = 34f.fhdSpToSp()
            )
        }

        // Country name
        Text(
            text = country.name,
            modifier = Modifier.weight(1f),
            color = nameColor,
            fontSize = 26f.fhdSpToSp(),
            fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Normal,
            fontFamily = ringsideNarrowFontFamily
        )

        // Radio indicator — outer ring always visible; inner fill when selected
        Box(
            modifier = Modifier
                .size(26f.fhdPxToDp())
                .then(
                    if (isSelected) Modifier.border(2f.fhdPxToDp(), if (isFocused) Color.Black else Color.White, CircleShape)
                    else Modifier.border(
                        Variables.Borders.weight1,
                        if (isFocused) Color.Black.copy(alpha = 0.4f) else CountryPickerRadioOutline,
                        CircleShape
                    )
                ),
            contentAlignment = Alignment.Center
        ) {
            // A selected radio also gets a thicker 2 px ring, so it differs from an unselected one
            // in both ring width and this red center dot.
            if (isSelected) {
                Box(
                    modifier = Modifier
                        .size(16f.fhdPxToDp())
                        .background(color = ballyRed, shape = CircleShape)
                )
            }
        }
    }
}

/*
 * Renders a fixed-size, focusable "continue watching" row with a play icon and a one-line title,
 * which fades in shortly after it first enters composition. Focus changes write local state, and
 * recomposition then picks new colors and a new icon from it. A caller's focusRequester is
 * attached to the row, and each directional requester overrides D-pad navigation only when it is
 * passed. Both click modifiers call the same onClick.
 */
package com.ralvonex.ballylive.ui.theme.variables

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.ralvonex.ballylive.R
import com.ralvonex.ballylive.ui.theme.continueWatchingButtonFocusedBackground
import com.ralvonex.ballylive.ui.theme.continueWatchingButtonFocusedContent
import com.ralvonex.ballylive.ui.theme.continueWatchingButtonUnfocusedBackground
import com.ralvonex.ballylive.ui.theme.continueWatchingButtonUnfocusedContent
import com.ralvonex.ballylive.ui.util.dpadClickable
import kotlinx.coroutines.delay

/**
 * Button for "Continue Watching" — play icon + label.
 *
 * - Background and content colors switch when focused
 * - Text: 8sp, single line, right of play icon
 * - Play icon: 12dp (outline = unfocused, solid = focused)
 * - 0.3s fade-in delay on first composition
 *
 * Optional focus requesters plug into `.focusProperties` navigation slots.
 */
@Composable
fun ContinueWatchingButton(
    title: String,
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester? = null,
    downFocusRequester: FocusRequester? = null,
    leftFocusRequester: FocusRequester? = null,
    rightFocusRequester: FocusRequester? = null,
    upFocusRequester: FocusRequester? = null,
    onClick: () -> Unit,
) {
    // Only the row's onFocusChanged writes this. The colors and icon below are recomputed from it
    // on each recomposition.
    var isFocused by remember { mutableStateOf(false) }
    // Starts false, so the row and its attached focusRequester are not composed until the delay
    // ends. Focus requests made before then have no target.
    var isVisible by remember { mutableStateOf(false) }

    val shape = RoundedCornerShape(4.dp)
    val bgColor = if (isFocused) continueWatchingButtonFocusedBackground else continueWatchingButtonUnfocusedBackground
    val contentColor = if (isFocused) continueWatchingButtonFocusedContent else continueWatchingButtonUnfocusedContent
    val playIconRes = if (isFocused) R.drawable.button_play_solid else R.drawable.button_play_outline

    // The Unit key runs this once per entry into composition. Changing the title or callbacks does
    // not restart it, and leaving composition cancels the delay.
    LaunchedEffect(Unit) {
        delay(300)
        isVisible = true
    }

    // Only an enter transition is given, since isVisible is never set back to false.
    AnimatedVisibility(
        visible = isVisible,
        enter = fadeIn(),
    ) {
        // Background comes before padding, so the color fills the whole 150x20 dp box. The
        // focusRequester is placed ahead of focusable() so it binds to this focus target. The text
        // gets 150 - 28 padding - 12 icon - 10 gap = 100 dp.
        Row(
            modifier = modifier
                .height(20.dp)
                .width(150.dp)
                .background(bgColor, shape)
                .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
                .focusProperties {
                    // A null requester leaves that direction to default focus search.
                    if (downFocusRequester != null) down = downFocusRequester
                    if (upFocusRequester != null) up = upFocusRequester
                    if (leftFocusRequester != null) left = leftFocusRequester
                    if (rightFocusRequester != null) right = rightFocusRequester
                }
                .onFocusChanged { isFocused = it.isFocused }
                .focusable()
                .dpadClickable(onClick)
                .clickable(onClick = onClick)
                .padding(horizontal = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // The icon is not tinted with contentColor. Focus is shown by swapping the drawable
            // instead, and the null description leaves it out of accessibility.
            Image(
                painter = painterResource(playIconRes),
                contentDescription = null,
                modifier = Modifier.size(12.dp),
            )
            // The 8.sp size overrides the size from titleSmall. Titles wider than the 100 dp left
            // over are cut with an ellipsis.
            Text(
                text = title,
                color = contentColor,
                fontSize = 8.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.titleSmall,
            )
        }
    }
}

/*
 * Draws the follow-all or unfollow-all control as a focusable 36 dp rounded button. Its border,
 * fill and text colors switch on isSelected, and its label switches on isFollowed. isLoading puts
 * a spinner before the label without hiding it. Focus and key events go to the caller's callbacks,
 * and the composable holds no state of its own.
 */
package app.favorites2

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.ralvonex.ballylive.dev.R
import dimens.scaledDp
import dimens.scaledSp
import theme.displayFontFamily

/**
 * Holds only a companion object and acts as the namespace for the button's color constants.
 */
abstract class FollowAllButton {

    companion object {
        val selectedTextColor = Color(0xDE0D0D0D)
        val unselectedTextColor = Color(0xDEF1F1F1)
        val selectedBorderColor = Color(0x00F1F1F1)
        val selectedBackgroundColor = Color(0xF7F1F1F1)
        val unselectedBorderColor = Color(0x14F1F1F1)
        val unselectedBackgroundColor = Color(0x9E0D0D0D)
    }
}

/**
 * modifier has no default, so every caller must pass one. Only the height is fixed here, so the
 * width comes from that modifier or from the content.
 */
@Composable
fun FollowAllButtonContent(
    modifier: Modifier,
    isSelected: Boolean,
    isFollowed: Boolean,
    isLoading: Boolean,
    onFocusChanged: (FocusState) -> Unit,
    onKeyEvent: (KeyEvent) -> Boolean
) {
    val borderColor = if (isSelected) {
        FollowAllButton.selectedBorderColor
    } else {
        FollowAllButton.unselectedBorderColor
    }

    val backgroundColor = if (isSelected) {
        FollowAllButton.selectedBackgroundColor
    } else {
        FollowAllButton.unselectedBackgroundColor
    }

    val textColor = if (isSelected) {
        FollowAllButton.selectedTextColor
    } else {
        FollowAllButton.unselectedTextColor
    }

    // When isFollowed is true the button shows the unfollow-all label, otherwise the follow-all
    // label.
    val textId = if (isFollowed)
        R.string.favorites_modal_unfollow_all_button_label
    else
        R.string.favorites_modal_follow_all_button_label

        // The 36 dp height minus 8 dp of vertical padding on each side leaves 20 dp for content,
        // exactly the spinner's size. The border is drawn after the background so it sits on top,
        // and onFocusChanged precedes focusable so it observes that node's focus.
        Box(
            modifier = modifier
                .height(scaledDp(36f))
                .background(backgroundColor, RoundedCornerShape(scaledDp(8f)))
                .border(
                    width = scaledDp(2f),
                    color = borderColor,
                    shape = RoundedCornerShape(scaledDp(8f))
                )
                .clip(RoundedCornerShape(scaledDp(8f)))
                .onFocusChanged { onFocusChanged(it) }
                .focusable()
                .onKeyEvent(onKeyEvent)
                .padding(horizontal = scaledDp(16f), vertical = scaledDp(8f)),
            contentAlignment = Alignment.Center
        ) {
            Row(
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The spinner uses textColor, so it matches the label in both selection states.
                // The 8 dp Spacer exists only alongside the spinner, so when not loading the label
                // stays centered on its own.
                if (isLoading) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(scaledDp(20f)),
                        color = textColor,
                        strokeWidth = scaledDp(2f)
                    )
                    Spacer(Modifier.width(scaledDp(8f)))
                }
                Text(
                    text = stringResource(textId),
                    color = textColor,
                    style = TextStyle(
                        fontFamily = displayFontFamily,
                        fontWeight = FontWeight.W800,
                        fontSize = scaledSp(18f),
                        lineHeight = scaledSp(18f),
                        letterSpacing = scaledSp(0.36f)
                    )
                )
            }
        }


}

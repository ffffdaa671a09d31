package com.ralvonex.ballylive.feature.presentation.crowdchat

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.ralvonex.ballylive.ui.theme.robotoFlex
import com.ralvonex.ballylive.ui.util.fhdPxToDp
import com.ralvonex.ballylive.ui.util.fhdSpToSp

/** Single flat background color. */
private val ModalBg = Color(0xDE0D0D0D)

private val TextPrimary   = Color(0xDEF1F1F1)
/**
 * Alpha 0x21 (about 13%) keeps the ring faint, while the 0xDE colors are about 87% opaque.
 */
private val LikeButtonBorder = Color(0x21F1F1F1)

/** Focused (selected chat message) — secondary text color */
private val FocusedSecondaryColor = Color(0xDE0D0D0D)

// ---------------------------------------------------------------------------
// Like button column
// ---------------------------------------------------------------------------
@Composable
private fun CrowdChatLikeColumn(
    likeCount: Int,
    isLikedByMe: Boolean,
    isLikeActionInProgress: Boolean,
    isFocused: Boolean,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier applies to this column only; the button keeps its own fixed size.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // ── 4a: Like button (38×38, circular) ────────────────────────────────
        Box(
            modifier = Modifier
                .size(fhdPxToDp(38f))
                .border(fhdPxToDp(1f), LikeButtonBorder, CircleShape)
                .clip(CircleShape)
                .background(ModalBg),
            contentAlignment = Alignment.Center,
        ) {
            // The spinner replaces the heart inside the fixed 38px box, so toggling progress never
            // shifts the layout.
            if (isLikeActionInProgress) {
                CircularProgressIndicator(
                    modifier    = Modifier.size(fhdPxToDp(18f)),
                    color       = TextPrimary,
                    strokeWidth = fhdPxToDp(2f),
                )
            } else {
                CrowdChatHeartIcon(
                    isLikedByMe = isLikedByMe,
                    modifier    = Modifier.size(fhdPxToDp(20f)),
                )
            }
        }

        // ── 4c: Like count — only shown when > 0 ─────────────────────────────
        if (likeCount > 0) {
            // The spacer sits inside the check with the count, so at zero or a negative count no
            // gap is left and the column holds only the button.
            Spacer(modifier = Modifier.height(fhdPxToDp(8f)))   // 4a → 4c: 8px
            // The focused color has the same ARGB value as ModalBg, and this text sits outside the
            // button rather than on the modal background.
            Text(
                text      = likeCount.toString(),
                color     = if (isFocused) FocusedSecondaryColor else TextPrimary,
                fontSize  = 21f.fhdSpToSp(),
                fontWeight = FontWeight.Normal,
                fontFamily = robotoFlex,
                letterSpacing = 0.42f.fhdSpToSp(),
                textAlign = TextAlign.Center, lineHeight = 28f.fhdSpToSp(),
            )
        }
    }
}

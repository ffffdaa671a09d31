package com.ralvonex.ballylive.feature.presentation.crowdchat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow

import coil.compose.AsyncImage
import coil.request.ImageRequest

import com.ralvonex.ballylive.R
import com.ralvonex.ballylive.feature.domain.model.ChatMessage
import com.ralvonex.ballylive.ui.theme.robotoFlex
import com.ralvonex.ballylive.ui.util.fhdPxToDp
import com.ralvonex.ballylive.ui.util.fhdSpToSp

/**
 * Alpha is the top byte: 0xDE = 222/255 ≈ 87%, 0x21 ≈ 13%, 0xF7 ≈ 97%.
 */
private val ModalBg = Color(0xDE0D0D0D)

private val TextPrimary = Color(0xDEF1F1F1)

private val AvatarBg = Color(0x21F1F1F1)

/**
 * When focused, the palette inverts to a light fill with dark text.
 */
private val FocusedItemBg = Color(0xF7F1F1F1)

private val FocusedAvatarBg = Color(0x210D0D0D)

private val FocusedTitleColor = Color(0xFF0D0D0D)

private val FocusedSecondaryColor = Color(0xDE0D0D0D)

// A single chat message: avatar (or the author's initial), author, text and like control.
@Composable
private fun CrowdChatCommentItem(
    message: ChatMessage,
    isLikeActionInProgress: Boolean,
    isFocused: Boolean,
    modifier: Modifier = Modifier
) {
    val username = publisherLabel(message)
    val shape = RoundedCornerShape(fhdPxToDp(12f))

    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = fhdPxToDp(12f)),
        contentAlignment = Alignment.TopStart,
    ) {
        // Clip comes before background so the fill takes the rounded corners; padding comes last
        // so content sits inside the filled area.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(shape)
                .background(if (isFocused) FocusedItemBg else ModalBg)
                .padding(fhdPxToDp(12f)),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            // The fill is already circular; the clip after it crops the child content, so a
            // rectangular avatar image is cut to the circle.
            Box(
                modifier = Modifier
                    .size(fhdPxToDp(44f))
                    .background(if (isFocused) FocusedAvatarBg else AvatarBg, CircleShape)
                    .clip(CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                // A null or blank URL shows the author's initial instead of requesting an image,
                // so an empty string never reaches the image loader.
                val isAvatarValid =
                    message.publisherAvatarUrl != null && !message.publisherAvatarUrl.isBlank()
                if (!isAvatarValid) {
                    // first() throws on an empty string, so publisherLabel must return at least
                    // one character whenever the avatar URL is missing.
                    Text(
                        text = username.first().toString(),
                        color = if (isFocused) FocusedTitleColor else TextPrimary,
                        fontSize = fhdSpToSp(18f),
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = robotoFlex,
                        lineHeight = fhdSpToSp(18f),
                    )
                } else {
                    // The guest avatar shows both while loading and when the request fails, so the
                    // circle is never left empty.
                    AsyncImage(
                        model = ImageRequest.Builder(LocalContext.current)
                            .data(message.publisherAvatarUrl)
                            .crossfade(true)
                            .build(),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        placeholder = painterResource(R.drawable.avatar_guest),
                        error = painterResource(R.drawable.avatar_guest),
                        contentScale = ContentScale.Crop
                    )
                }
            }
            Spacer(modifier = Modifier.width(fhdPxToDp(12f)))
            // weight(1f) gives the text whatever width is left after the 44 avatar, the 12 and 18
            // spacers and the like column, so long text wraps instead of pushing the like column
            // out.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(fhdPxToDp(12f)),
                horizontalAlignment = Alignment.Start
            ) {
                // The author name stays on one line and ellipsizes; the message text below has no
                // line limit.
                Text(
                    text = username,
                    color = if (isFocused) FocusedTitleColor else TextPrimary,
                    fontSize = fhdSpToSp(24f),
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = robotoFlex,
                    lineHeight = fhdSpToSp(24f),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    text = message.text,
                    color = if (isFocused) FocusedSecondaryColor else TextPrimary,
                    fontSize = fhdSpToSp(21f),
                    fontWeight = FontWeight.Normal,
                    fontFamily = robotoFlex,
                    lineHeight = fhdSpToSp(28f),
                    letterSpacing = fhdSpToSp(0.42f),
                    textAlign = TextAlign.Start
                )
            }
            Spacer(modifier = Modifier.width(fhdPxToDp(18f)))
            CrowdChatLikeColumn(
                likeCount = message.likeCount,
                isLikedByMe = message.isLikedByMe,
                isLikeActionInProgress = isLikeActionInProgress,
                isFocused = isFocused,
                modifier = Modifier.align(Alignment.CenterVertically)
            )
        }
    }
}

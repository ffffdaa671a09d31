package com.ralvonex.ballylive.feature.presentation.crowdchat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.ralvonex.ballylive.R
import com.ralvonex.ballylive.ui.theme.BallyThrillFontFamily
import com.ralvonex.ballylive.ui.theme.RobotoFlex
import com.ralvonex.ballylive.ui.util.fhdPxToDp
import com.ralvonex.ballylive.ui.util.fhdSpToSp

/**
 * Alpha 0xDE is 222/255, about 87% opacity, so the icon and headline are slightly dimmer than the
 * fully opaque body colour.
 */
private val TextPrimary = Color(0xDEF1F1F1)
private val ExploreBodyColor = Color(0xFFF1F1F1)

/**
 * Static explore-state header: QR glyph, headline, and the invitation
 * body copy.
 */
@Composable
fun CrowdChatExploreHeader(modifier: Modifier = Modifier) {
    // Sizes are fhd values converted by fhdPxToDp and fhdSpToSp. With Top arrangement, changing
    // any spacing shifts everything below it.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = 46f.fhdPxToDp(), bottom = 40f.fhdPxToDp()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A null content description makes accessibility services treat this glyph as decorative.
        Icon(
            painter = painterResource(R.drawable.ic_qr_code),
            contentDescription = null,
            modifier = Modifier.size(40f.fhdPxToDp()),
            tint = TextPrimary,
        )

        Spacer(modifier = Modifier.height(44f.fhdPxToDp()))

        // Line height equals the 48 font size, so a wrapped headline gets no extra leading. The 80
        // side inset keeps it narrower than the body text.
        Text(
            text = stringResource(R.string.crowd_chat_explore_title),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 80f.fhdPxToDp()),
            color = TextPrimary,
            fontFamily = BallyThrillFontFamily,
            fontSize = 48f.fhdSpToSp(),
            lineHeight = 48f.fhdSpToSp(),
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
        )

        Spacer(modifier = Modifier.height(40f.fhdPxToDp()))

        // Letter spacing 0.24 is 1% of the 24 font size, and the 30 line height gives 1.25
        // leading.
        Text(
            text = stringResource(R.string.crowd_chat_explore_body),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12f.fhdPxToDp()),
            color = ExploreBodyColor,
            fontFamily = RobotoFlex,
            fontSize = 24f.fhdSpToSp(),
            lineHeight = 30f.fhdSpToSp(),
            letterSpacing = 0.24f.fhdSpToSp(),
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center,
        )
    }
}

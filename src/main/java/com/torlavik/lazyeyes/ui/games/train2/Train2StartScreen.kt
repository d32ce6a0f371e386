/*
 * Shows the start screen for the second training game: a striped backdrop, a round close button
 * wired to onBack, a title and subtitle, and three difficulty cards. Tapping a card reports its
 * GameDifficulty through onSelectDifficulty. The screen keeps no state of its own, so navigation
 * is left to the caller. ShadowText draws every heading as a white copy over a dark offset copy,
 * and DifficultyCard builds each equal-width, fixed-height card.
 */
package com.torlavik.lazyeyes.ui.games.train2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.torlavik.lazyeyes.R
import com.torlavik.lazyeyes.ui.games.common.GameDifficulty
import com.torlavik.lazyeyes.ui.games.common.StripedBackground
import com.torlavik.lazyeyes.ui.games.common.GameBlue

/**
 * 形色配对（训练2）开始页：标题 + 三档难度选择（带导航栏 inset，避免被系统栏遮挡）
 */
@Composable
fun Train2StartScreen(
    onBack: () -> Unit,
    onSelectDifficulty: (GameDifficulty) -> Unit,
    modifier: Modifier = Modifier
) {
    // Box stacks its children in declaration order, so the striped background is drawn first and
    // the close button and content column sit over it.
    Box(modifier = modifier.fillMaxSize()) {
        StripedBackground()

        // 左上角关闭按钮
        Box(
            modifier = Modifier
                .statusBarsPadding()
                .padding(8.dp)
                .clip(CircleShape)
                .background(Color.Black.copy(alpha = 0.4f))
                .clickable(onClick = onBack)
                .padding(8.dp)
        ) {
            // The first 8dp padding is a margin outside the circle, while the second 8dp, after
            // clickable, lies inside it, so the tappable dark circle is 24 + 8 + 8 = 40dp across.
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = stringResource(R.string.game_back),
                modifier = Modifier.size(24.dp),
                tint = Color.White
            )
        }

        // Both status bar and navigation bar insets are applied here, so neither the title nor the
        // cards are drawn under the system bars.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .windowInsetsPadding(WindowInsets.navigationBars)
                .padding(horizontal = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The close button reaches 8 + 40 = 48dp below the status bar, so this 72dp gap keeps
            // the title below it.
            Spacer(modifier = Modifier.height(72.dp))

            ShadowText(
                text = stringResource(R.string.course_shape_matching),
                fontSize = 44.sp,
                fontWeight = FontWeight.Bold
            )

            Spacer(modifier = Modifier.height(16.dp))

            ShadowText(
                text = stringResource(R.string.train2_subtitle),
                fontSize = 18.sp,
                textAlign = TextAlign.Center
            )

            // This spacer and the weighted spacer after the card row take equal shares of the
            // leftover height, so the difficulty heading and cards sit centered in the space below
            // the subtitle.
            Spacer(modifier = Modifier.weight(1f))

            ShadowText(
                text = stringResource(R.string.train2_select_difficulty),
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold
            )

            Spacer(modifier = Modifier.height(20.dp))

            // 三个难度卡片：同高度均分
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Each card has weight 1f in a row spaced by 16dp, so on a 312dp-wide row each
                // card is (312 - 2 × 16) / 3 ≈ 93.3dp wide. The time label formats this
                // difficulty's train2TimeLimit() value into the game_seconds string.
                DifficultyCard(
                    title = stringResource(GameDifficulty.EASY.labelRes),
                    timeLabel = stringResource(R.string.game_seconds, GameDifficulty.EASY.train2TimeLimit()),
                    onClick = { onSelectDifficulty(GameDifficulty.EASY) },
                    modifier = Modifier.weight(1f)
                )
                DifficultyCard(
                    title = stringResource(GameDifficulty.MEDIUM.labelRes),
                    timeLabel = stringResource(R.string.game_seconds, GameDifficulty.MEDIUM.train2TimeLimit()),
                    onClick = { onSelectDifficulty(GameDifficulty.MEDIUM) },
                    modifier = Modifier.weight(1f)
                )
                DifficultyCard(
                    title = stringResource(GameDifficulty.HARD.labelRes),
                    timeLabel = stringResource(R.string.game_seconds, GameDifficulty.HARD.train2TimeLimit()),
                    onClick = { onSelectDifficulty(GameDifficulty.HARD) },
                    modifier = Modifier.weight(1f)
                )
            }

            // This spacer pairs with the weighted spacer above the heading. Without it, the
            // heading and cards would be pushed to the bottom of the screen.
            Spacer(modifier = Modifier.weight(1f))
        }
    }
}

/**
 * Each card has a fixed 100dp height, so all three stay the same height whatever the length of
 * their text.
 */
@Composable
private fun DifficultyCard(
    title: String,
    timeLabel: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Order matters here. Clip comes before background and clickable, so both the fill and the
    // touch feedback follow the 15dp corners. The 12dp padding comes last, so it only insets the
    // text while the whole card stays tappable.
    Column(
        modifier = modifier
            .height(100.dp)
            .clip(RoundedCornerShape(15.dp))
            .background(GameBlue.copy(alpha = 0.55f))
            .clickable(onClick = onClick)
            .padding(12.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = title,
            color = Color.White,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold
        )
        // A small gap separates the difficulty name from its dimmer time label.
        Spacer(modifier = Modifier.height(6.dp))
        Text(
            text = timeLabel,
            color = Color.White.copy(alpha = 0.85f),
            fontSize = 13.sp
        )
    }
}

/** 标题文字 + 右下偏移的深色副本，形成阴影/立体效果 */
@Composable
private fun ShadowText(
    text: String,
    fontSize: TextUnit,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign? = null
) {
    // The offset is applied only to the shadow copy, as both its start padding and its top
    // padding.
    val offset = 1.5.dp
    Box(modifier = Modifier) {
        // The shadow is drawn first so the white copy lands on top. Because of fillMaxWidth plus
        // start padding, the shadow's text area is 1.5dp narrower, so centered text shifts right
        // by only 0.75dp while start-aligned text shifts the full 1.5dp. The top padding moves the
        // shadow down 1.5dp and makes the Box 1.5dp taller.
        Text(
            text = text,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = offset, top = offset),
            color = Color.Black.copy(alpha = 0.55f),
            fontSize = fontSize,
            fontWeight = fontWeight,
            textAlign = textAlign
        )
        // This copy uses the same text, size, weight and alignment as the shadow, so the two line
        // up except for the offset. Changing a parameter in only one copy would misalign them.
        Text(
            text = text,
            modifier = Modifier.fillMaxWidth(),
            color = Color.White,
            fontSize = fontSize,
            fontWeight = fontWeight,
            textAlign = textAlign
        )
    }
}

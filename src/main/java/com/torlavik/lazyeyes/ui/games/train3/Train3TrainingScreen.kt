/*
 * Draws a timed fruit-slicing round over a checkered background, with a back chip and a
 * time-and-score bar above a play area. The play area measures itself in dp, saves that size to
 * the file-level variables and starts the game. While the view model reports playing, a loop calls
 * tick once per frame. Drag positions are turned from pixels into dp and passed to sliceAt. Fruits
 * and floating scores are redrawn from the view model's lists, and a dialog replaces play once
 * isGameOver is set, using the saved size for a replay.
 */
package com.torlavik.lazyeyes.ui.games.train3

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.outlined.Schedule
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.torlavik.lazyeyes.R
import com.torlavik.lazyeyes.ui.games.common.GameOverDialog
import com.torlavik.lazyeyes.ui.games.common.GameBlue

/** 最后一次测量到的玩法区高宽（dp），供再玩一次时重新开局使用 */
private var lastAreaHeight: Float = 0f
/**
 * Both stay 0 until PlayArea first measures a nonzero size; being top-level, they outlive the
 * composable and are shared by every instance of this screen.
 */
private var lastAreaWidth: Float = 0f

/**
 * Layers are stacked in the Box in order, so the game-over dialog, emitted last, sits above the
 * play area; onBack and onExitToHome are separate callbacks for the chip and the dialog.
 */
@Composable
fun Train3TrainingScreen(
    viewModel: Train3ViewModel,
    onBack: () -> Unit,
    onExitToHome: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(modifier = modifier.fillMaxSize()) {
        Train3CheckeredBackground()

        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .windowInsetsPadding(WindowInsets.navigationBars),
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                BackChip(onBack = onBack)
                Spacer(Modifier.weight(1f))
            }
            StatusBar(score = viewModel.score, timeRemaining = viewModel.timeRemaining)
            // The weight gives the play area only the height left after the top row and status
            // bar, so its measured size and all fruit coordinates are relative to this region, not
            // the whole screen.
            PlayArea(
                viewModel = viewModel,
                modifier = Modifier.weight(1f),
            )
        }

        if (viewModel.isGameOver) {
            GameOverDialog(
                score = viewModel.score,
                onPlayAgain = { viewModel.startGame(lastAreaWidth, lastAreaHeight) },
                onBackHome = onExitToHome,
            )
        }
    }
}

@Composable
private fun PlayArea(
    viewModel: Train3ViewModel,
    modifier: Modifier = Modifier,
) {
    val density = LocalDensity.current

    BoxWithConstraints(
        modifier = modifier
            .fillMaxSize()
            .pointerInput(Unit) {
                detectDragGestures { change, _ ->
                    val x = change.position.x / density.density
                    val y = change.position.y / density.density
                    viewModel.sliceAt(x, y)
                }
            },
    ) {
        // maxWidth and maxHeight are Dp values, so value yields plain dp floats in the same unit
        // the view model uses.
        val w = maxWidth.value
        val h = maxHeight.value

        // A size change, such as after rotation, restarts the game with the new bounds; a zero
        // size skips the start so no game begins in an empty area.
        LaunchedEffect(w, h) {
            if (w > 0f && h > 0f) {
                lastAreaWidth = w
                lastAreaHeight = h
                viewModel.startGame(w, h)
            }
        }

        // The effect restarts whenever isPlaying changes; withFrameNanos suspends until the next
        // frame, so tick runs once per frame, and the loop exits after isPlaying turns false.
        LaunchedEffect(viewModel.isPlaying) {
            while (viewModel.isPlaying) {
                withFrameNanos { }
                viewModel.tick()
            }
        }

        // Offsetting by half the size centers each box on the fruit's point: x 100 with size 60
        // puts the box's left edge at 70 dp.
        viewModel.fruits.forEach { fruit ->
            Box(
                modifier = Modifier
                    .offset(
                        x = (fruit.x - fruit.size / 2f).dp,
                        y = (fruit.y - fruit.size / 2f).dp,
                    )
                    .size(fruit.size.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = if (fruit.isSliced) fruit.type.slicedSymbol else fruit.type.emoji,
                    fontSize = (fruit.size * 0.8f).sp,
                )
            }
        }

        viewModel.floatingScores.forEach { score ->
            Box(modifier = Modifier.offset(x = (score.x - 20f).dp, y = (score.y - 20f).dp)) {
                Text(
                    text = "+${score.score}",
                    color = Color(0xFFFFD60A),
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }
}

@Composable
private fun BackChip(onBack: () -> Unit) {
    // Clip comes before background so the fill is rounded, and clickable comes before padding so
    // the padded area is also tappable.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(20.dp))
            .background(Color.White.copy(alpha = 0.85f))
            .clickable(onClick = onBack)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(R.string.game_back),
            modifier = Modifier.size(20.dp),
            tint = GameBlue,
        )
        Spacer(Modifier.width(4.dp))
        Text(
            text = stringResource(R.string.game_back),
            color = GameBlue,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}

@Composable
private fun StatusBar(score: Int, timeRemaining: Int) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.Black.copy(alpha = 0.5f))
            .padding(horizontal = 20.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = Icons.Outlined.Schedule,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = Color.White,
        )
        Spacer(Modifier.width(6.dp))
        // The remaining time is passed as a format argument to the string resource, so the
        // resource decides where the number appears.
        Text(
            text = stringResource(R.string.train3_time_label, timeRemaining),
            color = Color.White,
            fontSize = 18.sp,
            fontWeight = FontWeight.Medium,
        )
        Spacer(Modifier.weight(1f))
        Icon(
            imageVector = Icons.Filled.Star,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = Color(0xFFFFD60A),
        )
        Spacer(Modifier.width(6.dp))
        // The score label uses the same format-argument approach with the current score.
        Text(
            text = stringResource(R.string.train3_score_label, score),
            color = Color.White,
            fontSize = 18.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}

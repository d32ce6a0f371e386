/*
 * Draws one round of the shape-matching game from Train2ViewModel. A top bar shows back, score and
 * time left, a large card shows model.targetShape, and a grid shows model.shapes three per row.
 * Every cell tap goes straight to model.selectShape. The screen only reads score, timeRemaining,
 * targetShape, shapes and isGameOver, so all scoring and timing live in the model. When isGameOver
 * turns true, GameOverDialog is composed as well and either restarts through model.startGame or
 * leaves through onExit.
 */
package com.torlavik.lazyeyes.ui.games.train2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torlavik.lazyeyes.R
import com.torlavik.lazyeyes.ui.games.common.GameBlue
import com.torlavik.lazyeyes.ui.games.common.GameGreen
import com.torlavik.lazyeyes.ui.games.common.GameOrange
import com.torlavik.lazyeyes.ui.games.common.GameOverDialog
import com.torlavik.lazyeyes.ui.games.common.GamePurple
import com.torlavik.lazyeyes.ui.games.common.GameStartBgBottom
import com.torlavik.lazyeyes.ui.games.common.GameStartBgTop

// 每种形状固定一种颜色
private fun shapeColor(shape: ShapeType): Color = when (shape) {
    // The when covers every ShapeType, so a new shape will not compile until it gets a colour
    // here. Because the colour depends only on the shape, the target card and every grid cell of
    // the same shape always look identical.
    ShapeType.CIRCLE -> GameBlue
    ShapeType.SQUARE -> GameGreen
    ShapeType.TRIANGLE -> GameOrange
    ShapeType.STAR -> Color(0xFFFFCC00)
    ShapeType.HEART -> Color(0xFFFF3B30)
    ShapeType.DIAMOND -> GamePurple
}

/** 形色配对训练页：目标形状 + 九宫格，点中目标得分 */
@Composable
fun Train2TrainingScreen(
    model: Train2ViewModel,
    onReselect: () -> Unit,
    onExit: () -> Unit
) {
    // The outer Box carries the gradient behind the padded Column and is also the parent of the
    // game-over dialog composed at its end.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(GameStartBgTop, GameStartBgBottom)))
    ) {
        // The status-bar and navigation-bar insets are applied before the fixed padding, so the 16
        // by 8 dp margin sits inside the system bars instead of overlapping them.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .windowInsetsPadding(WindowInsets.navigationBars)
                .padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The back arrow calls onReselect, not onExit; on this screen onExit is only
                // reached through the game-over dialog's back-home action.
                IconButton(onClick = onReselect) {
                    Icon(
                        Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = stringResource(R.string.game_back)
                    )
                }
                Spacer(Modifier.weight(1f))
                // Score and remaining time are passed as format arguments, so their wording and
                // units come from train2_score_label and train2_time_label.
                Text(
                    text = stringResource(R.string.train2_score_label, model.score),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    color = GameBlue
                )
                Spacer(Modifier.size(16.dp))
                Text(
                    text = stringResource(R.string.train2_time_label, model.timeRemaining),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    color = GameOrange
                )
            }

            Spacer(Modifier.height(16.dp))
            Text(
                text = stringResource(R.string.train2_find_shapes),
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.height(12.dp))
            // A 110 dp card with 20 dp padding on each side leaves a 70 dp square, which the
            // target icon fills through fillMaxSize.
            Box(
                modifier = Modifier
                    .size(110.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(Color.White)
                    .padding(20.dp)
            ) {
                ShapeIcon(
                    shape = model.targetShape,
                    color = shapeColor(model.targetShape),
                    modifier = Modifier.fillMaxSize()
                )
            }

            Spacer(Modifier.height(24.dp))
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // chunked(3) cuts the shape list into rows of three, so nine shapes become three
                // rows. A count that is not a multiple of three leaves a shorter last row, and its
                // cells, each weighted 1f, grow wider to fill it.
                model.shapes.chunked(3).forEach { row ->
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // Each cell is square because aspectRatio(1f) applies to its weighted
                        // width. The click passes the ShapeType itself rather than an index, so
                        // two cells showing the same shape make identical selectShape calls.
                        row.forEach { shape ->
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .aspectRatio(1f)
                                    .clip(RoundedCornerShape(12.dp))
                                    .background(Color.White)
                                    .clickable { model.selectShape(shape) }
                                    .padding(18.dp)
                            ) {
                                ShapeIcon(
                                    shape = shape,
                                    color = shapeColor(shape),
                                    modifier = Modifier.fillMaxSize()
                                )
                            }
                        }
                    }
                }
            }
        }

        // The dialog exists only while isGameOver is true and shows the score read at that moment.
        // Play-again goes straight to model.startGame, with no reset step on this screen.
        if (model.isGameOver) {
            GameOverDialog(
                score = model.score,
                onPlayAgain = model::startGame,
                onBackHome = onExit
            )
        }
    }
}

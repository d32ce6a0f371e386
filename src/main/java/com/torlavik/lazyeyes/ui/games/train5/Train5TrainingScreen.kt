/*
 * Draws the number-tile puzzle screen for Train5ViewModel. A top bar holds back, time, score and
 * pause, and below it come the move and hint counters, the difficulty choice while idle, the tile
 * grid with a pause overlay, the action buttons, and the rules and results dialogs. The grid is
 * rebuilt from vm.tiles keyed by position, and each drag or tap reaches vm.dragEnded or vm.tapTile
 * with the tile's current position, so moves, hints, timing and phase changes all belong to the
 * view model. What is visible depends on phase, isGameActive, showingRules and showingResults.
 */
package com.torlavik.lazyeyes.ui.games.train5

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torlavik.lazyeyes.R
import com.torlavik.lazyeyes.ui.games.common.GameBlue
import com.torlavik.lazyeyes.ui.games.common.GameOrange
import com.torlavik.lazyeyes.ui.theme.LightGoldBg

/** Tint of train5's bar icons (ComposableSingletons). */
val BrownColor = Color(0xFF8B5A2B)

@Composable
fun Train5TrainingScreen(
    vm: Train5ViewModel,
    onBackHome: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(LightGoldBg)
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // The pause button appears only in PLAYING and the paused overlay only in PAUSED, so
        // resuming happens only from the overlay.
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBackHome) { ComposableSingletons.backIcon() }
            Row(modifier = Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
                ComposableSingletons.timerIcon()
                Text(stringResource(R.string.train5_time_remaining, vm.formatTime()), color = BrownColor)
            }
            ComposableSingletons.starIcon()
            Text("${vm.score}", color = BrownColor, fontWeight = FontWeight.Bold)
            if (vm.phase == Train5Phase.PLAYING) {
                IconButton(onClick = vm::pauseGame) { ComposableSingletons.pauseIcon() }
            }
        }
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text(stringResource(R.string.train5_total_moves, vm.moves), color = BrownColor)
            Text(stringResource(R.string.train5_hints_used, vm.hintsUsed), color = BrownColor)
        }

        // Difficulty buttons show only while no game is active, so the grid size cannot be changed
        // from here during a round.
        if (!vm.isGameActive) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Train5Difficulty.entries.forEach { d ->
                    val selected = vm.difficulty == d
                    Button(
                        onClick = { vm.selectDifficulty(d) },
                        colors = ButtonDefaults.buttonColors(
                            containerColor = if (selected) BrownColor else Color.White,
                            contentColor = if (selected) Color.White else BrownColor,
                        ),
                    ) { Text(d.label) }
                }
            }
        }

        // The Box stacks the overlay on the grid. matchParentSize sizes the 60% black layer to the
        // grid's bounds without taking part in measuring the Box, so it covers exactly the board.
        Box(contentAlignment = Alignment.Center) {
            TileGrid(vm)
            if (vm.phase == Train5Phase.PAUSED) {
                Column(
                    modifier = Modifier
                        .matchParentSize()
                        .background(Color.Black.copy(alpha = 0.6f)),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center,
                ) {
                    Text(stringResource(R.string.train5_game_paused), color = Color.White, fontSize = 20.sp)
                    Button(onClick = vm::resumeGame) { Text(stringResource(R.string.train5_resume)) }
                }
            }
        }

        // Rules can be opened in any phase. Hint and restart are offered only during an active
        // game, and restart calls the same startGame as the idle start button.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Button(onClick = vm::showRules, colors = ButtonDefaults.buttonColors(containerColor = GameBlue)) {
                ComposableSingletons.questionIcon()
                Text(stringResource(R.string.train5_rules))
            }
            if (vm.isGameActive) {
                Button(onClick = vm::showHint, colors = ButtonDefaults.buttonColors(containerColor = GameOrange)) {
                    ComposableSingletons.lightbulbIcon()
                    Text(stringResource(R.string.train5_hint))
                }
                Button(onClick = vm::startGame, colors = ButtonDefaults.buttonColors(containerColor = BrownColor)) {
                    ComposableSingletons.refreshIcon()
                    Text(stringResource(R.string.train5_restart))
                }
            }
        }
        // The bottom action switches between quitting through stopGame and starting a fresh game,
        // using the same isGameActive flag as the difficulty row.
        if (vm.isGameActive) {
            OutlinedButton(onClick = vm::stopGame) { Text(stringResource(R.string.train5_quit)) }
        } else {
            Button(
                onClick = vm::startGame,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = BrownColor),
            ) { Text(stringResource(R.string.start_game)) }
        }
    }

    // The rules dialog closes through dismissRules both on an outside tap or back press and from
    // its button.
    if (vm.showingRules) {
        AlertDialog(
            onDismissRequest = vm::dismissRules,
            title = { Text(stringResource(R.string.train5_rules_title)) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    listOf(
                        R.string.train5_rule_1, R.string.train5_rule_2, R.string.train5_rule_3,
                        R.string.train5_rule_4, R.string.train5_rule_5,
                    ).forEachIndexed { i, rule -> Text("${i + 1}. ${stringResource(rule)}") }
                }
            },
            confirmButton = {
                TextButton(onClick = vm::dismissRules) { Text(stringResource(R.string.train5_i_understand)) }
            },
        )
    }

    // onDismissRequest does nothing, so back presses and outside taps leave the results open; only
    // play-again (startGame) or quit (dismissResults) act on it. The title is congratulations only
    // for COMPLETED, and any other phase reads as time up.
    if (vm.showingResults) {
        AlertDialog(
            onDismissRequest = {},
            title = {
                Text(
                    stringResource(
                        if (vm.phase == Train5Phase.COMPLETED) R.string.train5_congratulations
                        else R.string.train5_time_up
                    )
                )
            },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text(stringResource(R.string.train5_final_score, vm.score))
                    Text(stringResource(R.string.train5_total_moves, vm.moves))
                    Text(stringResource(R.string.train5_hints_used, vm.hintsUsed))
                }
            },
            confirmButton = {
                TextButton(onClick = vm::startGame) { Text(stringResource(R.string.train5_play_again)) }
            },
            dismissButton = {
                TextButton(onClick = vm::dismissResults) { Text(stringResource(R.string.train5_quit)) }
            },
        )
    }
}

/**
 * The grid always draws gridSize by gridSize cells, so size 4 gives 16 cells. Each cell looks up
 * its tile by position, so the layout does not depend on the order of vm.tiles.
 */
@Composable
private fun TileGrid(vm: Train5ViewModel) {
    val size = vm.difficulty.gridSize
    // associateBy keeps the last tile for a repeated position. A lookup with a freshly built
    // PuzzlePos finds a tile only if PuzzlePos is equal by row and column.
    val byPos = vm.tiles.associateBy { it.pos }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(1f)
            .clip(RoundedCornerShape(12.dp))
            .background(BrownColor.copy(alpha = 0.25f))
            .padding(4.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        for (row in 0 until size) {
            Row(modifier = Modifier.weight(1f), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                for (col in 0 until size) {
                    val pos = PuzzlePos(row, col)
                    val tile = byPos[pos]
                    Box(modifier = Modifier.weight(1f).fillMaxSize()) {
                        // A missing position and the empty tile both leave a bare Box that still
                        // holds its weighted cell, so the gap stays visible in the grid.
                        if (tile != null && !tile.isEmpty) {
                            // The cell is hinted when its position equals vm.hintPosition. Since
                            // positions are unique per cell, at most one tile is highlighted.
                            PuzzleTileView(vm, tile, hinted = vm.hintPosition == pos)
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun PuzzleTileView(vm: Train5ViewModel, tile: PuzzleTile, hinted: Boolean) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .clip(RoundedCornerShape(8.dp))
            .background(if (hinted) GameOrange else Color.White)
            .border(2.dp, if (hinted) GameOrange else BrownColor, RoundedCornerShape(8.dp))
            // Keyed on the position, so the gesture reports the tile's current cell after a move.
            .pointerInput(tile.pos) {
                // The offsets live inside the pointerInput block, so they start at zero whenever
                // the block restarts for a new position, and they are cleared again at each drag
                // start.
                var dx = 0f
                var dy = 0f
                // On release, dragEnded receives the tile's current position, the summed x and y
                // movement in pixels, and size.width, which here is this pointer scope's width in
                // pixels; how these become a move is decided in the view model. Each move is
                // marked consumed so that other pointer handlers on the tile can see it as already
                // handled.
                detectDragGestures(
                    onDragStart = { dx = 0f; dy = 0f },
                    onDragEnd = { vm.dragEnded(tile.pos, dx, dy, size.width.toFloat()) },
                ) { change, amount ->
                    change.consume()
                    dx += amount.x
                    dy += amount.y
                }
            }
            .clickable { vm.tapTile(tile.pos) },
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = tile.number.toString(),
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold,
            color = if (hinted) Color.White else BrownColor,
        )
    }
}

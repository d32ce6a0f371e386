/*
 * Shows a grid of numbered cells for Train6ViewModel. Around it are difficulty chips, target,
 * time, score and mistake readouts, pause, resume and stop controls, and dialogs for rules,
 * instructions and results. Every cell tap goes to handleNumberTap with the cell, and each cell is
 * coloured from the model's wrongCellId and the cell's isFound flag, so checking taps against
 * currentTarget, counting mistakes and timing all happen in the view model. The rules and
 * instructions dialogs share TextListDialog, while the results dialog closes by setting
 * showingResults to false directly rather than through a view-model method.
 */
package com.torlavik.lazyeyes.ui.games.train6

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torlavik.lazyeyes.R
import com.torlavik.lazyeyes.ui.games.common.GameBlue
import com.torlavik.lazyeyes.ui.games.common.GameGreen
import com.torlavik.lazyeyes.ui.games.common.GamePurple
import com.torlavik.lazyeyes.ui.games.common.GameStartBgBottom

/**
 * WrongRed fills the cell whose id equals wrongCellId and also the stop button.
 */
private val WrongRed = Color(0xFFE53935)

@Composable
fun Train6TrainingScreen(
    viewModel: Train6ViewModel,
    onExit: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(GameStartBgBottom)
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Instructions and rules are separate dialogs, opened by the text button and the help
        // button.
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            RoundButton(onClick = onExit) { BackIcon() }
            Spacer(Modifier.weight(1f))
            TextButton(onClick = viewModel::showInstructions) { Text(stringResource(R.string.train6_instructions)) }
            RoundButton(onClick = viewModel::showRules) { HelpIcon() }
        }

        Text(stringResource(R.string.train6_difficulty), fontWeight = FontWeight.Bold)
        // The chips scroll sideways so any number of Train6Difficulty entries fits in one row.
        // Tapping one calls changeDifficulty, and unlike the start button the chips stay visible
        // during a game.
        Row(
            modifier = Modifier.horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            Train6Difficulty.entries.forEach { d ->
                val selected = viewModel.difficulty == d
                Button(
                    onClick = { viewModel.changeDifficulty(d) },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (selected) GameBlue else Color.White,
                        contentColor = if (selected) Color.White else GameBlue,
                    ),
                ) { Text(d.label) }
            }
        }

        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text(stringResource(R.string.train6_target, viewModel.currentTarget), fontWeight = FontWeight.Bold)
            Text(stringResource(R.string.train6_time, viewModel.formatTime()))
        }
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text(stringResource(R.string.train6_score, viewModel.score))
            Text(stringResource(R.string.train6_mistakes, viewModel.mistakes))
        }

        // The 70% black overlay is sized to the grid through matchParentSize and covers the
        // numbers while PAUSED.
        Box(contentAlignment = Alignment.Center) {
            SchulteGrid(viewModel)
            if (viewModel.phase == Train6Phase.PAUSED) {
                Box(
                    modifier = Modifier.matchParentSize().background(Color.Black.copy(alpha = 0.7f)),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(stringResource(R.string.train6_paused), color = Color.White, fontSize = 22.sp)
                }
            }
        }

        // While a game is active, the first round button shows pause in PLAYING and resume in any
        // other active phase, with stop always beside it. With no active game, only the start
        // button shows.
        if (viewModel.isGameActive) {
            Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                if (viewModel.phase == Train6Phase.PLAYING) {
                    RoundButton(onClick = viewModel::pauseGame) {
                        Icon(Icons.Filled.Pause, contentDescription = stringResource(R.string.train7_pause), tint = Color.White)
                    }
                } else {
                    RoundButton(onClick = viewModel::resumeGame) {
                        Icon(Icons.Filled.PlayArrow, contentDescription = stringResource(R.string.train7_resume), tint = Color.White)
                    }
                }
                RoundButton(onClick = viewModel::stopGame, color = WrongRed) { StopIcon() }
            }
        } else {
            Button(onClick = viewModel::startGame, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.start_game))
            }
        }
    }

    if (viewModel.showingRules) {
        TextListDialog(
            title = R.string.train6_rules_title,
            lines = listOf(R.string.train6_rules_1, R.string.train6_rules_2, R.string.train6_rules_3),
            onDismiss = viewModel::dismissRules,
        )
    }
    if (viewModel.showingInstructions) {
        TextListDialog(
            title = R.string.train6_instructions_title,
            lines = listOf(R.string.train6_instructions_1, R.string.train6_instructions_2, R.string.train6_instructions_3),
            onDismiss = viewModel::dismissInstructions,
        )
    }

    // Both an outside tap and the close button write showingResults = false directly, so the
    // property has to be writable from outside the model. Play-again calls startGame and does not
    // clear the flag here.
    if (viewModel.showingResults) {
        AlertDialog(
            onDismissRequest = { viewModel.showingResults = false },
            title = { Text(stringResource(R.string.train6_congratulations)) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // The summary reads difficulty.label, formatTime(), score and mistakes when
                    // the dialog composes, so the time shown is whatever the model's clock holds
                    // then.
                    Text(stringResource(R.string.train6_difficulty_completed, viewModel.difficulty.label))
                    Text(stringResource(R.string.train6_completion_time, viewModel.formatTime()))
                    Text(stringResource(R.string.train6_final_score, viewModel.score))
                    Text(stringResource(R.string.train6_mistakes, viewModel.mistakes))
                }
            },
            confirmButton = {
                TextButton(onClick = viewModel::startGame) { Text(stringResource(R.string.train6_play_again)) }
            },
            dismissButton = {
                TextButton(onClick = { viewModel.showingResults = false }) { Text(stringResource(R.string.train6_close)) }
            },
        )
    }
}

@Composable
private fun SchulteGrid(viewModel: Train6ViewModel) {
    // n is the side length. chunked(n) lays out the cells list row by row in its own order, so n =
    // 5 gives five rows of five.
    val n = viewModel.difficulty.gridSize
    Column(
        modifier = Modifier.fillMaxWidth().aspectRatio(1f),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        viewModel.cells.chunked(n).forEach { row ->
            Row(modifier = Modifier.weight(1f), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                row.forEach { cell ->
                    val bg = when {
                        // A wrong-tap highlight wins over the found colour, so a found cell that
                        // is also wrongCellId shows red.
                        cell.id == viewModel.wrongCellId -> WrongRed
                        cell.isFound -> GameGreen
                        else -> Color.White
                    }
                    // The click fires for found cells too, and whether such a tap counts is up to
                    // handleNumberTap.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxSize()
                            .clip(RoundedCornerShape(6.dp))
                            .background(bg)
                            .clickable { viewModel.handleNumberTap(cell) },
                        contentAlignment = Alignment.Center,
                    ) {
                        // Text shrinks from 22 sp to 16 sp once n exceeds 5, so a 5×5 grid uses 22
                        // sp and a 6×6 grid 16 sp. Comparing bg with Color.White picks purple text
                        // on white cells and white text on red or green ones.
                        Text(
                            text = cell.number.toString(),
                            fontSize = (if (n <= 5) 22 else 16).sp,
                            fontWeight = FontWeight.Bold,
                            color = if (bg == Color.White) GamePurple else Color.White,
                        )
                    }
                }
            }
        }
    }
}

/**
 * The circle is clipped before the fill, so the IconButton gets a round background in the given
 * colour, GameBlue unless overridden.
 */
@Composable
private fun RoundButton(onClick: () -> Unit, color: Color = GameBlue, content: @Composable () -> Unit) {
    IconButton(
        onClick = onClick,
        modifier = Modifier.clip(CircleShape).background(color),
    ) { content() }
}

/**
 * title and lines are string resource ids. Lines are numbered from 1 by list position, and both
 * the button and an outside tap call the same onDismiss.
 */
@Composable
private fun TextListDialog(title: Int, lines: List<Int>, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(title)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                lines.forEachIndexed { i, line -> Text("${i + 1}. ${stringResource(line)}") }
            }
        },
        confirmButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.train6_got_it)) }
        },
    )
}

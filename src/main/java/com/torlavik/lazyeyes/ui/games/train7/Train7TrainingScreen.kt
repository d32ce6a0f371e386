/*
 * Draws a three-by-three game against an AI that is driven entirely by Train7ViewModel: the screen
 * reads its board, counters, flags and outcome, and forwards every tap and button press to a
 * view-model method without keeping any state of its own. From top to bottom it shows a toolbar, a
 * difficulty picker, the running totals, the status line and timer, the board with an optional
 * pause veil, and then either the in-round controls or a start button. Three dialogs
 * (instructions, rules and results) sit outside the main column, and each appears only while its
 * matching view-model flag is true.
 */
package com.torlavik.lazyeyes.ui.games.train7

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.QuestionMark
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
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
import com.torlavik.lazyeyes.ui.games.common.GameOrange
import com.torlavik.lazyeyes.ui.games.common.GameStartBgBottom
import com.torlavik.lazyeyes.ui.theme.Gold
import com.torlavik.lazyeyes.ui.theme.LightGoldBg2

@Composable
fun Train7TrainingScreen(
    trainViewModel: Train7ViewModel,
    onBackClick: () -> Unit,
) {
    val vm = trainViewModel
    // A round counts as live only while the game is active and no outcome has been set, so the
    // moment a win, loss or draw is recorded the screen swaps to the start button and blanks the
    // status line, whatever isGameActive still says.
    val roundLive = vm.isGameActive && vm.outcome == GameOutcome.NONE
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(GameStartBgBottom)
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBackClick) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.game_back))
            }
            Spacer(Modifier.weight(1f))
            // These method references are passed straight to the view model, and the screen
            // redraws only because it reads the view model's state afterwards.
            TextButton(onClick = vm::showInstructions) { Text(stringResource(R.string.train7_instructions)) }
            IconButton(onClick = vm::showRules) {
                Icon(Icons.Filled.QuestionMark, contentDescription = stringResource(R.string.train7_rules_title))
            }
        }

        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(stringResource(R.string.train7_difficulty), fontWeight = FontWeight.Bold)
            // Buttons are built from the enum entries in declaration order; the one equal to the
            // current difficulty gets blue fill with white text, and the others get the inverse.
            Train7Difficulty.entries.forEach { d ->
                val selected = vm.difficulty == d
                Button(
                    onClick = { vm.changeDifficulty(d) },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (selected) GameBlue else Color.White,
                        contentColor = if (selected) Color.White else GameBlue,
                    ),
                ) { Text(stringResource(difficultyLabel(d))) }
            }
        }

        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            // The three counters and the score are shown exactly as the view model holds them;
            // nothing is summed or derived here.
            Text(stringResource(R.string.train7_wins, vm.playerWins))
            Text(stringResource(R.string.train7_losses, vm.aiWins))
            Text(stringResource(R.string.train7_draws, vm.draws))
            Text(stringResource(R.string.train7_score, vm.score), fontWeight = FontWeight.Bold)
        }
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text(
                when {
                    // An empty text still occupies the first slot of the SpaceBetween row, so the
                    // timer stays pinned to the trailing edge between rounds.
                    !roundLive -> ""
                    // The AI-thinking check comes before the current-player branch, so while the
                    // AI is thinking that message wins even if currentPlayer already reads AI.
                    vm.isAIThinking -> stringResource(R.string.train7_ai_thinking)
                    else -> stringResource(
                        R.string.train7_current_player,
                        stringResource(if (vm.currentPlayer == CellType.AI) R.string.train7_ai else R.string.train7_player),
                    )
                }
            )
            // The time text is whatever formatTime returns, and the results dialog reuses the same
            // call.
            Text(stringResource(R.string.train7_time, vm.formatTime()))
        }

        // The Box stacks the pause veil over the board, and both are centred.
        Box(contentAlignment = Alignment.Center) {
            Board(vm)
            if (vm.isPaused) {
                // matchParentSize gives the veil the board's measured size without making the Box
                // itself larger.
                Box(
                    modifier = Modifier.matchParentSize().background(Color.Black.copy(alpha = 0.6f)),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(stringResource(R.string.train7_paused), color = Color.White, fontSize = 22.sp)
                }
            }
        }

        // While the round is live, Pause and Resume swap places on the same slot according to
        // isPaused, and Stop is always next to them.
        if (roundLive) {
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                if (vm.isPaused) {
                    Button(onClick = vm::resumeGame) { Text(stringResource(R.string.train7_resume)) }
                } else {
                    Button(onClick = vm::pauseGame) { Text(stringResource(R.string.train7_pause)) }
                }
                OutlinedButton(onClick = vm::stopGame) { Text(stringResource(R.string.train7_stop)) }
            }
        } else {
            // Outside a live round, which includes after a finished game, this full-width button
            // calls startGame.
            Button(onClick = vm::startGame, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.start_game))
            }
        }
    }

    // Both the outside-tap dismissal and the Close button call hideInstructions.
    if (vm.showingInstructions) {
        AlertDialog(
            onDismissRequest = vm::hideInstructions,
            title = { Text(stringResource(R.string.train7_instructions_title)) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Each pair is a heading id and a description id, rendered in list order as a
                    // bold line followed by plain text.
                    listOf(
                        R.string.train7_instruction_goal to R.string.train7_instruction_goal_desc,
                        R.string.train7_instruction_play to R.string.train7_instruction_play_desc,
                        R.string.train7_instruction_ai to R.string.train7_instruction_ai_desc,
                        R.string.train7_instruction_score to R.string.train7_instruction_score_desc,
                    ).forEach { (head, desc) ->
                        Text(stringResource(head), fontWeight = FontWeight.Bold)
                        Text(stringResource(desc))
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = vm::hideInstructions) { Text(stringResource(R.string.train7_close)) }
            },
        )
    }

    if (vm.showingRules) {
        AlertDialog(
            onDismissRequest = vm::hideRules,
            title = { Text(stringResource(R.string.train7_rules_title)) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Rules are numbered from 1 by adding one to the zero-based index, so the
                    // fourth resource shows as "4.".
                    listOf(R.string.train7_rule_1, R.string.train7_rule_2, R.string.train7_rule_3, R.string.train7_rule_4)
                        .forEachIndexed { i, rule -> Text("${i + 1}. ${stringResource(rule)}") }
                }
            },
            confirmButton = {
                TextButton(onClick = vm::hideRules) { Text(stringResource(R.string.train7_close)) }
            },
        )
    }

    // A stop within the one-second delay leaves no outcome to show.
    if (vm.showingResults && vm.outcome != GameOutcome.NONE) {
        // The points shown are worked out from the current difficulty through winScore or
        // drawScore, not read from the score total, and an AI win gives 0.
        val earned = when (vm.outcome) {
            GameOutcome.PLAYER_WIN -> winScore(vm.difficulty)
            GameOutcome.DRAW -> drawScore(vm.difficulty)
            else -> 0
        }
        // Tapping outside only hides the dialog; "Back to menu" hides it and then stops the game,
        // and "Play again" calls startGame directly.
        AlertDialog(
            onDismissRequest = vm::hideResults,
            title = {
                Text(
                    stringResource(
                        when (vm.outcome) {
                            // The outer guard rules out NONE, so the else branch here is reached
                            // only for DRAW.
                            GameOutcome.PLAYER_WIN -> R.string.train7_player_win
                            GameOutcome.AI_WIN -> R.string.train7_ai_win
                            else -> R.string.train7_draw
                        }
                    )
                )
            },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text(stringResource(R.string.train7_score_earned, earned))
                    Text(stringResource(R.string.train7_time_used, vm.formatTime()))
                }
            },
            confirmButton = {
                TextButton(onClick = vm::startGame) { Text(stringResource(R.string.train7_play_again)) }
            },
            dismissButton = {
                TextButton(onClick = { vm.hideResults(); vm.stopGame() }) {
                    Text(stringResource(R.string.train7_back_to_menu))
                }
            },
        )
    }
}

/**
 * Because this when is an exhaustive expression over the enum, adding a difficulty will not
 * compile until it has a label here.
 */
private fun difficultyLabel(d: Train7Difficulty): Int = when (d) {
    Train7Difficulty.EASY -> R.string.difficulty_easy
    Train7Difficulty.MEDIUM -> R.string.difficulty_medium
    Train7Difficulty.HARD -> R.string.difficulty_hard
}

@Composable
private fun Board(vm: Train7ViewModel) {
    // aspectRatio(1f) makes the board a square as wide as the column, and the weighted rows and
    // cells split that square into equal thirds.
    Column(
        modifier = Modifier.fillMaxWidth().aspectRatio(1f),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // Cells are indexed row by row: for example r = 1 and c = 2 give 1 * 3 + 2 = 5, the right
        // cell of the middle row.
        for (r in 0 until 3) {
            Row(modifier = Modifier.weight(1f), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                for (c in 0 until 3) {
                    val index = r * 3 + c
                    val cell = vm.board[index]
                    // Every index listed in winningLine gets a gold background, so a whole line
                    // lights up at once.
                    val inLine = index in vm.winningLine
                    // Only the cell matching lastMoveIndex gets the thicker orange border, and
                    // every other cell keeps a thin 1dp border.
                    val last = index == vm.lastMoveIndex
                    // Each cell is clickable whatever it holds, so deciding whether a tap on a
                    // filled cell, or during the AI's turn, does anything is left to
                    // handleCellTap.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxSize()
                            .clip(RoundedCornerShape(10.dp))
                            .background(if (inLine) Gold else Color.White)
                            .border(
                                width = if (last) 3.dp else 1.dp,
                                color = if (last) GameOrange else LightGoldBg2,
                                shape = RoundedCornerShape(10.dp),
                            )
                            .clickable { vm.handleCellTap(index) },
                        contentAlignment = Alignment.Center,
                    ) {
                        // The cell at animatingIndex is drawn at 52sp instead of 44sp; player
                        // symbols are blue and every other cell type is orange.
                        Text(
                            text = cell.symbol,
                            fontSize = if (vm.animatingIndex == index) 52.sp else 44.sp,
                            fontWeight = FontWeight.Bold,
                            color = if (cell == CellType.PLAYER) GameBlue else GameOrange,
                        )
                    }
                }
            }
        }
    }
}

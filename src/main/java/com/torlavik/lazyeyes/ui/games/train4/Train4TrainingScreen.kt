/*
 * Renders the card-matching game from Train4ViewModel and switches the whole screen on
 * viewModel.phase. The choices are a difficulty-and-rules page, the live board, or a shared end
 * panel for pause, completion and timeout. The board is the model's cards list cut into rows of
 * difficulty.cols, and every card tap goes to flipCard, so pairing, scoring, the timer and phase
 * changes all happen in the view model. The three non-playing panels reuse EndPanel and differ
 * only in title, summary lines and whether a resume action exists.
 */
package com.torlavik.lazyeyes.ui.games.train4

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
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
import com.torlavik.lazyeyes.ui.games.common.GameStartBgTop

@Composable
fun Train4TrainingScreen(
    viewModel: Train4ViewModel,
    onFinish: () -> Unit,
) {
    // Playing and EndPanel emit their content straight into this Column without a container of
    // their own, so they inherit its padding and horizontal centring.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(GameStartBgTop)
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The when covers every GamePhase, so a new phase will not compile until it gets a screen
        // here. onFinish goes to every branch except Playing, so the board itself can only be left
        // by pausing first.
        when (viewModel.phase) {
            GamePhase.INSTRUCTIONS -> Instructions(viewModel, onFinish)
            GamePhase.PLAYING -> Playing(viewModel)
            // The paused panel has no summary lines and is the only one given a non-null onResume,
            // so it alone shows a resume button. Its restart calls startGame rather than resuming.
            GamePhase.PAUSED -> EndPanel(
                title = stringResource(R.string.train4_paused),
                lines = emptyList(),
                onResume = viewModel::resumeGame,
                onRestart = viewModel::startGame,
                onFinish = onFinish,
            )
            // Completion reports score and moves, while the timeout panel below reports score and
            // matched over total pairs, which shows how far a failed round got.
            GamePhase.COMPLETED -> EndPanel(
                title = stringResource(R.string.train4_congratulations),
                lines = listOf(
                    stringResource(R.string.train4_final_score, viewModel.score),
                    stringResource(R.string.train4_total_moves, viewModel.moves),
                ),
                onResume = null,
                onRestart = viewModel::startGame,
                onFinish = onFinish,
            )
            GamePhase.FAILED -> EndPanel(
                title = stringResource(R.string.train4_time_up),
                lines = listOf(
                    stringResource(R.string.train4_final_score, viewModel.score),
                    stringResource(R.string.train4_progress, viewModel.matchedPairs, viewModel.totalPairs),
                ),
                onResume = null,
                onRestart = viewModel::startGame,
                onFinish = onFinish,
            )
        }
    }
}

@Composable
private fun Instructions(viewModel: Train4ViewModel, onFinish: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Text(stringResource(R.string.train4_select_difficulty), fontSize = 20.sp, fontWeight = FontWeight.Bold)
        // The label when covers every Train4Difficulty, so a new difficulty needs a string here
        // before it compiles. Each button joins label, grid size and time limit; a 4 by 4 level
        // with 60 seconds would read as its label, then 4×4, then the train4_seconds text for 60.
        Train4Difficulty.entries.forEach { d ->
            val label = when (d) {
                Train4Difficulty.EASY -> R.string.difficulty_easy
                Train4Difficulty.MEDIUM -> R.string.difficulty_medium
                Train4Difficulty.HARD -> R.string.difficulty_hard
            }
            // Selecting only changes viewModel.difficulty, and the inverted colours mark the
            // current choice. Nothing starts until the start button below is pressed.
            val selected = viewModel.difficulty == d
            Button(
                onClick = { viewModel.selectDifficulty(d) },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (selected) GameBlue else Color.White,
                    contentColor = if (selected) Color.White else GameBlue,
                ),
            ) {
                Text("${stringResource(label)}  ${d.rows}×${d.cols}  ${stringResource(R.string.train4_seconds, d.timeLimitSec)}")
            }
        }
        Text(stringResource(R.string.train4_rules_title), fontSize = 18.sp, fontWeight = FontWeight.Bold)
        // Rules are numbered by list position, i + 1, so reordering the resource ids renumbers
        // them.
        listOf(R.string.train4_rule_1, R.string.train4_rule_2, R.string.train4_rule_3, R.string.train4_rule_4)
            .forEachIndexed { i, rule ->
                Text("${i + 1}. ${stringResource(rule)}", modifier = Modifier.fillMaxWidth())
            }
        Button(onClick = viewModel::startGame, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.start_game))
        }
        OutlinedButton(onClick = onFinish, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.game_back))
        }
    }
}

@Composable
private fun Playing(viewModel: Train4ViewModel) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(stringResource(R.string.train4_score, viewModel.score))
        Text(stringResource(R.string.train4_moves, viewModel.moves))
        Text(viewModel.formatTime(), fontWeight = FontWeight.Bold)
    }
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(stringResource(R.string.train4_progress, viewModel.matchedPairs, viewModel.totalPairs))
        // This pause button is the board's only way out. It leads to the PAUSED panel, which
        // offers resume, restart and back.
        OutlinedButton(onClick = viewModel::pauseGame) {
            Text(stringResource(R.string.train4_pause))
        }
    }
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Cards are cut into rows of difficulty.cols, so the row count follows from the card
        // count: 12 cards at 4 columns make 3 rows. Every card has equal weight, so a short last
        // row would stretch its cards wider.
        viewModel.cards.chunked(viewModel.difficulty.cols).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // aspectRatio(0.8f) makes each card taller than wide; 80 dp of width gives 100 dp
                // of height. The click is attached in every state, so face-up and matched cards
                // still reach flipCard, and whether those taps do anything is decided there.
                row.forEach { card ->
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .aspectRatio(0.8f)
                            .clip(RoundedCornerShape(10.dp))
                            .background(
                                when (card.state) {
                                    CardState.FACE_DOWN -> GameBlue
                                    CardState.FACE_UP -> Color.White
                                    CardState.MATCHED -> GameGreen.copy(alpha = 0.35f)
                                }
                            )
                            .clickable { viewModel.flipCard(card) },
                        contentAlignment = Alignment.Center,
                    ) {
                        // Only face-down cards hide their emoji behind a white question mark.
                        // Face-up and matched cards show card.type.emoji with Color.Unspecified,
                        // so no tint is forced on it.
                        Text(
                            text = if (card.state == CardState.FACE_DOWN) "?" else card.type.emoji,
                            fontSize = 28.sp,
                            color = if (card.state == CardState.FACE_DOWN) Color.White else Color.Unspecified,
                        )
                    }
                }
            }
        }
    }
}

/**
 * EndPanel is shared by the pause, completion and timeout screens. A caller hides the resume
 * button by passing a null onResume; restart and back always appear.
 */
@Composable
private fun EndPanel(
    title: String,
    lines: List<String>,
    onResume: (() -> Unit)?,
    onRestart: () -> Unit,
    onFinish: () -> Unit,
) {
    Spacer(Modifier.height(48.dp))
    Text(title, fontSize = 24.sp, fontWeight = FontWeight.Bold)
    lines.forEach { Text(it, fontSize = 18.sp, modifier = Modifier.padding(top = 8.dp)) }
    Spacer(Modifier.height(24.dp))
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        if (onResume != null) {
            Button(onClick = onResume, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.train4_resume))
            }
        }
        Button(onClick = onRestart, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.train4_restart))
        }
        OutlinedButton(onClick = onFinish, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.game_back))
        }
    }
}

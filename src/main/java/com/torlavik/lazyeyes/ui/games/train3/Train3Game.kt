package com.torlavik.lazyeyes.ui.games.train3

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewmodel.compose.viewModel

/**
 * Entry point of Game 3. Switches between the start screen and the training
 * screen.
 */
@Composable
fun Train3Game(
    onExit: () -> Unit,
    viewModel: Train3ViewModel = viewModel()
) {
    // Survives recreation, so a rotation keeps the player on the training screen.
    var isPlaying by rememberSaveable { mutableStateOf(false) }

    // Back during play only ends the session and returns to the start screen; a second back exits
    // the game.
    BackHandler {
        if (isPlaying) {
            // Stop the view model before hiding the screen, matching onBack, so nothing
            // keeps running after leaving play.
            viewModel.stop()
            isPlaying = false
        } else {
            onExit()
        }
    }

    if (isPlaying) {
        Train3TrainingScreen(
            viewModel = viewModel,
            onBack = {
                viewModel.stop()
                isPlaying = false
            },
            onExitToHome = onExit
        )
    } else {
        Train3StartScreen(
            selected = viewModel.difficulty,
            onBack = onExit,
            onSelectDifficulty = viewModel::selectDifficulty,
            onStart = { isPlaying = true }
        )
    }
}

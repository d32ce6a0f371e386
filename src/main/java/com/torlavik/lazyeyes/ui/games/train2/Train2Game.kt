/*
 * Switches Train2 between a difficulty selector and the training screen, based on a saveable
 * inTraining flag. Picking a difficulty sets it on the view model, then starts the game, then sets
 * the flag. Reselect or Back clears the flag again.
 */
package com.torlavik.lazyeyes.ui.games.train2

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewmodel.compose.viewModel

@Composable
fun Train2Game(onExit: () -> Unit, viewModel: Train2ViewModel = viewModel()) {
    // rememberSaveable keeps the shown screen across configuration changes such as rotation.
    var inTraining by rememberSaveable { mutableStateOf(false) }

    // System Back returns to the selector while training, otherwise leaves the game.
    BackHandler {
        if (inTraining) inTraining = false else onExit()
    }

    if (inTraining) {
        Train2TrainingScreen(
            model = viewModel,
            onReselect = { inTraining = false },
            onExit = onExit,
        )
    } else {
        Train2StartScreen(
            onBack = onExit,
            onSelectDifficulty = { difficulty ->
                viewModel.selectDifficulty(difficulty)
                viewModel.startGame()
                inTraining = true
            },
        )
    }
}

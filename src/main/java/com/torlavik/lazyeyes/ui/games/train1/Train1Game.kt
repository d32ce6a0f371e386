/*
 * Switches between the start screen and the training screen on one flag, and both screens share
 * the same view model. Start calls startGame before setting the flag, so training opens on a fresh
 * game. Back or the training screen's callback clears the flag, and exits go to onExit.
 */
package com.torlavik.lazyeyes.ui.games.train1

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewmodel.compose.viewModel

@Composable
fun Train1Game(
    onExit: () -> Unit,
    viewModel: Train1ViewModel = viewModel()
) {
    // rememberSaveable keeps the flag across configuration changes, so a rotation does not drop
    // the player back to the start screen.
    var showTraining by rememberSaveable { mutableStateOf(false) }

    // 训练中按返回键先回到开始页，否则退出
    BackHandler {
        if (showTraining) showTraining = false else onExit()
    }

    if (showTraining) {
        Train1TrainingScreen(
            vm = viewModel,
            onBackToStart = { showTraining = false },
            onExit = onExit
        )
    } else {
        Train1StartScreen(
            difficulty = viewModel.difficulty,
            onBack = onExit,
            onSelectDifficulty = viewModel::selectDifficulty,
            onStart = {
                viewModel.startGame()
                showTraining = true
            }
        )
    }
}

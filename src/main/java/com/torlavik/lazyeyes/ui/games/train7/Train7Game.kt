/*
 * Hosts the game screen and sends both the system back gesture and the on-screen back button
 * through stop() then onExit(), so both exits behave alike.
 */
package com.torlavik.lazyeyes.ui.games.train7

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel

@Composable
fun Train7Game(onExit: () -> Unit) {
    val trainViewModel: Train7ViewModel = viewModel()

    BackHandler {
        trainViewModel.stop()
        onExit()
    }

    Train7TrainingScreen(
        trainViewModel = trainViewModel,
        onBackClick = {
            trainViewModel.stop()
            onExit()
        }
    )
}

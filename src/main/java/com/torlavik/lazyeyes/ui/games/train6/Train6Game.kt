/*
 * Hosts the game screen with a lifecycle-scoped view model, and both the system back gesture and
 * the screen's own exit callback call stop() before onExit.
 */
package com.torlavik.lazyeyes.ui.games.train6

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel

@Composable
fun Train6Game(onExit: () -> Unit) {
    val viewModel: Train6ViewModel = viewModel()

    BackHandler {
        viewModel.stop()
        onExit()
    }

    Train6TrainingScreen(viewModel = viewModel, onExit = {
        viewModel.stop()
        onExit()
    })
}

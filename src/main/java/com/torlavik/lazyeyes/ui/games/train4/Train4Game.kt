/*
 * Shows the memory game screen with a view model from the Compose viewModel() helper. The system
 * back gesture and the screen's finish callback both take the same path: stop the view model, then
 * call onExit.
 */
package com.torlavik.lazyeyes.ui.games.train4

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel

// ---------------------------------------------------------------------------
// Composable entry point
// ---------------------------------------------------------------------------

@Composable
fun Train4Game(onExit: () -> Unit) {
    val viewModel: Train4ViewModel = viewModel()
    // Keyed on viewModel and onExit, so the lambda is rebuilt only when one of them changes; stop
    // is called before onExit.
    val onBack = remember(viewModel, onExit) {
        {
            viewModel.stop()
            onExit()
        }
    }

    BackHandler(onBack = onBack)

    val onFinish = remember(viewModel, onExit) {
        {
            viewModel.stop()
            onExit()
        }
    }

    Train4TrainingScreen(
        viewModel = viewModel,
        onFinish = onFinish
    )
}

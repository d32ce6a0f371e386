/*
 * Shows the train5 screen with a Train5ViewModel kept by the current owner. Both the system back
 * gesture and the home button call vm.stop() before onExit.
 */
package com.torlavik.lazyeyes.ui.games.train5

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel

@Composable
fun Train5Game(
    onExit: () -> Unit,
) {
    val vm: Train5ViewModel = viewModel()

    BackHandler { vm.stop(); onExit() }

    Train5TrainingScreen(
        vm         = vm,
        onBackHome = { vm.stop(); onExit() },
    )
}

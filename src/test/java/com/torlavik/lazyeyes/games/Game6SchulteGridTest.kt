/*
 * Plays one Schulte-grid round of the numbers 1 to 9 through GameHost's screen. It checks scoring,
 * mistakes and the wrong-cell flash on the captured Train6ViewModel, and that finishing adds one
 * record to todayCount.
 */
package com.torlavik.lazyeyes.games

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.test.core.app.ApplicationProvider.getApplicationContext
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.torlavik.lazyeyes.R
import com.torlavik.lazyeyes.data.service.TrainingRecordService
import com.torlavik.lazyeyes.ui.games.GameHost
import com.torlavik.lazyeyes.ui.games.train6.Train6Phase
import com.torlavik.lazyeyes.ui.games.train6.Train6ViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit.MILLISECONDS

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class Game6SchulteGridTest {
    @get:Rule val rule = createComposeRule()
    private lateinit var vm: Train6ViewModel

    private fun s(id: Int, vararg a: Any) = getApplicationContext<android.content.Context>().getString(id, *a)
    /**
     * Taps the node whose text is text's string form, whether a resource string or a cell number.
     */
    private fun tap(text: Any) = rule.onNodeWithText("$text").performClick().also { rule.waitForIdle() }

    @Test
    fun roundThroughScreen_wrongTapCosts5AndFlashes_inOrderFinishes() {
        val before = TrainingRecordService.todayCount.value
        rule.setContent { vm = viewModel(); GameHost("schulte_grid") {} }
        tap(s(R.string.start_game))
        // 1 is correct (+10); 3 is out of order while 2 is due, which costs 5 and counts one
        // mistake.
        tap(1); tap(3)
        assertEquals(1, vm.mistakes); assertEquals(10 - 5, vm.score)
        // wrongCellId marks the tapped cell's id, which drives the flash.
        assertEquals(vm.cells.first { it.number == 3 }.id, vm.wrongCellId)
        tap(1) // already found: neither a point nor a mistake
        assertEquals(1, vm.mistakes); assertEquals(5, vm.score)
        // After one second of looper time the flash is cleared.
        ShadowLooper.idleMainLooper(1000, MILLISECONDS); rule.waitForIdle()
        assertNull(vm.wrongCellId)
        (2..9).forEach(::tap)
        assertEquals(Train6Phase.COMPLETED, vm.phase)
        // Nine finds at 10 each, less the 5, gives 85, plus one point per second under 60. For
        // example, 12 s gives 85 + 48 = 133, and any time past 60 s adds 0.
        assertEquals(85 + maxOf(0, 60 - (vm.elapsedMs / 1000).toInt()), vm.score)
        rule.onNodeWithText(s(R.string.train6_congratulations)).assertExists()
        rule.onNodeWithText(s(R.string.train6_final_score, vm.score)).assertExists()
        assertEquals(before + 1, TrainingRecordService.todayCount.value)
    }
}

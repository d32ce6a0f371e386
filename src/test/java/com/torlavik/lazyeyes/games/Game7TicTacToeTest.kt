/*
 * Plays HARD tic-tac-toe rounds through GameHost's screen, where the AI's replies are fixed, so
 * exact cells can be asserted. Cells are tapped by their position among clickable nodes. After
 * each player move, think() releases the 2 s delay with looper time, waits for the background
 * search to finish, and returns the AI's cells. The tests cover a loss, a draw and a pause in the
 * middle of a think, and check that each finished round adds one record.
 */
package com.torlavik.lazyeyes.games

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.test.core.app.ApplicationProvider.getApplicationContext
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.torlavik.lazyeyes.R
import com.torlavik.lazyeyes.data.service.TrainingRecordService
import com.torlavik.lazyeyes.ui.games.GameHost
import com.torlavik.lazyeyes.ui.games.train7.CellType.AI
import com.torlavik.lazyeyes.ui.games.train7.GameOutcome
import com.torlavik.lazyeyes.ui.games.train7.Train7ViewModel
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit.MILLISECONDS

/** On HARD the AI plays minimax without random moves, so each round below is fixed. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class Game7TicTacToeTest {
    @get:Rule val rule = createComposeRule()
    private lateinit var vm: Train7ViewModel
    private val count get() = TrainingRecordService.todayCount.value

    private fun s(id: Int) = getApplicationContext<android.content.Context>().getString(id)
    private fun click(id: Int) = rule.onNodeWithText(s(id)).performClick().also { rule.waitForIdle() }
    private fun idle(ms: Long) { ShadowLooper.idleMainLooper(ms, MILLISECONDS); rule.waitForIdle() }
    /** Back, instructions, rules, three difficulties, then the nine cells. */
    private fun cell(i: Int) = rule.onAllNodes(hasClickAction())[6 + i].performClick().also { rule.waitForIdle() }
    /**
     * The AI's cell indices in ascending order, for example "246".
     */
    private fun ais() = vm.board.indices.filter { vm.board[it] == AI }.joinToString("")
    /** HARD thinks 2 s; the search itself runs off the main thread. */
    private fun settle() = rule.waitUntil(5000) { ShadowLooper.idleMainLooper(); !vm.isAIThinking }
    /**
     * Advances past the 2 s delay, waits for the search, then reports the AI's cells.
     */
    private fun think() = idle(2000).let { settle(); ais() }

    private fun startHard() {
        rule.setContent { vm = viewModel(); GameHost("tic_tac_toe") {} }
        // Difficulty is chosen before start.
        click(R.string.difficulty_hard); click(R.string.start_game)
    }

    @Test
    fun hardRoundThroughScreen_aiAnswersBlocksAndWins_lossCounted() {
        val before = count
        startHard()
        cell(0)
        rule.onNodeWithText(s(R.string.train7_ai_thinking)).assertExists()
        // A corner opening is answered with the centre.
        assertEquals("4", think())
        cell(1)
        assertEquals("24", think()) // blocks 0-1-2
        cell(3)
        assertEquals("246", think()) // wins 2-4-6 rather than block 0-3-6
        assertEquals(GameOutcome.AI_WIN, vm.outcome)
        assertEquals(listOf(2, 4, 6), vm.winningLine)
        // A loss scores 0 and counts one AI win.
        assertEquals(1, vm.aiWins); assertEquals(0, vm.score)
        // The outcome text appears once another second of looper time has run.
        idle(1000)
        rule.onNodeWithText(s(R.string.train7_ai_win)).assertExists()
        assertEquals(before + 1, count)
    }

    @Test
    fun pauseWhileAiThinks_stillOneAiMove_drawScores8AndCounts() {
        val before = count
        startHard()
        // The player takes the centre; the pause lands one second into the AI's two-second think.
        cell(4); idle(1000)
        click(R.string.train7_pause); click(R.string.train7_resume)
        idle(1000); Thread.sleep(300); idle(0) // the think cut short by the pause was due here
        assertEquals("", ais()) // it starts over on resume
        assertEquals("0", think())
        // The player takes 1, 3, 2, and the AI replies after each.
        listOf(1, 3, 2).forEach { cell(it); think() }
        // Cell 8 fills the ninth square, so no AI think follows; one second lets the outcome show.
        cell(8); idle(1000)
        assertEquals("0567", ais())
        assertEquals(GameOutcome.DRAW, vm.outcome)
        // A draw scores 8.
        assertEquals(1, vm.draws); assertEquals(8, vm.score)
        rule.onNodeWithText(s(R.string.train7_draw)).assertExists()
        assertEquals(before + 1, count)
    }
}

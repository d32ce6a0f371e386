/*
 * Plays one 3×3 sliding-puzzle round through GameHost's screen and checks moves, score and phase
 * on the captured Train5ViewModel. board() reads the tiles as a nine-character string, row by row,
 * with '0' for the gap. solve() searches breadth-first over every board reachable from the start,
 * and then walks the predecessor links back from the solved board. The win test plays that path: a
 * swipe for the first move and taps for the rest. Each test checks that a finished round, won or
 * lost, adds one record to todayCount.
 */
package com.torlavik.lazyeyes.games

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.test.core.app.ApplicationProvider.getApplicationContext
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.torlavik.lazyeyes.R
import com.torlavik.lazyeyes.data.service.TrainingRecordService
import com.torlavik.lazyeyes.ui.games.GameHost
import com.torlavik.lazyeyes.ui.games.train5.PuzzlePos
import com.torlavik.lazyeyes.ui.games.train5.Train5Phase
import com.torlavik.lazyeyes.ui.games.train5.Train5ViewModel
import com.torlavik.lazyeyes.ui.games.train5.canMove
import com.torlavik.lazyeyes.ui.games.train5.getHintPosition
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit.MILLISECONDS

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class Game5NumberPuzzleTest {
    @get:Rule val rule = createComposeRule()
    private lateinit var vm: Train5ViewModel
    private val count get() = TrainingRecordService.todayCount.value

    private fun s(id: Int) = getApplicationContext<android.content.Context>().getString(id)
    private fun click(id: Int) = rule.onNodeWithText(s(id)).performClick().also { rule.waitForIdle() }
    /**
     * Cell index to row and column, for example 5 → PuzzlePos(1, 2).
     */
    private fun pos(i: Int) = PuzzlePos(i / 3, i % 3)
    /** The board row by row, "0" the gap. */
    private fun board() = (0..8).joinToString("") { i -> "${vm.tiles.first { it.pos == pos(i) }.number}" }
    /**
     * Finds a tile by the digit that currently sits at cell i, so i must not be the gap's cell.
     */
    private fun tile(i: Int) = rule.onNodeWithText("${board()[i]}")

    private fun start() {
        rule.setContent { vm = viewModel(); GameHost("number_puzzle") {} }
        click(R.string.start_game)
    }

    /** Cells the gap passes through on a shortest way to the solved board (breadth-first). */
    private fun solve(from: String): List<Int> {
        // Maps each board seen to the board it was reached from. The start maps to "", which marks
        // the root for the walk back.
        val prev = hashMapOf(from to "")
        val queue = ArrayDeque(listOf(from))
        while (queue.isNotEmpty()) {
            val b = queue.removeFirst()
            val e = b.indexOf('0')
            // Neighbours are the cells whose tile canMove into the gap e; swapping that tile with
            // '0' gives the next board.
            for (n in (0..8).filter { canMove(pos(it), pos(e)) }) {
                val c = String(b.toCharArray().also { it[e] = it[n]; it[n] = '0' })
                // putIfAbsent returns null only on the first visit, so each board is queued once
                // and keeps its shortest-path parent.
                if (prev.putIfAbsent(c, b) == null) queue.add(c)
            }
        }
        // Walks from the solved board to the start, where the empty parent ends the sequence, then
        // reverses it and drops the start. Each remaining board's gap index is the cell whose tile
        // moved. For example, from "123456708" the path is [8]. prev[...]!! throws when the solved
        // board was never reached.
        return generateSequence("123456780") { prev[it]!!.ifEmpty { null } }.toList().reversed().drop(1).map { it.indexOf('0') }
    }

    @Test
    fun roundThroughScreen_tapAndSwipeIntoGap_solvedBoardWins() {
        val before = count
        start()
        val b = board()
        assertNotEquals("123456780", b)
        val path = solve(b) // fails if the shuffle left an unsolvable board
        // A tile neither at nor next to the gap; tapping it must leave the board and the move
        // count unchanged.
        tile((0..8).first { it != b.indexOf('0') && !canMove(pos(it), vm.emptyPos) }).performClick()
        assertEquals(b, board()); assertEquals(0, vm.moves) // a tile not next to the gap stays
        path.forEachIndexed { k, p ->
            val e = board().indexOf('0')
            if (k > 0) tile(p).performClick()
            else tile(p).performTouchInput { swipe(center, center + Offset((e % 3 - p % 3) * width / 2f, (e / 3 - p / 3) * height / 2f)) }
            rule.waitForIdle()
            // After each move, the gap sits where the moved tile was.
            assertEquals(p, board().indexOf('0'))
        }
        assertEquals(Train5Phase.COMPLETED, vm.phase)
        val t = vm.timeRemaining
        // Integer arithmetic. For example, t = 170 and 20 moves gives 1000 + 17 − 100 + 850 =
        // 1767.
        assertEquals(1000 + t / 10 - 5 * path.size + 5 * t, vm.score)
        rule.onNodeWithText(s(R.string.train5_congratulations)).assertExists()
        assertEquals(before + 1, count)
    }

    @Test
    fun hintCosts50_timeUpFailsAndCounts() {
        val before = count
        start()
        // Restarts until the shuffle has a hint, so that clicking the hint surely shows one.
        while (getHintPosition(vm.tiles, vm.emptyPos, 3) == null) click(R.string.train5_restart)
        click(R.string.train5_hint)
        // A hint takes 50 from the score at the start.
        assertEquals(1000 + 18 - 50, vm.score)
        assertEquals(true, canMove(vm.hintPosition!!, vm.emptyPos))
        // 184 s runs the whole clock out, with slack for tick drift.
        ShadowLooper.idleMainLooper(184_000, MILLISECONDS); rule.waitForIdle()
        assertEquals(Train5Phase.FAILED, vm.phase)
        rule.onNodeWithText(s(R.string.train5_time_up)).assertExists()
        assertEquals(before + 1, count)
    }
}

/*
 * Drives one memory-card round through GameHost's real screen and checks the result against the
 * Train4ViewModel that setContent captures into vm. Cards are tapped by their position among
 * clickable nodes. Delayed flips and the countdown run only when idle advances Robolectric's main
 * looper, so every timing assertion is tied to a chosen number of milliseconds. Each test reads
 * todayCount before it starts, so it can check that one finished round, won or lost, adds exactly
 * one record.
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
import com.torlavik.lazyeyes.ui.games.train4.CardState.FACE_UP
import com.torlavik.lazyeyes.ui.games.train4.GamePhase
import com.torlavik.lazyeyes.ui.games.train4.Train4ViewModel
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit.MILLISECONDS

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class Game4MemoryCardsTest {
    @get:Rule val rule = createComposeRule()
    private lateinit var vm: Train4ViewModel
    private val count get() = TrainingRecordService.todayCount.value

    private fun s(id: Int, vararg a: Any) = getApplicationContext<android.content.Context>().getString(id, *a)
    private fun click(id: Int) = rule.onNodeWithText(s(id)).performClick().also { rule.waitForIdle() }
    /**
     * Skips the first clickable node, so card i is node i + 1; this relies on the cards being laid
     * out in the same order as vm.cards, after one other clickable control.
     */
    private fun tap(i: Int) = rule.onAllNodes(hasClickAction())[i + 1].performClick().also { rule.waitForIdle() }
    /**
     * Advances the paused main looper by ms, so delayed flip-backs and timer ticks due in that
     * window run, then lets Compose settle.
     */
    private fun idle(ms: Long) { ShadowLooper.idleMainLooper(ms, MILLISECONDS); rule.waitForIdle() }
    private fun faceUp() = vm.cards.count { it.state == FACE_UP }

    private fun start() {
        // The assertions read vm, so they hold only if GameHost's screen resolves this same
        // Train4ViewModel from the same owner.
        rule.setContent { vm = viewModel(); GameHost("memory_cards") {} }
        click(R.string.start_game)
    }

    @Test
    fun roundThroughScreen_mismatchFlipsBack_pairScores100_allPairsWin() {
        val before = count
        start()
        val cards = vm.cards
        // Picks the first card whose type differs from card 0, so the first two taps are a sure
        // mismatch.
        val other = cards.indexOfFirst { it.type != cards[0].type }
        // The index range 1..5 assumes six cards. The third tap comes while two cards are already
        // up, so it must be ignored, and one move counts per pair of flips.
        tap(0); tap(other); tap((1..5).first { it != other }) // a third card stays down
        assertEquals(2, faceUp()); assertEquals(1, vm.moves)
        // The mismatched pair is still up at 900 ms and down by 1100 ms, which pins the flip-back
        // delay between the two. A mismatch adds nothing to the score.
        idle(900); assertEquals(2, faceUp())
        idle(200); assertEquals(0, faceUp()); assertEquals(0, vm.score)
        // Grouping indices by type yields each pair; destructuring (a, b) needs exactly two cards
        // of each type.
        cards.indices.groupBy { cards[it].type }.values.forEachIndexed { n, (a, b) ->
            tap(a); tap(b)
            if (n == 0) assertEquals(100, vm.score)
        }
        assertEquals(GamePhase.COMPLETED, vm.phase)
        // For example, 3 pairs with 42 s left gives 300 + 420 = 720.
        assertEquals(300 + vm.timeRemaining * 10, vm.score) // 3 pairs + 10 a second left
        rule.onNodeWithText(s(R.string.train4_congratulations)).assertExists()
        rule.onNodeWithText(s(R.string.train4_final_score, vm.score)).assertExists()
        assertEquals(before + 1, count)
    }

    @Test
    fun pauseHoldsClock_timeUpFailsAndCounts() {
        val before = count
        start()
        click(R.string.train4_pause); idle(5000)
        // Five paused seconds leave the clock at its starting 60.
        assertEquals(60, vm.timeRemaining)
        click(R.string.train4_resume); idle(62_000) // each tick drifts a frame
        assertEquals(GamePhase.FAILED, vm.phase)
        rule.onNodeWithText(s(R.string.train4_time_up)).assertExists()
        // A round lost on time still adds one record.
        assertEquals(before + 1, count)
    }
}

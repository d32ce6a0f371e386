/*
 * Plays fruit ninja on hard with a manual clock. The test starts, slices the single fruit with one
 * swipe, waits out the timer, then restarts. The swipe runs along the fruit's centre height, from
 * mid-screen to the edge the fruit enters by, so its path crosses the fruit. Restarting must bring
 * back a zero score, the full 120 s and no game-over text.
 */
package com.torlavik.lazyeyes.games

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.torlavik.lazyeyes.R
import com.torlavik.lazyeyes.data.service.TrainingRecordService
import com.torlavik.lazyeyes.ui.games.GameHost
import com.torlavik.lazyeyes.ui.games.train3.Train3ViewModel
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(AndroidJUnit4::class)
class Game3FruitNinjaTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()
    private fun s(id: Int, vararg a: Any) = rule.activity.getString(id, *a)
    /**
     * Three frames let the frame-driven game state reach the screen after each action.
     */
    private fun frames() = repeat(3) { rule.mainClock.advanceTimeByFrame() }

    @Test
    fun swipeSlicesForFiveTimeRunsOutPlayAgain() {
        rule.setContent { GameHost("fruit_ninja") {} }
        rule.onNodeWithText(s(R.string.difficulty_hard)).performClick()
        // From here on, frames advance only through frames() and looper idling, so the fruit
        // measured below has not moved when the swipe arrives.
        rule.mainClock.autoAdvance = false
        rule.onNodeWithText(s(R.string.start_game)).performClick()
        frames()
        // Hard gives a 120 s round.
        rule.onNodeWithText(s(R.string.train3_time_label, 120)).assertExists()
        val vm = ViewModelProvider(rule.activity)[Train3ViewModel::class.java]
        // single() fails unless exactly one fruit has spawned.
        val f = vm.fruits.single()
        val node = rule.onNode(hasText(f.type.emoji)).fetchSemanticsNode()
        // The centre in root coordinates is position plus half the size; for example, (100, 400)
        // with an 80×80 node gives (140, 440).
        val c = node.positionInRoot + Offset(node.size.width / 2f, node.size.height / 2f)
        // one move from mid-screen to the edge the fruit enters by, at its height
        rule.onRoot().performTouchInput {
            down(Offset(width / 2f, c.y))
            // Stopping 4 px inside the edge keeps the pointer within the root.
            moveTo(Offset(if (f.fromLeft) 4f else width - 4f, c.y))
            up()
        }
        frames()
        // One sliced fruit scores 5.
        rule.onNodeWithText(s(R.string.train3_score_label, 5)).assertExists()
        val before = TrainingRecordService.todayCount.value
        // Advancing 125 s passes the 120 s limit, which ends the round with score 5 and records it
        // once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(125))
        frames()
        rule.onNodeWithText(s(R.string.game_your_score, 5)).assertExists()
        assertEquals(before + 1, TrainingRecordService.todayCount.value)
        // Restart resets the score and timer and leaves the game-over screen.
        rule.onNodeWithText(s(R.string.game_restart)).performClick()
        frames()
        rule.onNodeWithText(s(R.string.train3_score_label, 0)).assertExists()
        rule.onNodeWithText(s(R.string.train3_time_label, 120)).assertExists()
        rule.onNodeWithText(s(R.string.game_over)).assertDoesNotExist()
    }
}

/*
 * Checks back handling for all three games in GameHost. One activity and one exit counter serve
 * the whole loop, and the game is switched through a Compose state id. The main clock is manual,
 * and act() follows each action with three idle-and-frame cycles so recomposition settles. For
 * each game, starting and then pressing system back, or tapping the arrow, returns to the start
 * page. On the start page, back and the arrow each call the exit callback exactly once.
 */
package com.torlavik.lazyeyes.games

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.torlavik.lazyeyes.R
import com.torlavik.lazyeyes.ui.games.GameHost
import com.torlavik.lazyeyes.ui.games.train3.Train3ViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(AndroidJUnit4::class)
class Game1to3BackTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()

    /** In training, system back and the back arrow return to the start page; there both leave the game. */
    @Test
    fun backReturnsToStartThenExits() {
        // Held in Compose state so that assigning a new id recomposes GameHost with the next game.
        var id by mutableStateOf("fruit_counting")
        var exits = 0
        rule.mainClock.autoAdvance = false // fruit ninja draws every frame
        rule.setContent { GameHost(id) { exits++ } }
        // Three idle-then-advance cycles let effects and recomposition triggered by the action
        // finish.
        fun act(a: () -> Unit) { a(); repeat(3) { rule.waitForIdle(); rule.mainClock.advanceTimeByFrame() } }
        fun tap(t: Int) = act { rule.onNodeWithText(rule.activity.getString(t)).performClick() }
        // The back dispatcher must be driven on the UI thread.
        fun back() = act { rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() } }
        fun arrow() = act { rule.onNodeWithContentDescription(rule.activity.getString(R.string.game_back)).performClick() }
        // Shape matching starts straight from a difficulty button; the other two games have a
        // start button.
        for ((game, start) in listOf("fruit_counting" to R.string.start_game,
            "shape_matching" to R.string.difficulty_easy, "fruit_ninja" to R.string.start_game)) {
            act { id = game }
            tap(start); back(); tap(start); arrow()
            // Snapshot of the exit count, so each game's two exits are counted relative to it.
            val e = exits
            back()
            assertEquals(e + 1, exits)
            arrow()
            assertEquals(e + 2, exits)
        }
        // fruit ninja's back ends the session: its clock stops
        tap(R.string.start_game); back()
        // Fruit ninja is the last game in the loop, so this is its view model after leaving the
        // session.
        val vm = ViewModelProvider(rule.activity)[Train3ViewModel::class.java]
        val left = vm.timeRemaining
        // If the session were still running, 200 s of looper time would change timeRemaining or
        // end the game.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(200))
        assertFalse(vm.isPlaying || vm.isGameOver)
        assertEquals(left, vm.timeRemaining)
    }
}

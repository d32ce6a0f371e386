/*
 * Plays the fruit-counting game through GameHost on a bare ComponentActivity. The test picks hard,
 * starts, answers once correctly and once wrongly, checks the hint, then lets the clock run out.
 * The right answer comes from Train1ViewModel, fetched from the activity's ViewModelProvider.
 * Expected scores: 0 + 10 = 10 after the right answer, then 10 − 5 = 5 after the wrong one.
 */
package com.torlavik.lazyeyes.games

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.torlavik.lazyeyes.R
import com.torlavik.lazyeyes.data.service.TrainingRecordService
import com.torlavik.lazyeyes.ui.games.GameHost
import com.torlavik.lazyeyes.ui.games.train1.Train1ViewModel
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(AndroidJUnit4::class)
class Game1FruitCountingTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()
    private fun s(id: Int, vararg a: Any) = rule.activity.getString(id, *a)
    private fun tap(t: String) = rule.onNodeWithText(t).performClick()

    @Test
    fun countScoreHintAndTimeOut() {
        rule.setContent { GameHost("fruit_counting") {} }
        tap(s(R.string.difficulty_hard))
        tap(s(R.string.start_game))
        rule.onNodeWithText(s(R.string.game_level, s(R.string.difficulty_hard))).assertExists()
        rule.onNodeWithText(s(R.string.game_time, 30)).assertExists()
        val vm = ViewModelProvider(rule.activity)[Train1ViewModel::class.java]
        // The answer is the number of on-screen nodes showing the first fruit's emoji.
        fun count() = rule.onAllNodes(hasText(vm.fruits[0].emoji)).fetchSemanticsNodes().size
        tap(count().toString())
        rule.onNodeWithText(s(R.string.game_score, 10)).assertExists()
        // Any option that differs from the count is wrong, which costs 5 points.
        tap(vm.options.first { it != count() }.toString())
        rule.onNodeWithText(s(R.string.game_score, 5)).assertExists()
        // the hint lights the fruits one at a time
        fun lit() = vm.fruits.indices.filter { vm.fruits[it].highlighted }
        tap(s(R.string.train1_hint))
        assertEquals(listOf(0), lit())
        // After 220 ms of looper time, the highlight has moved from the first fruit to the second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(220))
        assertEquals(listOf(1), lit())
        val before = TrainingRecordService.todayCount.value
        // Advancing 35 s passes the 30 s limit. The round ends with score 5 and adds exactly one
        // record to today's count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35))
        rule.onNodeWithText(s(R.string.game_over)).assertExists()
        rule.onNodeWithText(s(R.string.game_your_score, 5)).assertExists()
        assertEquals(before + 1, TrainingRecordService.todayCount.value)
    }
}

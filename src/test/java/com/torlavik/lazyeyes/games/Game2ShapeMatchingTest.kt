/*
 * Plays shape matching at medium difficulty: one right tap, one wrong tap, then the timer runs
 * out. Cells are chosen from Train2ViewModel's shapes by whether each one equals targetShape. The
 * click index is offset by one because the back arrow is the first clickable node. Expected score:
 * 0 + 15 = 15, then 15 − 5 = 10.
 */
package com.torlavik.lazyeyes.games

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.torlavik.lazyeyes.R
import com.torlavik.lazyeyes.data.service.TrainingRecordService
import com.torlavik.lazyeyes.ui.games.GameHost
import com.torlavik.lazyeyes.ui.games.train2.Train2ViewModel
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(AndroidJUnit4::class)
class Game2ShapeMatchingTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()
    private fun s(id: Int, vararg a: Any) = rule.activity.getString(id, *a)

    @Test
    fun targetScoresByDifficultyWrongCostsFiveRoundRecorded() {
        rule.setContent { GameHost("shape_matching") {} }
        rule.onNodeWithText(s(R.string.difficulty_medium)).performClick()
        // Medium gives a 45 s round.
        rule.onNodeWithText(s(R.string.train2_time_label, 45)).assertExists()
        val vm = ViewModelProvider(rule.activity)[Train2ViewModel::class.java]
        // the back arrow, then the nine shapes in order
        fun cell(right: Boolean) = rule.onAllNodes(hasClickAction())[
            1 + vm.shapes.indexOfFirst { (it == vm.targetShape) == right }].performClick()
        // A matching cell adds medium's 15 points.
        cell(true)
        rule.onNodeWithText(s(R.string.train2_score_label, 15)).assertExists()
        // A non-matching cell costs 5, so 15 drops to 10.
        cell(false)
        rule.onNodeWithText(s(R.string.train2_score_label, 10)).assertExists()
        val before = TrainingRecordService.todayCount.value
        // Advancing 50 s passes the 45 s limit and brings up the result screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50))
        rule.onNodeWithText(s(R.string.game_your_score, 10)).assertExists()
        rule.onNodeWithText(s(R.string.game_result_keep)).assertExists()
        // Exactly one record is added for the finished round.
        assertEquals(before + 1, TrainingRecordService.todayCount.value)
    }
}

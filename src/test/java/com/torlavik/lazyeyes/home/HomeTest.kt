/*
 * Checks Home's game list, its daily completed count and progress bar, the reset of that count
 * when the date changes, and that unknown ids and VIP starts spend no free play. Consent is
 * accepted before each test, so Home is showing.
 */
package com.torlavik.lazyeyes.home

import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.torlavik.lazyeyes.MainActivity
import com.torlavik.lazyeyes.R
import com.torlavik.lazyeyes.data.legal.PrivacyConsentStore
import com.torlavik.lazyeyes.data.service.*
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import java.util.TimeZone

/** Home, the access rule for VIP and unknown ids, and a finished round shown on Home. */
@RunWith(AndroidJUnit4::class)
class HomeTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private fun s(id: Int, vararg a: Any) = rule.activity.getString(id, *a)

    @Before fun agree() = PrivacyConsentStore.accept()

    @Test fun homeListsFourGamesAndShowsAFinishedRound() {
        listOf(R.string.course_fruit_counting, R.string.course_shape_matching, R.string.course_memory_cards,
            R.string.course_number_puzzle, R.string.see_more).forEach { rule.onNodeWithText(s(it)).assertExists() }
        rule.onNodeWithText(s(R.string.course_schulte_grid)).assertDoesNotExist()
        // The daily goal is 5 rounds; one recorded round shows 1/5, which is a progress of 0.2.
        rule.onNodeWithText(s(R.string.completed_count, 0, 5)).assertIsDisplayed()
        TrainingRecordService.recordTrainingCompletion()
        rule.onNodeWithText(s(R.string.completed_count, 1, 5)).assertIsDisplayed()
        rule.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo(0.2f, 0f..1f))).assertExists()
    }

    @Test fun theFirstRoundOfANewDayStartsTheCountOver() {
        val zone = TimeZone.getDefault()
        try {
            // GMT−12 and GMT+14 are 26 hours apart, so the local date moves forward between the
            // two settings.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT-12:00"))
            repeat(2) { TrainingRecordService.recordTrainingCompletion() }
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+14:00")) // always a later date
            // Both earlier rounds fall on the previous date, so the count restarts at 1 rather
            // than reaching 3.
            TrainingRecordService.recordTrainingCompletion()
            rule.onNodeWithText(s(R.string.completed_count, 1, 5)).assertIsDisplayed()
        } finally { TimeZone.setDefault(zone) }
    }

    @Test fun unknownIdsAndVipSpendNoFreePlay() {
        // Neither the hidden id nor an unknown one spends a play, so 3 remain.
        assertEquals(GameStartResult.NotFound, GameAccessService.requestGameStart("fruit_ninja"))
        assertEquals(GameStartResult.NotFound, GameAccessService.requestGameStart("nope"))
        rule.onNodeWithText(s(R.string.free_games_remaining, 3)).assertExists()
        // As VIP, the membership card is gone, and starting a game keeps the free count at 3.
        SubscriptionService.updateVip(true)
        rule.onNodeWithText(s(R.string.membership_title)).assertDoesNotExist()
        rule.onNodeWithText(s(R.string.start_training)).performScrollTo().performClick()
        rule.onNodeWithText(s(R.string.train1_subtitle)).assertIsDisplayed()
        assertEquals(3, GameCountService.getRemainingGames())
    }
}

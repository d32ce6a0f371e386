/*
 * Opens the "See more" list and checks that it shows the six games but not the hidden one. A tap
 * there follows the same access rule as Home: the game opens while free plays remain, then login,
 * then plan selection once logged in.
 */
package com.torlavik.lazyeyes.home

import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.espresso.Espresso.pressBack
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.torlavik.lazyeyes.MainActivity
import com.torlavik.lazyeyes.R
import com.torlavik.lazyeyes.data.cloud.TokenStore
import com.torlavik.lazyeyes.data.legal.PrivacyConsentStore
import com.torlavik.lazyeyes.data.service.GameAccessService
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** "See more" lists every visible game and routes a tap through the access rule. */
@RunWith(AndroidJUnit4::class)
class CoursesTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private fun s(id: Int, vararg a: Any) = rule.activity.getString(id, *a)
    private fun node(id: Int) = rule.onNodeWithText(s(id))

    @Test fun listsVisibleGamesAndRoutesTaps() {
        PrivacyConsentStore.accept()
        node(R.string.see_more).performScrollTo().performClick()
        listOf(R.string.course_fruit_counting, R.string.course_shape_matching, R.string.course_memory_cards,
            R.string.course_number_puzzle, R.string.course_schulte_grid, R.string.course_tic_tac_toe,
        ).forEach { node(it).assertExists() }
        node(R.string.fruit_ninja_title).assertDoesNotExist()
        // The first tap opens the game and spends one of the three free plays, leaving 2.
        node(R.string.course_tic_tac_toe).performScrollTo().performClick()
        node(R.string.train7_instructions).assertIsDisplayed()
        pressBack()
        rule.onNodeWithText(s(R.string.free_games_remaining, 2)).assertIsDisplayed()
        // Spends the last two plays directly through the service, so the next tap is refused.
        repeat(2) { GameAccessService.requestGameStart("shape_matching") }
        node(R.string.course_tic_tac_toe).performScrollTo().performClick()
        node(R.string.auth_welcome_title).assertIsDisplayed()
        pressBack()
        // Logged in with no plays left, the tap leads to plan selection.
        TokenStore.save("t", "a@b.c")
        node(R.string.course_tic_tac_toe).performScrollTo().performClick()
        node(R.string.sub_select_plan).assertExists()
    }
}

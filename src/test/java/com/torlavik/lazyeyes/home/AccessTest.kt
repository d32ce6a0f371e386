/*
 * Checks the free-play rule from Home's fruit-counting entry. Three taps open the game, the fourth
 * opens login, and once a token is saved the same tap opens plan selection.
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
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The access rule from a Home tap: three free plays, then login (logged out) or subscription (logged in). */
@RunWith(AndroidJUnit4::class)
class AccessTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private fun node(id: Int) = rule.onNodeWithText(rule.activity.getString(id))

    @Test fun fourthTapOpensLoginThenSubscription() {
        // Without consent the consent gate stays up instead of Home.
        PrivacyConsentStore.accept()
        // Each play opens the game screen and spends one free play.
        repeat(3) {
            node(R.string.course_fruit_counting).performScrollTo().performClick()
            node(R.string.train1_subtitle).assertIsDisplayed()
            pressBack()
        }
        node(R.string.course_fruit_counting).performScrollTo().performClick()
        node(R.string.auth_welcome_title).assertIsDisplayed()
        pressBack()
        // Saving a token logs in, which changes where the exhausted free plays lead.
        TokenStore.save("t", "a@b.c")
        node(R.string.course_fruit_counting).performScrollTo().performClick()
        node(R.string.sub_select_plan).assertExists()
    }
}

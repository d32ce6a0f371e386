/*
 * Hosts GameHost with an id it has no game for and checks the fallback screen and its exit
 * callback.
 */
package com.torlavik.lazyeyes.home

import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.torlavik.lazyeyes.R
import com.torlavik.lazyeyes.ui.games.GameHost
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

/** An id GameHost doesn't know shows "coming soon" with a way out. */
@RunWith(AndroidJUnit4::class)
class GameHostTest {
    @get:Rule val rule = createComposeRule()

    @Test fun unknownIdShowsComingSoonWithExit() {
        var exited = false
        // The exit lambda only sets a flag, so the click can be checked afterwards.
        rule.setContent { GameHost("nope") { exited = true } }
        val c = RuntimeEnvironment.getApplication()
        rule.onNodeWithText(c.getString(R.string.game_coming_soon)).assertIsDisplayed()
        rule.onNodeWithText(c.getString(R.string.game_exit)).performClick()
        assertTrue(exited)
    }
}

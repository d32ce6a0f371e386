/*
 * Covers the start flow on MainActivity: the consent gate (agree, remembered across recreate;
 * decline, which finishes the activity; the terms link), tab switching in the bottom bar, and
 * Help's sections, which expand and collapse.
 */
package com.torlavik.lazyeyes.home

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.text.TextLayoutResult
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.torlavik.lazyeyes.MainActivity
import com.torlavik.lazyeyes.R
import com.torlavik.lazyeyes.data.legal.PrivacyConsentStore
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The consent gate, the bottom bar and Help. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private fun s(id: Int) = rule.activity.getString(id)
    private fun node(id: Int) = rule.onNodeWithText(s(id))

    @Test fun agreeShowsHomeAndIsRememberedOnRestart() {
        node(R.string.privacy_consent_agree).performClick()
        node(R.string.recommended_training).assertIsDisplayed()
        // Recreating the activity shows that the agreement was persisted, not just held in the
        // screen.
        rule.activityRule.scenario.recreate()
        node(R.string.privacy_consent_title).assertDoesNotExist()
        node(R.string.recommended_training).assertIsDisplayed()
    }

    @Test fun declineFinishesActivity() {
        val a = rule.activity
        node(R.string.privacy_consent_decline).performClick()
        assertTrue(a.isFinishing)
    }

    /**
     * The terms and privacy texts are formatted into the full message, so the node can be matched
     * by its exact text.
     */
    @Test fun termsLinkOpensItsUrl() {
        val terms = s(R.string.auth_terms)
        val msg = rule.activity.getString(R.string.privacy_consent_message, terms, s(R.string.auth_privacy))
        val n = rule.onNodeWithText(msg)
        val l = mutableListOf<TextLayoutResult>()
        // The GetTextLayoutResult action fills l with the message's layout, giving character
        // positions.
        n.fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(l)
        // Clicks the centre of the character one past the start of the terms text, so the click
        // lands inside the link.
        n.performTouchInput { click(l[0].getBoundingBox(msg.indexOf(terms) + 1).center) }
        rule.waitForIdle()
        // Pops the intent the click started; its data must be the terms URL.
        val i = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(s(R.string.legal_terms_url), i.dataString)
    }

    @Test fun bottomBarSwitchesTabsAndHelpShowsItsContent() {
        PrivacyConsentStore.accept()
        node(R.string.nav_help).performClick()
        listOf(
            R.string.daily_training_duration, R.string.best_training_time, R.string.training_frequency,
            R.string.preparation, R.string.preparation_content, R.string.precautions, R.string.effect_evaluation,
            R.string.eye_care_tip_1, R.string.eye_care_tip_2, R.string.eye_care_tip_3,
            R.string.eye_care_tip_4, R.string.eye_care_tip_5,
        ).forEach { node(it).assertExists() }
        // Sections start collapsed: their content appears only after a tap on the header, and a
        // second tap hides it again.
        node(R.string.effect_evaluation_content).assertDoesNotExist()
        node(R.string.precautions).performScrollTo().performClick()
        node(R.string.precautions_content).assertExists()
        node(R.string.precautions).performScrollTo().performClick()
        node(R.string.precautions_content).assertDoesNotExist()
        node(R.string.nav_settings).performClick()
        node(R.string.settings_free_user).assertIsDisplayed()
        node(R.string.nav_home).performClick()
        node(R.string.recommended_training).assertIsDisplayed()
    }
}

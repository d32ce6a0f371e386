/*
 * UI tests for sign-in, refusal, password reset and registration in MainActivity with a StandIn
 * server. openLogin runs before each test: it starts the server, which sets the client's base URL,
 * then accepts consent and opens the login form from Settings. tearDown stops the server and
 * clears TokenStore. The helpers find nodes by their visible label. sendCode returns the code the
 * server printed while the send button was tapped. Each wait polls for up to 5000 ms and idles the
 * rule on every check.
 */
package com.torlavik.lazyeyes.auth

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.torlavik.lazyeyes.MainActivity
import com.torlavik.lazyeyes.R
import com.torlavik.lazyeyes.cloud.StandIn
import com.torlavik.lazyeyes.data.cloud.CloudUserMessages
import com.torlavik.lazyeyes.data.cloud.CloudUserMessages.SuccessAction
import com.torlavik.lazyeyes.data.cloud.TokenStore
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Login, refusal, password reset and registration, from Settings' login button. */
@OptIn(ExperimentalTestApi::class)
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1400dp")
class AuthTest {
    // A queued effect dispatcher, as on a device: the default unconfined one resumes AuthScreen's
    // coroutines on the IO thread after a call, where Toast throws.
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())
    /**
     * Assigned in openLogin before each test and stopped in tearDown.
     */
    private lateinit var server: com.sun.net.httpserver.HttpServer

    private fun s(id: Int) = rule.activity.getString(id)
    /**
     * Selectable nodes with the same text are excluded, so only the plain button matches.
     */
    private fun tap(text: String) = rule.onNode(hasText(text) and hasClickAction() and !isSelectable()).performClick()
    /**
     * Replacement overwrites the whole field, so typing a second password discards the first.
     */
    private fun type(label: Int, text: String) = rule.onNode(hasText(s(label)) and hasSetTextAction()).performTextReplacement(text)
    private fun waitToast(text: String) = rule.waitUntil(5000) { rule.waitForIdle(); ShadowToast.getTextOfLatestToast() == text }
    private fun sendCode() = StandIn.code { tap(s(R.string.auth_send_code)); waitToast(CloudUserMessages.successHint(SuccessAction.SEND_CODE)) }
    /**
     * Polls until at least one node anywhere shows the text, such as the user's name after
     * sign-in.
     */
    private fun waitText(text: String) = rule.waitUntil(5000) { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    @Before
    fun openLogin() {
        server = StandIn.start()
        rule.onNodeWithText(s(R.string.privacy_consent_agree)).performClick()
        rule.onNodeWithText(s(R.string.nav_settings)).performClick()
        tap(s(R.string.settings_login_btn))
    }

    @After
    fun tearDown() {
        server.stop(0)
        TokenStore.clear()
    }

    @Test
    fun loginNeedsTickRefusedThenResetAndSignedIn() {
        // With save false, the account exists on the server but the app stays signed out.
        StandIn.user("ann@x.cn", save = false)
        type(R.string.auth_email, "ann@x.cn")
        type(R.string.auth_password, "secret1")
        tap(s(R.string.auth_login_btn))
        // The refusal toast is checked at once with no wait, since it comes from a local check
        // before any request.
        assertEquals(s(R.string.auth_agree_required), ShadowToast.getTextOfLatestToast())
        // onNode requires exactly one match, so the agreement box must be the only toggleable node
        // on the form.
        rule.onNode(isToggleable()).performClick()
        type(R.string.auth_password, "wrong1")
        tap(s(R.string.auth_login_btn))
        waitToast("邮箱或密码错误")
        // The unticked try had the right password: had it been sent, the user would be in now.
        assertFalse(TokenStore.isLoggedIn())

        // The reset form uses a fresh code from the server and a new password. After the reset,
        // signing in with that new password succeeds.
        tap(s(R.string.auth_forgot_password))
        type(R.string.auth_verify_code, sendCode())
        type(R.string.auth_new_password, "secret2")
        tap(s(R.string.auth_reset_btn))
        waitToast(CloudUserMessages.successHint(SuccessAction.RESET_PASSWORD))
        type(R.string.auth_password, "secret2")
        tap(s(R.string.auth_login_btn))
        // Settings shows the local part of the e-mail once the user is signed in.
        waitText("ann")
        rule.onNodeWithText(s(R.string.settings_upgrade_vip)).assertExists()
    }

    @Test
    fun registerWithCodeAfterReadingMinorGuide() {
        tap(s(R.string.auth_go_register))
        tap(s(R.string.auth_minor_protection))
        rule.onNodeWithText(s(R.string.minor_protection_header)).assertExists()
        // section 7 reads as one text, its privacy label a link in it
        rule.onNode(hasClickAction() and hasParent(hasText(s(R.string.minor_protection_section_7_p1_prefix))), true)
            .performSemanticsAction(SemanticsActions.OnClick)
        // Robolectric records the started intent instead of launching it; its data must equal the
        // privacy URL string.
        assertEquals(s(R.string.legal_privacy_url), shadowOf(rule.activity).nextStartedActivity.dataString)
        // Closes the minor-protection guide with its × button and returns to the registration
        // form.
        tap("×")
        type(R.string.auth_email, "bo@x.cn")
        type(R.string.auth_verify_code, sendCode())
        type(R.string.auth_password, "secret1")
        type(R.string.auth_confirm_password, "secret1")
        // Ticks the agreement; without it, registration is refused the same way login was.
        rule.onNode(isToggleable()).performClick()
        tap(s(R.string.auth_register_btn))
        waitText("bo")
        // TokenStore keeps the registered e-mail, which shows the session was saved.
        assertEquals("bo@x.cn", TokenStore.getEmail())
    }
}

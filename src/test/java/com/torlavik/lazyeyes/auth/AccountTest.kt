/*
 * UI tests of the account screen, run in MainActivity against a local StandIn server. Each test
 * first calls openAccount, which starts the server, registers the given e-mail and saves it as the
 * session. It then accepts consent, opens Settings and taps the card showing the e-mail's local
 * part. The tests act through text-matched taps and toast waits, then check TokenStore and the
 * Settings label. tearDown stops the server and clears TokenStore so the next test starts signed
 * out.
 */
package com.torlavik.lazyeyes.auth

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.torlavik.lazyeyes.MainActivity
import com.torlavik.lazyeyes.R
import com.torlavik.lazyeyes.cloud.StandIn
import com.torlavik.lazyeyes.data.cloud.CloudResult
import com.torlavik.lazyeyes.data.cloud.CloudUserMessages
import com.torlavik.lazyeyes.data.cloud.CloudUserMessages.SuccessAction
import com.torlavik.lazyeyes.data.cloud.TokenStore
import com.torlavik.lazyeyes.data.cloud.api.AuthApi
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The account screen, opened from Settings' account card: logout and account deletion. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1400dp")
class AccountTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    /**
     * StandIn.start also points CloudApiClient.baseUrl at the new port, so it must run before any
     * API call. Because tearDown reads this property, the server is started there even if a test
     * never used it.
     */
    private val server by lazy { StandIn.start() }

    private fun s(id: Int) = rule.activity.getString(id)
    /**
     * Requiring a click action as well as the text keeps plain labels with the same wording from
     * matching.
     */
    private fun tap(id: Int) = rule.onNode(hasText(s(id)) and hasClickAction()).performClick()
    /**
     * waitForIdle runs inside the condition so pending UI work can post the toast; the wait gives
     * up after 5000 ms.
     */
    private fun waitToast(text: String) = rule.waitUntil(5000) { rule.waitForIdle(); ShadowToast.getTextOfLatestToast() == text }

    private fun openAccount(email: String) {
        // Reading the lazy property starts the server before StandIn.user calls the API.
        server
        StandIn.user(email)
        rule.onNodeWithText(s(R.string.privacy_consent_agree)).performClick()
        rule.onNodeWithText(s(R.string.nav_settings)).performClick()
        // The account card is labelled with the part of the e-mail before '@'.
        rule.onNodeWithText(email.substringBefore('@')).performClick()
        rule.onNodeWithText(email).assertExists()
    }

    @After
    fun tearDown() {
        server.stop(0)
        TokenStore.clear()
    }

    @Test
    fun logoutAfterConfirmation() {
        openAccount("cy@x.cn")
        tap(R.string.account_logout)
        tap(R.string.account_logout_confirm_btn)
        assertFalse(TokenStore.isLoggedIn())
        rule.onNodeWithText(s(R.string.settings_free_user)).assertExists()
    }

    @Test
    fun deleteNeedsCodeThenRemovesAccount() {
        openAccount("dee@x.cn")
        tap(R.string.account_delete)
        tap(R.string.account_delete_confirm_btn)
        // The first confirm, with no code entered, is refused by a toast and leaves the session in
        // place.
        waitToast("请输入验证码")
        assertTrue(TokenStore.isLoggedIn())
        // StandIn.code captures the code the server prints while the send-code tap and its success
        // toast run.
        val code = StandIn.code { tap(R.string.auth_send_code); waitToast(CloudUserMessages.successHint(SuccessAction.SEND_CODE)) }
        // After a code is sent, the send button turns into a countdown.
        rule.onNodeWithText("60s").assertExists()
        rule.onNode(hasSetTextAction()).performTextInput(code)
        tap(R.string.account_delete_confirm_btn)
        waitToast(CloudUserMessages.successHint(SuccessAction.DELETE_ACCOUNT))
        assertFalse(TokenStore.isLoggedIn())
        rule.onNodeWithText(s(R.string.settings_free_user)).assertExists()
        // Once deleted, the old credentials are refused by the server with status 403.
        assertEquals(403, (runBlocking { AuthApi.login("dee@x.cn", "secret1") } as CloudResult.Error).code)
    }
}

/*
 * Runs Settings' update check against local HTTP servers started through CloudStandIn, one server
 * per reported latest version, and reads each answer from the latest toast or from the update
 * dialog. CloudApiClient.baseUrl is pointed at each server, or at a bad path or a closed port,
 * before the tap. Every server started is stopped after each test. A further test checks that the
 * contact dialog copies the e-mail to the clipboard.
 */
package com.torlavik.lazyeyes.settings

import android.content.ClipboardManager
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.sun.net.httpserver.HttpServer
import com.torlavik.lazyeyes.MainActivity
import com.torlavik.lazyeyes.R
import com.torlavik.lazyeyes.data.cloud.CloudApiClient
import com.torlavik.stubs.CloudStandIn
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket

/** Check for update: each backend answer, and the contact dialog's e-mail copy. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1400dp")
class SettingsUpdateCheckTest {
    // A queued effect dispatcher, as on a device: the default unconfined one resumes the update check
    // on the IO thread, where Toast throws. It can't run scroll animations, hence the tall screen.
    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())
    /**
     * Holds every server started, so stop() can shut each one down after the test.
     */
    private val servers = mutableListOf<HttpServer>()

    @After
    fun stop() = servers.forEach { it.stop(0) }

    private fun s(id: Int, vararg a: Any) = rule.activity.getString(id, *a)
    private fun tap(id: Int) = rule.onNodeWithText(s(id)).performClick()
    /**
     * Returns the loopback base URL built from the port the server bound.
     */
    private fun backend(latest: String) =
        CloudStandIn.start(0, latest).also { servers += it }.let { "http://127.0.0.1:${it.address.port}" }

    private fun openSettings() {
        rule.onNodeWithText(s(R.string.privacy_consent_agree)).performClick()
        rule.onNodeWithText(s(R.string.nav_settings)).performClick()
    }

    @Test
    fun updateCheckAnswers() {
        openSettings()
        val same = backend("1.0.0")
        // Binds a free port and closes it at once, leaving nothing listening there, so connecting
        // fails.
        val closed = ServerSocket(0).use { it.localPort }
        // An equal version gives already-latest, so this case relies on the installed version name
        // being 1.0.0; an unknown path gives not-configured; a refused connection gives failed.
        for ((base, answer) in listOf(
            same to R.string.settings_already_latest,
            "$same/nope" to R.string.settings_check_update_not_configured,
            "http://127.0.0.1:$closed" to R.string.settings_check_update_failed,
        )) {
            CloudApiClient.baseUrl = base
            tap(R.string.settings_check_update)
            // The check finishes off the main thread, so this polls; each waitForIdle lets the
            // queued dispatcher deliver the result.
            rule.waitUntil(5000) { rule.waitForIdle(); ShadowToast.getTextOfLatestToast() == s(answer) }
        }
        // A newer latest version opens the update dialog, which names 9.9.9.
        CloudApiClient.baseUrl = backend("9.9.9")
        tap(R.string.settings_check_update)
        rule.waitUntil(5000) { rule.waitForIdle(); rule.onAllNodesWithText(s(R.string.settings_update_title)).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText(s(R.string.settings_about_version_format, "9.9.9")).assertExists()
    }

    @Test
    fun theInstalledVersionIsTheOneChecked() {
        // Setting the shadow package's versionName before Settings opens makes 9.9.9 both shown
        // and compared, so the check reports already-latest.
        val installed = shadowOf(rule.activity.packageManager).getInternalMutablePackageInfo(rule.activity.packageName)
        installed.versionName = "9.9.9"
        CloudApiClient.baseUrl = backend("9.9.9")
        openSettings()
        rule.onNodeWithText("9.9.9").assertExists()
        tap(R.string.settings_check_update)
        rule.waitUntil(5000) { rule.waitForIdle(); ShadowToast.getTextOfLatestToast() == s(R.string.settings_already_latest) }
    }

    @Test
    fun contactCopiesTheEmail() {
        openSettings()
        tap(R.string.settings_contact)
        rule.onNodeWithText(s(R.string.settings_copy_email)).performClick()
        // The primary clip's first item must hold the contact e-mail string.
        val clip = rule.activity.getSystemService(ClipboardManager::class.java)!!.primaryClip!!
        assertEquals(s(R.string.settings_contact_email), clip.getItemAt(0).text)
        assertEquals(s(R.string.settings_email_copied), ShadowToast.getTextOfLatestToast())
    }
}

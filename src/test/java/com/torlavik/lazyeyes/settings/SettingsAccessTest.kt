/*
 * Walks Settings through three account states. Logged out, the card shows the free user and offers
 * login. Once logged in with a nickname, the name shows. As a monthly VIP with 30, the VIP
 * description shows. Before membership, the reminder toggle is refused, shows a toast, opens login
 * or plan selection, and stays off.
 */
package com.torlavik.lazyeyes.settings

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.torlavik.lazyeyes.MainActivity
import com.torlavik.lazyeyes.R
import com.torlavik.lazyeyes.data.cloud.TokenStore
import com.torlavik.lazyeyes.data.legal.PrivacyConsentStore
import com.torlavik.lazyeyes.data.reminder.TrainingReminderStore
import com.torlavik.lazyeyes.data.service.SubscriptionService
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

/** Account card and the reminder's member gate for a logged-out, then logged-in non-member, then a member. */
@RunWith(AndroidJUnit4::class)
class SettingsAccessTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun s(id: Int, vararg a: Any) = rule.activity.getString(id, *a)
    private fun tap(id: Int) = rule.onNodeWithText(s(id)).performScrollTo().performClick()
    private fun shows(text: String) = rule.onNodeWithText(text).assertExists()
    private fun back() = rule.onNodeWithContentDescription("Back").performClick()

    /**
     * Resets toasts first, so an earlier toast cannot satisfy the assertion. It then checks the
     * refusal, the screen opened (screen), the return, and that the reminder stays disabled.
     */
    private fun reminderRefusedAndOpens(screen: Int) {
        ShadowToast.reset()
        tap(R.string.settings_daily_reminder)
        assertEquals(s(R.string.settings_reminder_vip_required), ShadowToast.getTextOfLatestToast())
        shows(s(screen))
        back()
        assertFalse(TrainingReminderStore.isEnabled())
    }

    @Test
    fun cardAndReminderGateFollowLoginAndMembership() {
        PrivacyConsentStore.accept()
        rule.onNodeWithText(s(R.string.nav_settings)).performClick()
        shows(s(R.string.settings_free_user))
        tap(R.string.settings_login_btn)
        shows(s(R.string.auth_welcome_title))
        back()
        reminderRefusedAndOpens(R.string.auth_welcome_title)

        // A saved token carrying a profile with a nickname logs in, and the card shows that name.
        TokenStore.save("token", "a@b.c", JSONObject().put("nickname", "Nick"))
        shows("Nick")
        // Logged in without VIP, the refusal now opens plan selection instead of login.
        reminderRefusedAndOpens(R.string.sub_select_plan)

        SubscriptionService.updateVip(true, "monthly", 30)
        // The description is formatted from the plan's display name and 30.
        shows(s(R.string.settings_vip_desc_format, s(R.string.plan_monthly), 30))
    }
}

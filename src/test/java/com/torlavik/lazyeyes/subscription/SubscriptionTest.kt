package com.torlavik.lazyeyes.subscription

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.alipay.sdk.app.PayTask
import com.torlavik.lazyeyes.MainActivity
import com.torlavik.lazyeyes.R
import com.torlavik.lazyeyes.cloud.StandIn
import com.torlavik.lazyeyes.data.cloud.CloudUserMessages
import com.torlavik.lazyeyes.data.cloud.CloudUserMessages.SuccessAction
import com.torlavik.lazyeyes.data.cloud.TokenStore
import com.torlavik.lazyeyes.data.service.SubscriptionService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The subscription screen, opened from Home's membership banner. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1400dp")
class SubscriptionTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    private val server by lazy { StandIn.start() }

    private fun s(id: Int) = rule.activity.getString(id)
    private fun tap(text: String) = rule.onNode(hasText(text) and hasClickAction()).performClick()
    private fun banner() = rule.onAllNodes(hasText(s(R.string.membership_title))).fetchSemanticsNodes()
    private fun pay(toast: String, button: Int = R.string.sub_continue) {
        tap(s(button))
        rule.waitUntil(5000) { rule.waitForIdle(); ShadowToast.getTextOfLatestToast() == toast }
    }

    private fun openPlans() {
        rule.onNodeWithText(s(R.string.membership_title)).performScrollTo().performClick()
        rule.waitUntil(5000) { rule.onAllNodes(hasText("年度会员")).fetchSemanticsNodes().isNotEmpty() }
    }

    private fun start(email: String? = null) {
        server
        email?.let { StandIn.user(it) }
        rule.onNodeWithText(s(R.string.privacy_consent_agree)).performClick()
        openPlans()
    }

    @After
    fun tearDown() {
        server.stop(0)
        TokenStore.clear()
        PayTask.resetForTest()
    }

    @Test
    fun loggedOutSeesPlansAgreementAndIsSentToLogin() {
        start()
        rule.onNodeWithText("年度会员").assertIsSelected()
        rule.onNodeWithText("月度会员").assertIsNotSelected()
        tap(s(R.string.sub_agree_link))
        rule.onNodeWithText(s(R.string.membership_agreement_header)).assertExists()
        // section 8 reads as one text, its privacy label a link in it
        rule.onNode(hasClickAction() and hasParent(hasText(s(R.string.membership_agreement_section_8_p1_prefix))), true)
            .performSemanticsAction(SemanticsActions.OnClick)
        assertEquals(s(R.string.legal_privacy_url), shadowOf(rule.activity).nextStartedActivity.dataString)
        tap("×")
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        openPlans() // system back went Home, not out of the app
        tap(s(R.string.sub_continue))
        rule.onNodeWithText(s(R.string.auth_welcome_title)).assertExists()
    }

    @Test
    fun memberOnlyAfterTickAndPaidAnswer() {
        start("eve@x.cn")
        pay("未找到可恢复的订阅", R.string.sub_restore)
        pay("请先勾选会员服务协议")
        rule.onNode(isToggleable()).performClick()
        pay("已取消支付")
        PayTask.answerPaidForTest("T42")
        pay(CloudUserMessages.successHint(SuccessAction.SUBSCRIBE))
        rule.waitUntil(5000) { banner().isEmpty() }
        assertTrue(SubscriptionService.state.value.isVip)
        rule.onNodeWithText(s(R.string.nav_home)).assertExists()
    }
}

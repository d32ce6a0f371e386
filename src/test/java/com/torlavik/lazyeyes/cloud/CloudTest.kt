/*
 * Exercises the cloud client and the payment wrapper directly, plus one refresh through
 * MainActivity that is triggered by consent. server is lazy, so tests that need it read it first;
 * tearDown stops it and starts it first if it was never touched. tearDown also clears TokenStore
 * and resets PayTask's test state so answers do not carry over. API results come in three shapes:
 * Success with data, Error with an HTTP code and message, and Failure when no response arrives.
 */
package com.torlavik.lazyeyes.cloud

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.alipay.sdk.app.PayTask
import com.torlavik.lazyeyes.MainActivity
import com.torlavik.lazyeyes.R
import com.torlavik.lazyeyes.data.cloud.CloudResult
import com.torlavik.lazyeyes.data.cloud.TokenStore
import com.torlavik.lazyeyes.data.cloud.api.AuthApi
import com.torlavik.lazyeyes.data.cloud.api.SubscribeApi
import com.torlavik.lazyeyes.data.cloud.pay.AlipayHelper
import com.torlavik.lazyeyes.data.service.SubscriptionService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class CloudTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    private val server by lazy { StandIn.start() }

    @After
    fun tearDown() {
        server.stop(0)
        TokenStore.clear()
        PayTask.resetForTest()
    }

    @Test
    fun clientGivesDataErrorStatusOrFailure() = runBlocking {
        // Reading the lazy property starts the server and sets the base URL before the first
        // request.
        server
        val plans = (SubscribeApi.getPlans() as CloudResult.Success).data
        assertEquals(5, plans.size)
        // single() throws unless exactly one plan carries a tag.
        assertEquals("yearly", plans.single { it.tag != null }.planId)
        // An unknown user is answered with an Error that has status 403 and the server's message;
        // equality compares both fields.
        assertEquals(CloudResult.Error(403, "邮箱或密码错误"), AuthApi.login("nobody@x.cn", "secret1"))
        server.stop(0)
        // With the server stopped, the request gets no response, so the result is a Failure rather
        // than an Error.
        assertTrue(SubscribeApi.getPlans() is CloudResult.Failure)
        // No token: refused before any request (a request would fail, the server is down).
        assertEquals(401, (SubscribeApi.getSubscription() as CloudResult.Error).code)
    }

    @Test
    fun alipayAnswersMapToCanceledOrPaid() = runBlocking {
        // With no paid answer prepared, PayTask's reply maps to Canceled.
        assertEquals(AlipayHelper.Result.Canceled, AlipayHelper.pay(rule.activity, "order"))
        PayTask.answerPaidForTest("T42")
        // A prepared paid answer carries its trade number through into Success.
        assertEquals(AlipayHelper.Result.Success("T42"), AlipayHelper.pay(rule.activity, "order"))
    }

    @Test
    fun membershipIsRefreshedOnceConsentIsGiven() {
        server
        // Registers the user and saves it as the app's session, so the subscription calls below
        // are authorised.
        StandIn.user("pay@x.cn")
        runBlocking {
            // Buys the monthly plan through the API alone; the UI is not involved.
            val order = (SubscribeApi.createOrder("monthly") as CloudResult.Success).data
            assertTrue(SubscribeApi.confirmPay(order.orderId, "T1") is CloudResult.Success)
        }
        // Membership state has not been refreshed yet, because consent has not been given.
        assertFalse(SubscriptionService.state.value.isVip)
        rule.onNodeWithText(rule.activity.getString(R.string.privacy_consent_agree)).performClick()
        // Agreeing to the privacy terms triggers the refresh; the test polls for up to 5 s until
        // it shows VIP.
        rule.waitUntil(5000) { SubscriptionService.state.value.isVip }
        // A freshly paid monthly plan leaves 30 days.
        assertEquals(30, SubscriptionService.state.value.remainingDays)
    }
}

/*
 * Builds the membership purchase screen on top of SubscriptionViewModel. It collects the view
 * model's UI state, renders a scrolling list of heading, member features, plans and legal text,
 * and pins an agreement checkbox with subscribe and restore buttons at the bottom. One-shot
 * signals in the state (a toast message, a login request, a completed purchase) are consumed by
 * LaunchedEffects that report back to the view model and then act. User actions flow the other
 * way, as calls to selectPlan, setAgreed, loadPlans, subscribe and restorePurchase. While a local
 * flag is set, the membership agreement replaces the whole screen.
 */
package com.torlavik.lazyeyes.ui.subscription

import android.app.Activity
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AllInclusive
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material.icons.filled.SupportAgent
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.torlavik.lazyeyes.R
import com.torlavik.lazyeyes.ui.legal.ClickableLegalText
import com.torlavik.lazyeyes.ui.legal.MembershipAgreementScreen
import com.torlavik.lazyeyes.ui.theme.DarkGold
import com.torlavik.lazyeyes.ui.theme.Gold
import com.torlavik.lazyeyes.ui.theme.LightGoldBg
import com.torlavik.lazyeyes.ui.theme.PrimaryDark
import com.torlavik.lazyeyes.ui.theme.TextSecondary

/**
 * A fixed list of member benefits shown in the gold box. Each entry is an icon with title and
 * description string resources, and FeatureRow draws them in this order.
 */
private val memberFeatures = listOf(
    MemberFeature(Icons.Default.LockOpen, R.string.sub_feature_unlock, R.string.sub_feature_unlock_desc),
    MemberFeature(Icons.Default.AllInclusive, R.string.sub_feature_unlimited, R.string.sub_feature_unlimited_desc),
    MemberFeature(Icons.Default.Block, R.string.sub_feature_no_ads, R.string.sub_feature_no_ads_desc),
    MemberFeature(Icons.Default.SupportAgent, R.string.sub_feature_support, R.string.sub_feature_support_desc),
)

@Composable
fun SubscriptionScreen(
    onBack: () -> Unit,
    onOpenLogin: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: SubscriptionViewModel = viewModel(),
) {
    // collectAsState recomposes the screen whenever the view model emits a new UI state.
    val state by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    // rememberSaveable keeps the agreement screen open across configuration changes such as
    // rotation.
    var showAgreement by rememberSaveable { mutableStateOf(false) }

    // The effect is keyed on the message, so it runs again only when the message value changes. A
    // null message returns at once; otherwise the effect shows the toast and then calls
    // onToastShown.
    LaunchedEffect(state.toastMessage) {
        val msg = state.toastMessage ?: return@LaunchedEffect
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        viewModel.onToastShown()
    }
    // This runs when needLogin changes. When it turns true, the view model is told first, and then
    // onOpenLogin navigates away.
    LaunchedEffect(state.needLogin) {
        if (state.needLogin) {
            viewModel.onNeedLoginHandled()
            onOpenLogin()
        }
    }
    // A finished purchase is reported back to the view model first, and then the screen closes
    // through onBack.
    LaunchedEffect(state.isPurchased) {
        if (state.isPurchased) {
            viewModel.onPurchaseHandled()
            onBack()
        }
    }

    // Back closes the agreement screen first if it is open, and only otherwise leaves the
    // subscription screen. It is registered before the early return below, so it stays active
    // while the agreement is shown.
    BackHandler { if (showAgreement) showAgreement = false else onBack() }
    // The early return replaces the whole screen with the agreement. The effects above remain in
    // composition, so toasts and navigation signals still fire in the meantime.
    if (showAgreement) {
        MembershipAgreementScreen(onBack = { showAgreement = false })
        return
    }

    val plans = state.plans
    // The item content receives the plan list, the state and selectPlan, and the plans items below
    // invoke it with each index.
    val planContent = PlanItemContent(plans, state, viewModel::selectPlan)

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(Color(0xFFF5F6FA))
            .statusBarsPadding(),
    ) {
        IconButton(onClick = onBack, modifier = Modifier.padding(4.dp)) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Color(0xFF1A1A2E))
        }
        // weight(1f) lets the list fill the height left above the bottom action bar, so the bar
        // stays pinned while the list scrolls.
        LazyColumn(
            modifier = Modifier.weight(1f).fillMaxWidth().padding(horizontal = 16.dp),
        ) {
            // The heading, the feature box and the plan title form one list item, so they scroll
            // as a block.
            item {
                Text(
                    stringResource(R.string.sub_heading_line1),
                    color = DarkGold,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                )
                Text(
                    stringResource(R.string.sub_heading_line2),
                    modifier = Modifier.padding(top = 4.dp, bottom = 16.dp),
                    color = TextSecondary,
                    fontSize = 14.sp,
                )
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(LightGoldBg, RoundedCornerShape(14.dp))
                        .padding(14.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    Text(
                        stringResource(R.string.sub_exclusive_features_title),
                        color = DarkGold,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    memberFeatures.forEach { FeatureRow(it) }
                }
                Text(
                    stringResource(R.string.sub_select_plan),
                    modifier = Modifier.padding(top = 20.dp, bottom = 6.dp),
                    color = Color(0xFF1A1A2E),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            when {
                // Loading takes precedence over an error message, and the plan cards appear only
                // when neither is set.
                state.isLoading -> item {
                    Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(color = Gold)
                    }
                }
                // Tapping the error message loads the plans again.
                state.errorMessage != null -> item {
                    Text(
                        state.errorMessage.orEmpty(),
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { viewModel.loadPlans() }
                            .padding(24.dp),
                        color = TextSecondary,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center,
                    )
                }
                else -> items(
                    count = plans.size,
                    key = PlansItemKey({ (it as PlanUi).id }, plans),
                    contentType = PlansItemContentType(PlansDefaultContentType, plans),
                ) { index -> planContent(this, index) }
            }
            // The legal footer is always the last list item, after the spinner, the error text or
            // the plans.
            item {
                ClickableLegalText(
                    message = stringResource(R.string.sub_terms_hint),
                    termsLabel = stringResource(R.string.sub_terms),
                    privacyLabel = stringResource(R.string.sub_privacy),
                    modifier = Modifier.padding(vertical = 12.dp),
                )
            }
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(horizontal = 16.dp, vertical = 10.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The checkbox and the prefix text both toggle agreed through setAgreed. The link
                // text beside them opens the agreement screen instead.
                Checkbox(
                    checked = state.agreed,
                    onCheckedChange = viewModel::setAgreed,
                    colors = CheckboxDefaults.colors(checkedColor = Gold),
                )
                Text(
                    stringResource(R.string.sub_agree_prefix),
                    modifier = Modifier.clickable { viewModel.setAgreed(!state.agreed) },
                    color = TextSecondary,
                    fontSize = 13.sp,
                )
                Text(
                    stringResource(R.string.sub_agree_link),
                    modifier = Modifier.clickable { showAgreement = true },
                    color = PrimaryDark,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                )
            }
            // The subscribe click reaches the view model only when the local context is an
            // Activity, and otherwise does nothing. The button's enabled state follows
            // isProcessing alone, not agreed.
            Button(
                onClick = { (context as? Activity)?.let { viewModel.subscribe(it) } },
                enabled = !state.isProcessing,
                modifier = Modifier.fillMaxWidth().height(48.dp),
                shape = RoundedCornerShape(24.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Gold, contentColor = Color.White),
            ) {
                // While processing, a small white spinner and the processing label replace the
                // continue label.
                if (state.isProcessing) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(18.dp).padding(end = 2.dp),
                        color = Color.White,
                        strokeWidth = 2.dp,
                    )
                    Text(stringResource(R.string.sub_processing), modifier = Modifier.padding(start = 8.dp))
                } else {
                    Text(stringResource(R.string.sub_continue), fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                }
            }
            // Restore is also disabled during processing, so this screen cannot start a purchase
            // and a restore at the same time.
            TextButton(
                onClick = viewModel::restorePurchase,
                enabled = !state.isProcessing,
                modifier = Modifier.align(Alignment.CenterHorizontally),
            ) {
                Text(stringResource(R.string.sub_restore), color = TextSecondary, fontSize = 13.sp)
            }
        }
    }
}

/**
 * Draws one benefit: a 24dp gold icon beside its title, with a smaller grey description below the
 * title.
 */
@Composable
private fun FeatureRow(feature: MemberFeature) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(feature.icon, contentDescription = null, tint = Gold, modifier = Modifier.size(24.dp))
        Column(modifier = Modifier.padding(start = 12.dp)) {
            Text(stringResource(feature.titleRes), color = Color(0xFF1A1A2E), fontSize = 14.sp, fontWeight = FontWeight.Medium)
            Text(stringResource(feature.descRes), color = TextSecondary, fontSize = 12.sp)
        }
    }
}

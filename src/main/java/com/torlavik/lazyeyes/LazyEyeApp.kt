/*
 * Gates the app behind privacy consent, then routes between full-screen views and a tabbed
 * scaffold. LazyEyeApp reads consent from PrivacyConsentStore and keeps every navigation flag in
 * saveable state. It passes those flags down with setter lambdas to LazyEyeMainContent, which
 * picks exactly one screen to show. Child screens only flip flags through callbacks, so clearing a
 * flag reveals whatever is next in the precedence order.
 */
package com.torlavik.lazyeyes

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.torlavik.lazyeyes.data.cloud.TokenStore
import com.torlavik.lazyeyes.data.legal.PrivacyConsentStore
import com.torlavik.lazyeyes.data.service.SubscriptionService
import com.torlavik.lazyeyes.ui.account.AccountScreen
import com.torlavik.lazyeyes.ui.auth.AuthScreen
import com.torlavik.lazyeyes.ui.courses.TrainingCoursesScreen
import com.torlavik.lazyeyes.ui.games.GameHost
import com.torlavik.lazyeyes.ui.help.HelpScreen
import com.torlavik.lazyeyes.ui.home.HomeScreen
import com.torlavik.lazyeyes.ui.legal.PrivacyConsentDialog
import com.torlavik.lazyeyes.ui.legal.finishAppOnDecline
import com.torlavik.lazyeyes.ui.navigation.LazyEyeBottomBar
import com.torlavik.lazyeyes.ui.navigation.MainTab
import com.torlavik.lazyeyes.ui.settings.SettingsScreen
import com.torlavik.lazyeyes.ui.subscription.SubscriptionScreen

@Composable
fun LazyEyeApp() {
    val context = LocalContext.current
    // Recomposes whenever hasAccepted emits, switching between the consent gate and the main
    // content.
    val hasPrivacyConsent by PrivacyConsentStore.hasAccepted.collectAsState()
    var selectedTab by rememberSaveable { mutableStateOf(MainTab.Home) }
    // Null means no game is open; any course id makes GameHost take over the whole screen.
    var activeGameId by rememberSaveable { mutableStateOf<String?>(null) }
    var showCoursesScreen by rememberSaveable { mutableStateOf(false) }
    var showSubscriptionScreen by rememberSaveable { mutableStateOf(false) }
    var showAuthScreen by rememberSaveable { mutableStateOf(false) }
    var showAccountScreen by rememberSaveable { mutableStateOf(false) }

    // Keyed only on consent, so it runs at first composition and again when consent changes; a
    // later login does not retrigger this refresh.
    LaunchedEffect(hasPrivacyConsent) {
        if (hasPrivacyConsent && TokenStore.isLoggedIn()) {
            SubscriptionService.refresh()
        }
    }

    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        if (hasPrivacyConsent) {
            LazyEyeMainContent(
                tab = selectedTab,
                onSelectedTabChange = { selectedTab = it },
                activeGameId = activeGameId,
                onActiveGameIdChange = { activeGameId = it },
                showCoursesScreen = showCoursesScreen,
                onShowCoursesScreenChange = { showCoursesScreen = it },
                showSubscriptionScreen = showSubscriptionScreen,
                onShowSubscriptionScreenChange = { showSubscriptionScreen = it },
                showAuthScreen = showAuthScreen,
                onShowAuthScreenChange = { showAuthScreen = it },
                showAccountScreen = showAccountScreen,
                onShowAccountScreenChange = { showAccountScreen = it },
            )
        } else {
            // Blank backdrop so no app content is visible behind the consent dialog.
            Box(modifier = Modifier.fillMaxSize().background(Color.White))
        }

        if (!hasPrivacyConsent) {
            // Declared after the content inside the Box, so it is layered on top of it. If the
            // context is not an Activity, the safe cast passes null to finishAppOnDecline.
            PrivacyConsentDialog(
                onAgree = { PrivacyConsentStore.accept() },
                onDisagree = { finishAppOnDecline(context as? Activity) }
            )
        }
    }
}

@Composable
private fun LazyEyeMainContent(
    tab: MainTab,
    onSelectedTabChange: (MainTab) -> Unit,
    activeGameId: String?,
    onActiveGameIdChange: (String?) -> Unit,
    showCoursesScreen: Boolean,
    onShowCoursesScreenChange: (Boolean) -> Unit,
    showSubscriptionScreen: Boolean,
    onShowSubscriptionScreenChange: (Boolean) -> Unit,
    showAuthScreen: Boolean,
    onShowAuthScreenChange: (Boolean) -> Unit,
    showAccountScreen: Boolean,
    onShowAccountScreenChange: (Boolean) -> Unit,
) {
    // Full-screen views take precedence over the tabbed scaffold, in this order.
    if (activeGameId != null) {
        // Ranks above every other flag; onExit only clears the id, so the user returns to
        // whichever lower flag is still set.
        GameHost(
            courseId = activeGameId,
            onExit = { onActiveGameIdChange(null) },
        )
        // Returning early skips the later checks and the scaffold, so only one full-screen view is
        // composed.
        return
    }
    if (showAccountScreen) {
        AccountScreen(
            onBack = { onShowAccountScreenChange(false) },
        )
        return
    }
    if (showAuthScreen) {
        AuthScreen(
            onBack = { onShowAuthScreenChange(false) },
        )
        return
    }
    if (showSubscriptionScreen) {
        // onOpenLogin clears the subscription flag before raising auth. Auth already ranks higher,
        // but without the clear, backing out of auth would show the subscription screen again.
        SubscriptionScreen(
            onBack = { onShowSubscriptionScreenChange(false) },
            onOpenLogin = {
                onShowSubscriptionScreenChange(false)
                onShowAuthScreenChange(true)
            },
        )
        return
    }
    if (showCoursesScreen) {
        // Opening a game here leaves showCoursesScreen true. Because of that, exiting the game
        // returns to the course list rather than the tabs.
        TrainingCoursesScreen(
            onBack = { onShowCoursesScreenChange(false) },
            onOpenGame = { courseId: String -> onActiveGameIdChange(courseId) },
            onOpenSubscription = { onShowSubscriptionScreenChange(true) },
            onOpenLogin = { onShowAuthScreenChange(true) },
        )
        return
    }
    // Zero content insets mean innerPadding reflects only the bottom bar; the screens themselves
    // receive no system-bar padding from the Scaffold.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        bottomBar = { LazyEyeBottomBar(selected = tab, onSelectedChange = onSelectedTabChange) },
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) { innerPadding ->
        when (tab) {
            // onStartGame sets only activeGameId and leaves the tab unchanged. For example,
            // starting a course from Home and then exiting the game lands back on the Home tab.
            MainTab.Home -> HomeScreen(
                modifier = Modifier.padding(innerPadding),
                onNavigateToCourses = { onShowCoursesScreenChange(true) },
                onNavigateToSubscription = { onShowSubscriptionScreenChange(true) },
                onNavigateToLogin = { onShowAuthScreenChange(true) },
                onStartGame = { courseId ->
                    onActiveGameIdChange(courseId)
                },
            )
            MainTab.Help -> HelpScreen(modifier = Modifier.padding(innerPadding))
            // Each callback here raises one full-screen flag. The selected tab is kept, so
            // clearing that flag returns to Settings.
            MainTab.Settings -> SettingsScreen(
                modifier = Modifier.padding(innerPadding),
                onLoginClick = { onShowAuthScreenChange(true) },
                onUpgradeClick = { onShowSubscriptionScreenChange(true) },
                onAccountClick = { onShowAccountScreenChange(true) },
            )
        }
    }
}

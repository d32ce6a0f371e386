package com.torlavik.lazyeyes

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start: MainActivity comes up behind the privacy consent dialog. Run alone
 * (`mvn -B test -Dtest=AppStartTest`) it prints the screen's text and writes target/screens/start.png.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun startShowsPrivacyConsentDialog() {
        // Reading the title from the activity's resources keeps the check working whatever the
        // device locale is.
        rule.onNodeWithText(rule.activity.getString(R.string.privacy_consent_title)).assertIsDisplayed()
        println("Screen text:\n  " + ScreenCapture.text(rule).joinToString("\n  "))
        // The path is relative to the working directory, so the PNG lands under target only when
        // the run starts from the module root.
        ScreenCapture.screenshot(rule.activity, File("target/screens/start.png"))
    }
}

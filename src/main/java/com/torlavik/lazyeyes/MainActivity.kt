package com.torlavik.lazyeyes

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.torlavik.lazyeyes.data.cloud.AuthSession
import com.torlavik.lazyeyes.data.cloud.CloudApiClient
import com.torlavik.lazyeyes.data.cloud.TokenStore
import com.torlavik.lazyeyes.data.legal.PrivacyConsentStore
import com.torlavik.lazyeyes.data.reminder.TrainingReminderStore
import com.torlavik.lazyeyes.data.service.GameCountService

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CloudApiClient.init(this)
        TokenStore.init(this)
        GameCountService.init(this)
        PrivacyConsentStore.init(this)
        TrainingReminderStore.init(this)
        AuthSession.refresh()
        setContent { LazyEyeApp() }
    }
}

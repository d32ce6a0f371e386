package com.torlavik.lazyeyes.ui.auth

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.torlavik.lazyeyes.ui.theme.TextSecondary

/** Leading icons shared by the auth screen text fields. */
object ComposableSingletons {
    /**
     * Each lambda is a single shared instance, so passing it as a leading icon never allocates a
     * new lambda on recomposition. The content description is null, so screen readers skip these
     * decorative icons.
     */
    val emailIcon: @Composable () -> Unit = { Icon(Icons.Default.Email, null, Modifier.size(18.dp), TextSecondary) }
    val passwordIcon: @Composable () -> Unit = { Icon(Icons.Default.Lock, null, Modifier.size(18.dp), TextSecondary) }
    /**
     * Identical to passwordIcon and draws the same 18dp lock, but it is a separate instance, so it
     * is not equal to passwordIcon by reference.
     */
    val registerPasswordIcon: @Composable () -> Unit = { Icon(Icons.Default.Lock, null, Modifier.size(18.dp), TextSecondary) }
    val resetEmailIcon: @Composable () -> Unit = { Icon(Icons.Default.Email, null, Modifier.size(18.dp), TextSecondary) }
    val confirmPasswordIcon: @Composable () -> Unit = { Icon(Icons.Default.Lock, null, Modifier.size(18.dp), TextSecondary) }
    val newPasswordIcon: @Composable () -> Unit = { Icon(Icons.Default.Lock, null, Modifier.size(18.dp), TextSecondary) }
    val verifyCodeIcon: @Composable () -> Unit = { Icon(Icons.Default.Lock, null, Modifier.size(18.dp), TextSecondary) }
}

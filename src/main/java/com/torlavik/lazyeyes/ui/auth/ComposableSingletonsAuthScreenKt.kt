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
object ComposableSingletonsAuthScreenKt {
    /**
     * Each lambda is a single shared instance, so passing it as a leading icon never allocates a
     * new lambda on recomposition. The content description is null, so screen readers skip these
     * decorative icons.
     */
    val emailIcon1: @Composable () -> Unit = { Icon(Icons.Default.Email, null, Modifier.size(18.dp), TextSecondary) }
    val lockIcon1: @Composable () -> Unit = { Icon(Icons.Default.Lock, null, Modifier.size(18.dp), TextSecondary) }
    /**
     * Identical to lockIcon1 and draws the same 18dp lock, but it is a separate instance, so it is
     * not equal to lockIcon1 by reference.
     */
    val lockIcon2: @Composable () -> Unit = { Icon(Icons.Default.Lock, null, Modifier.size(18.dp), TextSecondary) }
    val emailIcon2: @Composable () -> Unit = { Icon(Icons.Default.Email, null, Modifier.size(18.dp), TextSecondary) }
    val lockIcon3: @Composable () -> Unit = { Icon(Icons.Default.Lock, null, Modifier.size(18.dp), TextSecondary) }
    val lockIcon4: @Composable () -> Unit = { Icon(Icons.Default.Lock, null, Modifier.size(18.dp), TextSecondary) }
    val lockIcon5: @Composable () -> Unit = { Icon(Icons.Default.Lock, null, Modifier.size(18.dp), TextSecondary) }
}

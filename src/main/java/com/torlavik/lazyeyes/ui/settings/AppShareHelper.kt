/*
 * Opens the system share sheet with the app's share message and link joined as plain text, and
 * shows a short toast if the chooser cannot be started.
 */
package com.torlavik.lazyeyes.ui.settings

import android.content.Context
import android.content.Intent
import android.widget.Toast

import com.torlavik.lazyeyes.R

object AppShareHelper {
    fun shareApp(context: Context) {
        val text = context.getString(R.string.settings_share_message) + "\n" +
            context.getString(R.string.settings_share_url)
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
        }
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the given context is not an
        // Activity.
        val chooser = Intent.createChooser(send, context.getString(R.string.settings_share_chooser_title))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(chooser)
        } catch (e: Exception) {
            Toast.makeText(context, context.getString(R.string.settings_share_failed), Toast.LENGTH_SHORT).show()
        }
    }
}

/*
 * Opens legal documents in another app by turning each into its URL string resource and firing a
 * view intent.
 */
package com.torlavik.lazyeyes.ui.legal

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.torlavik.lazyeyes.R

object LegalDocumentOpener {
    fun open(context: Context, document: LegalDocument) {
        val url = when (document) {
            LegalDocument.Terms -> context.getString(R.string.legal_terms_url)
            LegalDocument.Privacy -> context.getString(R.string.legal_privacy_url)
        }
        openUrl(context, url)
    }

    fun openUrl(context: Context, url: String) {
        // Any failure to launch, such as no app for the URL, shows a short toast instead of
        // crashing.
        runCatching {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                    // Android requires this flag to start an activity from a context that is not
                    // an Activity.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                },
            )
        }.onFailure {
            Toast.makeText(
                context,
                R.string.legal_open_failed,
                Toast.LENGTH_SHORT,
            ).show()
        }
    }
}

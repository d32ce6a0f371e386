/*
 * Gathers what a test can see on screen under Robolectric. text() walks every Compose semantics
 * root in the unmerged tree, depth first, and collects Text and EditableText values in visit
 * order. screenshot() copies the activity window into a bitmap. If the latest dialog is still
 * showing, it dims that bitmap and draws the dialog window's own copy centred on it, then writes a
 * PNG. Both are stateless; copy() idles the main looper so the PixelCopy request has finished
 * before the bitmap is used.
 */
package com.torlavik.lazyeyes

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.Window
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.ComposeTestRule
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** What a person would see: every text on screen (dialogs included) and a PNG of the windows. */
object ScreenCapture {

    fun text(rule: ComposeTestRule): List<String> {
        val out = mutableListOf<String>()
        fun walk(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
            node.config.getOrNull(SemanticsProperties.EditableText)?.let { out += it.text }
            node.children.forEach(::walk)
        }
        // With atLeastOneRootRequired false, a screen with no Compose root yields an empty list
        // instead of an error.
        rule.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes(atLeastOneRootRequired = false).forEach(::walk)
        return out
    }

    fun screenshot(activity: Activity, file: File) {
        val base = copy(activity.window)
        val dialog = ShadowDialog.getLatestDialog()
        if (dialog != null && dialog.isShowing) {
            val canvas = Canvas(base)
            // A translucent black layer dims the activity beneath the dialog, as a modal scrim
            // would.
            canvas.drawColor(0x99000000.toInt())
            val top = copy(dialog.window!!)
            // Centring example: a 1080×1920 base and an 800×600 dialog put the dialog's top-left
            // corner at (140, 660).
            canvas.drawBitmap(top, ((base.width - top.width) / 2).toFloat(), ((base.height - top.height) / 2).toFloat(), null)
        }
        // Creates target/screens or any other missing parent directory first, so outputStream does
        // not fail on a fresh checkout.
        file.parentFile?.mkdirs()
        file.outputStream().use { base.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun copy(window: Window): Bitmap {
        val view = window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        PixelCopy.request(window, bitmap, {}, Handler(Looper.getMainLooper()))
        // PixelCopy reports through a handler on the main looper, so that looper is drained here
        // before the bitmap is returned.
        shadowOf(Looper.getMainLooper()).idle()
        return bitmap
    }
}

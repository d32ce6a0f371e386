/*
 * Renders a legal notice whose terms and privacy labels show as link-styled text, and opens the
 * matching document on tap. Taps map back to a label by character offset, which matches the
 * message because every character of it is appended in order.
 */
package com.torlavik.lazyeyes.ui.legal

import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.torlavik.lazyeyes.ui.theme.PrimaryDark

@Composable
fun ClickableLegalText(
    message: String,
    termsLabel: String,
    privacyLabel: String,
    modifier: Modifier = Modifier,
    baseColor: Color = Color(0xFF9CA3AF),
    linkColor: Color = PrimaryDark,
    fontSize: TextUnit = 12.sp,
    lineHeight: TextUnit = 18.sp,
) {
    // Read here because the click handler isn't composable and can't read LocalContext itself.
    val context = LocalContext.current
    val linkLabels = listOf(termsLabel, privacyLabel)
    // Splits the message into plain segments and link-styled label segments.
    val annotated = buildAnnotatedString {
        var cursor = 0
        while (cursor < message.length) {
            // The earliest label at or after the cursor wins, and labels that aren't found give -1
            // and are dropped. For "Read Terms and Privacy", cursor 0 finds Terms at 5 and Privacy
            // at 15, so Terms wins.
            val nextMatch = linkLabels
                .map { label -> label to message.indexOf(label, cursor) }
                .filter { (_, index) -> index >= 0 }
                .minByOrNull { (_, index) -> index }

            // No label is left, so the rest of the message goes out as plain text.
            if (nextMatch == null) {
                withStyle(SpanStyle(color = baseColor, fontSize = fontSize)) {
                    append(message.substring(cursor))
                }
                break
            }

            val (label, startIndex) = nextMatch
            withStyle(SpanStyle(color = baseColor, fontSize = fontSize)) {
                append(message.substring(cursor, startIndex))
            }
            withStyle(
                SpanStyle(
                    color = linkColor,
                    fontSize = fontSize,
                    fontWeight = FontWeight.Medium,
                ),
            ) {
                append(label)
            }
            // In the example the cursor moves to 10, then Privacy at 15 takes it to 22, the
            // message length, which ends the loop.
            cursor = startIndex + label.length
        }
    }

    ClickableText(
        text = annotated,
        modifier = modifier,
        style = TextStyle(lineHeight = lineHeight),
        onClick = { offset ->
            // Opens the document whose label's first occurrence contains the tapped offset.
            linkLabels.forEach { label ->
                val start = message.indexOf(label)
                // Only each label's first occurrence in the message reacts to taps.
                if (start >= 0 && offset in start until start + label.length) {
                    when (label) {
                        termsLabel -> LegalDocumentOpener.open(context, LegalDocument.Terms)
                        privacyLabel -> LegalDocumentOpener.open(context, LegalDocument.Privacy)
                    }
                    // Stops at the first hit so one tap opens at most one document.
                    return@ClickableText
                }
            }
        },
    )
}

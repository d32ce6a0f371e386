/*
 * Renders the membership agreement as a full-screen Compose page: a fixed header row with a round
 * close control that calls onBack, a thin divider, then a scrolling column of titles and
 * paragraphs read from string resources in a fixed order. Two private composables give section
 * titles and plain paragraphs their shared look. A second paragraph overload turns one span inside
 * a paragraph into a link; it is used once, to call LegalDocumentOpener.open with
 * LegalDocument.Privacy. The screen keeps no state of its own beyond the remembered scroll
 * position, and leaving the screen is left entirely to the caller through onBack.
 */
package com.torlavik.lazyeyes.ui.legal

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torlavik.lazyeyes.R
import com.torlavik.lazyeyes.ui.theme.PrimaryDark
import com.torlavik.lazyeyes.ui.theme.TextSecondary

/**
 * Shows the whole agreement; onBack runs only when the close circle is tapped, and the caller's
 * modifier is applied only to the outer column. Screen order is call order below, so adding a
 * paragraph means adding a string resource and a call in the right place.
 */
@Composable
fun MembershipAgreementScreen(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Read here so the link lambda for the privacy paragraph can pass the current Context to the
    // opener.
    val context = LocalContext.current
    // rememberScrollState is saveable, so the reading position survives recomposition and
    // configuration changes.
    val scrollState = rememberScrollState()

    // background comes before statusBarsPadding, so the grey fill extends under the status bar
    // while the header starts below it.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(Color(0xFFF5F7FA))
            .statusBarsPadding(),
    ) {
        // The header sits outside the scrolling column, so it stays fixed while the agreement text
        // scrolls beneath it.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // clip comes before clickable, so the press ripple is drawn as a 40dp circle rather
            // than a square.
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clip(CircleShape)
                    .clickable(onClick = onBack),
                contentAlignment = Alignment.Center,
            ) {
                // The multiplication sign serves as the close glyph; it has no content description
                // of its own.
                Text("\u00d7", color = Color(0xFF333333), fontSize = 28.sp, fontWeight = FontWeight.Light)
            }
            // weight(1f) gives the title all the width left between the 40dp close box and the
            // 40dp spacer, so centred text lands in the middle of the row.
            Text(
                stringResource(R.string.membership_agreement_header),
                modifier = Modifier.weight(1f),
                color = Color(0xFF333333),
                fontSize = 17.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
            )
            // Same width as the close box; without it the centred title would sit 20dp right of
            // the row's centre.
            Spacer(Modifier.size(40.dp))
        }
        HorizontalDivider(thickness = 0.5.dp, color = Color(0xFFE0E0E0))

        // padding is applied after verticalScroll, so it lies inside the scrolled content; the
        // 40dp bottom gap scrolls into view with the last lines instead of being fixed space.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState)
                .padding(horizontal = 20.dp)
                .padding(top = 20.dp, bottom = 40.dp),
        ) {
            Text(
                stringResource(R.string.membership_agreement_main_title),
                modifier = Modifier.fillMaxWidth(),
                color = Color(0xFF333333),
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )
            // The 20dp bottom padding separates the date from the first welcome paragraph.
            Text(
                stringResource(R.string.membership_agreement_effective_date),
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp, bottom = 20.dp),
                color = TextSecondary,
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
            )

            // Welcome paragraphs come before any numbered section and get no title.
            AgreementParagraph(stringResource(R.string.membership_agreement_welcome_1))
            AgreementParagraph(stringResource(R.string.membership_agreement_welcome_2))

            // Each section is one title followed by its paragraphs; sections differ only in how
            // many paragraph resources they list.
            AgreementSectionTitle(stringResource(R.string.membership_agreement_section_1_title))
            AgreementParagraph(stringResource(R.string.membership_agreement_section_1_p1))
            AgreementParagraph(stringResource(R.string.membership_agreement_section_1_p2))

            AgreementSectionTitle(stringResource(R.string.membership_agreement_section_2_title))
            AgreementParagraph(stringResource(R.string.membership_agreement_section_2_p1))
            AgreementParagraph(stringResource(R.string.membership_agreement_section_2_p2))
            AgreementParagraph(stringResource(R.string.membership_agreement_section_2_p3))
            AgreementParagraph(stringResource(R.string.membership_agreement_section_2_p4))
            AgreementParagraph(stringResource(R.string.membership_agreement_section_2_p5))
            AgreementParagraph(stringResource(R.string.membership_agreement_section_2_p6))
            AgreementParagraph(stringResource(R.string.membership_agreement_section_2_p7))
            AgreementParagraph(stringResource(R.string.membership_agreement_section_2_p8))
            AgreementParagraph(stringResource(R.string.membership_agreement_section_2_p9))
            AgreementParagraph(stringResource(R.string.membership_agreement_section_2_p10))
            AgreementParagraph(stringResource(R.string.membership_agreement_section_2_p11))
            AgreementParagraph(stringResource(R.string.membership_agreement_section_2_p12))

            AgreementSectionTitle(stringResource(R.string.membership_agreement_section_3_title))
            AgreementParagraph(stringResource(R.string.membership_agreement_section_3_p1))
            AgreementParagraph(stringResource(R.string.membership_agreement_section_3_p2))
            AgreementParagraph(stringResource(R.string.membership_agreement_section_3_p3))
            AgreementParagraph(stringResource(R.string.membership_agreement_section_3_p4))
            AgreementParagraph(stringResource(R.string.membership_agreement_section_3_p5))

            AgreementSectionTitle(stringResource(R.string.membership_agreement_section_4_title))
            AgreementParagraph(stringResource(R.string.membership_agreement_section_4_p1))
            AgreementParagraph(stringResource(R.string.membership_agreement_section_4_p2))
            AgreementParagraph(stringResource(R.string.membership_agreement_section_4_p3))
            AgreementParagraph(stringResource(R.string.membership_agreement_section_4_p4))
            AgreementParagraph(stringResource(R.string.membership_agreement_section_4_p5))
            AgreementParagraph(stringResource(R.string.membership_agreement_section_4_p6))

            AgreementSectionTitle(stringResource(R.string.membership_agreement_section_5_title))
            AgreementParagraph(stringResource(R.string.membership_agreement_section_5_p1))
            AgreementParagraph(stringResource(R.string.membership_agreement_section_5_p2))
            AgreementParagraph(stringResource(R.string.membership_agreement_section_5_p3))
            AgreementParagraph(stringResource(R.string.membership_agreement_section_5_p4))
            AgreementParagraph(stringResource(R.string.membership_agreement_section_5_p5))
            AgreementParagraph(stringResource(R.string.membership_agreement_section_5_p6))
            AgreementParagraph(stringResource(R.string.membership_agreement_section_5_p7))
            AgreementParagraph(stringResource(R.string.membership_agreement_section_5_p8))

            AgreementSectionTitle(stringResource(R.string.membership_agreement_section_6_title))
            AgreementParagraph(stringResource(R.string.membership_agreement_section_6_p1))
            AgreementParagraph(stringResource(R.string.membership_agreement_section_6_p2))
            AgreementParagraph(stringResource(R.string.membership_agreement_section_6_p3))
            AgreementParagraph(stringResource(R.string.membership_agreement_section_6_p4))
            AgreementParagraph(stringResource(R.string.membership_agreement_section_6_p5))
            AgreementParagraph(stringResource(R.string.membership_agreement_section_6_p6))
            AgreementParagraph(stringResource(R.string.membership_agreement_section_6_p7))

            AgreementSectionTitle(stringResource(R.string.membership_agreement_section_7_title))
            AgreementParagraph(stringResource(R.string.membership_agreement_section_7_p1))
            AgreementParagraph(stringResource(R.string.membership_agreement_section_7_p2))

            AgreementSectionTitle(stringResource(R.string.membership_agreement_section_8_title))
            // The privacy link works only if the auth_privacy string appears word for word inside
            // the prefix string; otherwise this paragraph shows as plain text with no link.
            AgreementParagraph(
                text = stringResource(R.string.membership_agreement_section_8_p1_prefix),
                linkText = stringResource(R.string.auth_privacy),
                onLinkClick = remember(context) {
                    { LegalDocumentOpener.open(context, LegalDocument.Privacy) }
                },
            )
            AgreementParagraph(stringResource(R.string.membership_agreement_section_8_p2))

            AgreementSectionTitle(stringResource(R.string.membership_agreement_section_9_title))
            AgreementParagraph(stringResource(R.string.membership_agreement_section_9_p1))
            AgreementParagraph(stringResource(R.string.membership_agreement_section_9_p2))
            AgreementParagraph(stringResource(R.string.membership_agreement_section_9_p3))
            AgreementParagraph(stringResource(R.string.membership_agreement_section_9_p4))
            AgreementParagraph(stringResource(R.string.membership_agreement_section_9_p5))
            AgreementParagraph(stringResource(R.string.membership_agreement_section_9_p6))

            AgreementSectionTitle(stringResource(R.string.membership_agreement_section_10_title))
            AgreementParagraph(stringResource(R.string.membership_agreement_section_10_p1))
            AgreementParagraph(stringResource(R.string.membership_agreement_section_10_p2))

            AgreementSectionTitle(stringResource(R.string.membership_agreement_section_11_title))
            AgreementParagraph(stringResource(R.string.membership_agreement_section_11_p1))
            AgreementParagraph(stringResource(R.string.membership_agreement_section_11_p2))
            AgreementParagraph(stringResource(R.string.membership_agreement_section_11_p3))
            AgreementParagraph(stringResource(R.string.membership_agreement_section_11_p4))

            // Alignment.End pushes the team name and the signature date to the right edge, with
            // 24dp above to set them apart from the last section.
            Column(
                modifier = Modifier.fillMaxWidth().padding(top = 24.dp),
                horizontalAlignment = Alignment.End,
            ) {
                Text(
                    stringResource(R.string.membership_agreement_signature_team),
                    color = Color(0xFF666666),
                    fontSize = 14.sp,
                )
                Text(
                    stringResource(R.string.membership_agreement_signature_date),
                    modifier = Modifier.padding(top = 4.dp),
                    color = Color(0xFF666666),
                    fontSize = 14.sp,
                )
            }
        }
    }
}

/**
 * The 16dp top plus the previous paragraph's 8dp bottom gives a 24dp gap before each section
 * title, against 8dp between paragraphs.
 */
@Composable
private fun AgreementSectionTitle(text: String) {
    Text(
        text = text,
        modifier = Modifier.padding(top = 16.dp, bottom = 8.dp),
        color = Color(0xFF333333),
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
    )
}

/**
 * A 24sp line height on 14sp text leaves extra leading between wrapped lines; the linked overload
 * repeats these values so both kinds of paragraph look the same.
 */
@Composable
private fun AgreementParagraph(text: String) {
    Text(
        text = text,
        modifier = Modifier.padding(bottom = 8.dp),
        color = Color(0xFF333333),
        fontSize = 14.sp,
        lineHeight = 24.sp,
    )
}

/**
 * Draws a paragraph in which one span, linkText, is clickable. The text is split into before, link
 * and after pieces of one annotated text, so the paragraph wraps as a whole with the plain
 * paragraphs' 14sp size and 24sp line height.
 */
@Composable
private fun AgreementParagraph(
    text: String,
    linkText: String,
    onLinkClick: () -> Unit,
) {
    // indexOf finds only the first match, so if linkText occurs twice, only the first occurrence
    // becomes the link. Example: text "See Privacy Policy here." with linkText "Privacy Policy"
    // gives linkStart 4.
    val linkStart = text.indexOf(linkText)
    // A missing link text is not an error; the paragraph falls back to the plain overload and the
    // link is silently dropped.
    if (linkStart < 0) {
        AgreementParagraph(text)
        return
    }
    Text(
        buildAnnotatedString {
            // Everything before the match; for the example, substring(0, 4) is "See ".
            append(text.substring(0, linkStart))
            // Only colour and weight change, so the link keeps the paragraph's 14sp size and 24sp
            // line height.
            val linkStyle = TextLinkStyles(SpanStyle(color = PrimaryDark, fontWeight = FontWeight.Medium))
            // linkText serves as the annotation tag; the handler ignores the annotation it
            // receives and just calls onLinkClick.
            withLink(LinkAnnotation.Clickable(linkText, linkStyle) { onLinkClick() }) { append(linkText) }
            // Skips past the link; for the example, 4 + 14 = 18, so the tail is " here.", and a
            // link at the very end leaves an empty tail.
            append(text.substring(linkStart + linkText.length))
        },
        modifier = Modifier.padding(bottom = 8.dp),
        color = Color(0xFF333333),
        fontSize = 14.sp,
        lineHeight = 24.sp,
    )
}

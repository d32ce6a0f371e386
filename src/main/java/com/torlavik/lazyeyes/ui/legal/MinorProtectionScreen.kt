/*
 * Renders a legal page on minor protection: a fixed top bar with a close control and a title, then
 * a scrolling column of headings and paragraphs, all text drawn from string resources, ending in a
 * right-aligned signature block. MinorProtectionScreen lays out the page and hands styling to two
 * private helpers, MinorSectionTitle for headings and an overloaded MinorParagraph for body text.
 * The close control calls the caller's onBack. One paragraph embeds a link that opens the privacy
 * document through LegalDocumentOpener, and the linked overload falls back to plain text when the
 * link wording is not found.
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
 * 未成年人保护指引
 */
@Composable
fun MinorProtectionScreen(
  onBack: () -> Unit,
  modifier: Modifier = Modifier,
) {
  // The context is read here, in composable scope, because the section 7 click lambda is not
  // composable and so cannot read LocalContext itself; the lambda captures this value instead.
  val context = LocalContext.current
  // statusBarsPadding comes after background, so the grey fills the area behind the status bar
  // while the content starts below it.
  Column(
    modifier = modifier
      .fillMaxSize()
      .background(Color(0xFFF5F7FA))
      .statusBarsPadding(),
  ) {
    // The 40dp close box at the start and the 40dp spacer at the end balance each other, so the
    // weighted title centres on the row's true middle rather than sitting 20dp right of it.
    Row(
      modifier = Modifier
        .fillMaxWidth()
        .background(Color.White)
        .padding(horizontal = 12.dp, vertical = 10.dp),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      // Clipping before clickable gives the press highlight a circular shape instead of a square
      // one.
      Box(
        modifier = Modifier
          .size(40.dp)
          .clip(CircleShape)
          .clickable(onClick = onBack),
        contentAlignment = Alignment.Center,
      ) {
        Text(
          "×",
          color = Color(0xFF333333),
          fontSize = 28.sp,
          fontWeight = FontWeight.Light,
        )
      }
      // weight(1f) gives the title all the width left after the two 40dp ends.
      Text(
        text = stringResource(R.string.minor_protection_header),
        modifier = Modifier.weight(1f),
        color = Color(0xFF333333),
        fontSize = 17.sp,
        fontWeight = FontWeight.Medium,
        textAlign = TextAlign.Center,
      )
      Spacer(Modifier.size(40.dp))
    }
    // The divider sits outside the scrolling column, so it stays fixed under the bar while the
    // text scrolls.
    HorizontalDivider(thickness = 0.5.dp, color = Color(0xFFE0E0E0))

    // The padding comes after verticalScroll, so it belongs to the scrolled content; the 40dp
    // bottom padding leaves room below the signature once the page is scrolled to its end.
    Column(
      modifier = Modifier
        .fillMaxSize()
        .verticalScroll(rememberScrollState())
        .padding(horizontal = 20.dp)
        .padding(top = 20.dp, bottom = 40.dp),
    ) {
      Text(
        stringResource(R.string.minor_protection_main_title),
        modifier = Modifier.fillMaxWidth(),
        color = Color(0xFF333333),
        fontSize = 20.sp,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center,
      )
      Text(
        stringResource(R.string.minor_protection_effective_date),
        modifier = Modifier
          .fillMaxWidth()
          .padding(top = 8.dp, bottom = 20.dp),
        color = TextSecondary,
        fontSize = 12.sp,
        textAlign = TextAlign.Center,
      )

      // Each section is a title followed by a fixed list of paragraph resources, so adding a
      // paragraph to the resources also needs a matching line here.
      MinorSectionTitle(stringResource(R.string.minor_protection_section_1_title))
      MinorParagraph(stringResource(R.string.minor_protection_section_1_p1))
      MinorParagraph(stringResource(R.string.minor_protection_section_1_p2))

      MinorSectionTitle(stringResource(R.string.minor_protection_section_2_title))
      MinorParagraph(stringResource(R.string.minor_protection_section_2_p1))
      MinorParagraph(stringResource(R.string.minor_protection_section_2_p2))
      MinorParagraph(stringResource(R.string.minor_protection_section_2_p3))
      MinorParagraph(stringResource(R.string.minor_protection_section_2_p4))

      MinorSectionTitle(stringResource(R.string.minor_protection_section_3_title))
      MinorParagraph(stringResource(R.string.minor_protection_section_3_p1))
      MinorParagraph(stringResource(R.string.minor_protection_section_3_p2))
      MinorParagraph(stringResource(R.string.minor_protection_section_3_p3))

      MinorSectionTitle(stringResource(R.string.minor_protection_section_4_title))
      MinorParagraph(stringResource(R.string.minor_protection_section_4_p1))
      MinorParagraph(stringResource(R.string.minor_protection_section_4_p2))
      MinorParagraph(stringResource(R.string.minor_protection_section_4_p3))

      MinorSectionTitle(stringResource(R.string.minor_protection_section_5_title))
      MinorParagraph(stringResource(R.string.minor_protection_section_5_p1))
      MinorParagraph(stringResource(R.string.minor_protection_section_5_p2))
      MinorParagraph(stringResource(R.string.minor_protection_section_5_p3))
      MinorParagraph(stringResource(R.string.minor_protection_section_5_p4))

      MinorSectionTitle(stringResource(R.string.minor_protection_section_6_title))
      MinorParagraph(stringResource(R.string.minor_protection_section_6_p1))
      MinorParagraph(stringResource(R.string.minor_protection_section_6_p2))
      MinorParagraph(stringResource(R.string.minor_protection_section_6_p3))

      MinorSectionTitle(stringResource(R.string.minor_protection_section_7_title))
      // The link text comes from the privacy resource, so the section 7 prefix string must contain
      // that exact wording for the link to appear.
      // Only this paragraph carries a link; tapping it hands the current context to
      // LegalDocumentOpener to show the privacy document.
      MinorParagraph(
        text = stringResource(R.string.minor_protection_section_7_p1_prefix),
        linkText = stringResource(R.string.auth_privacy),
      ) { LegalDocumentOpener.open(context, LegalDocument.Privacy) }
      // The section's second paragraph uses the plain overload and carries no link.
      MinorParagraph(stringResource(R.string.minor_protection_section_7_p2))

      MinorSectionTitle(stringResource(R.string.minor_protection_section_8_title))
      MinorParagraph(stringResource(R.string.minor_protection_section_8_p1))
      MinorParagraph(stringResource(R.string.minor_protection_section_8_p2))

      // Alignment.End right-aligns both signature lines inside the full-width column.
      Column(
        modifier = Modifier
          .fillMaxWidth()
          .padding(top = 24.dp),
        horizontalAlignment = Alignment.End,
      ) {
        Text(
          text = stringResource(R.string.minor_protection_signature_team),
          color = Color(0xFF666666),
          fontSize = 14.sp,
        )
        Text(
          text = stringResource(R.string.minor_protection_signature_date),
          modifier = Modifier.padding(top = 4.dp),
          color = Color(0xFF666666),
          fontSize = 14.sp,
        )
      }
    }
  }
}

/**
 * The 16dp top padding adds to the previous paragraph's 8dp bottom padding, so each heading stands
 * 24dp below the text above it.
 */
@Composable
private fun MinorSectionTitle(text: String) {
  Text(
    text = text,
    modifier = Modifier.padding(top = 16.dp, bottom = 8.dp),
    color = Color(0xFF333333),
    fontSize = 16.sp,
    fontWeight = FontWeight.Bold,
  )
}

/**
 * The 8dp bottom padding is the only spacing between paragraphs; the 24sp line height on 14sp text
 * opens up the lines within one paragraph.
 */
@Composable
private fun MinorParagraph(text: String) {
  Text(
    text = text,
    modifier = Modifier.padding(bottom = 8.dp),
    color = Color(0xFF333333),
    fontSize = 14.sp,
    lineHeight = 24.sp,
  )
}

/**
 * Only the first occurrence of linkText becomes a link; any later repeats of the same wording stay
 * plain text.
 */
@Composable
private fun MinorParagraph(
  text: String,
  linkText: String,
  onLinkClick: () -> Unit,
) {
  // indexOf is case-sensitive and exact, so any difference in wording between the two resources
  // leaves index at -1.
  val index = text.indexOf(linkText)
  if (index < 0) {
    // On a miss the paragraph is drawn in the same style as the plain overload, with no link and
    // no error.
    MinorParagraph(text)
    return
  }
  // The three pieces are one annotated string, so the paragraph wraps as a whole and the link
  // flows on from the prefix.
  Text(
    text = buildAnnotatedString {
      // Example: with text "See the Privacy Policy for details" and linkText "Privacy Policy",
      // index is 8, so the prefix here is "See the ".
      append(text.substring(0, index))
      // This style applies only to the link span; the rest of the paragraph keeps the colour
      // passed to Text.
      val linkStyle = TextLinkStyles(SpanStyle(color = PrimaryDark, fontWeight = FontWeight.Medium))
      // The annotation's tag is the link text itself; the listener ignores the annotation it
      // receives and just calls onLinkClick.
      withLink(LinkAnnotation.Clickable(linkText, linkStyle) { onLinkClick() }) { append(linkText) }
      // Continuing the example, the suffix starts at 8 + 14 = 22 and is " for details".
      append(text.substring(index + linkText.length))
    },
    modifier = Modifier.padding(bottom = 8.dp),
    color = Color(0xFF333333),
    fontSize = 14.sp,
    lineHeight = 24.sp,
  )
}

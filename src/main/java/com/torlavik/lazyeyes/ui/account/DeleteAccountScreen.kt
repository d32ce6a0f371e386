/*
 * Renders the screen where a signed-in user deletes their account after entering an emailed
 * verification code. DeleteAccountScreen reads one state object from DeleteAccountViewModel and
 * passes user actions back to it: code edits, requests to send a code, and the final confirmation.
 * Two effects turn one-shot flags in that state into side effects, a toast and the onDeleted
 * navigation callback, and each flag is handed back to the view model once it has been acted on.
 * DeleteVerifyCodeField and FlowStep are stateless helpers that draw only what they are given, and
 * FieldShape and FieldHeight keep the code input and its send button the same shape and height.
 */
package com.torlavik.lazyeyes.ui.account

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.torlavik.lazyeyes.R
import com.torlavik.lazyeyes.ui.theme.primaryColor
import com.torlavik.lazyeyes.ui.theme.PrimaryDark
import com.torlavik.lazyeyes.ui.theme.TextSecondary
import kotlinx.coroutines.delay

/**
 * Composable for Delete Account screen.
 */
@Composable
fun DeleteAccountScreen(
    onBack: () -> Unit,
    onDeleted: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: DeleteAccountViewModel = viewModel(),
) {
    // Each new value of uiState triggers a recomposition, so every enabled flag, label and
    // countdown below always reflects the latest view-model state.
    val state by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    val bg = Color(0xFFF5F6FA)

    // Keyed on the message, so this runs once per distinct message. If message B arrives while
    // message A is still in its 100 ms pause, the key change cancels A's coroutine before
    // consumeToast runs, and B's run shows B and then consumes it. A null message restarts the
    // effect, which then does nothing.
    LaunchedEffect(state.toastMessage) {
        val msg = state.toastMessage
        if (msg != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
            delay(100)
            viewModel.consumeToast()
        }
    }

    // Keyed on the flag, so it fires when the flag turns true. The flag is handed back to the view
    // model before onDeleted navigates away. If consuming it sets the flag back to false, the
    // restarted effect sees false and skips, so onDeleted is not called a second time.
    LaunchedEffect(state.deleteSuccess) {
        if (state.deleteSuccess) {
            viewModel.consumeDeleteSuccess()
            onDeleted()
        }
    }

    // statusBarsPadding keeps the top bar below the system status bar, while the background colour
    // still fills the area behind it.
    Box(
        modifier =
            modifier
                .fillMaxSize()
                .background(bg)
                .statusBarsPadding(),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 8.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Back navigation is blocked while a delete request is in flight, so the user
                // cannot leave in the middle of it.
                IconButton(
                    onClick = onBack,
                    enabled = !state.isDeleting,
                ) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = "Back",
                        tint = Color(0xFF1A1A2E),
                    )
                }
                // weight(1f) gives the title all the width left in the row between the back button
                // and the trailing spacer.
                Text(
                    text = stringResource(R.string.account_delete_title),
                    modifier = Modifier.weight(1f),
                    color = Color(0xFF1A1A2E),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                )
                // Reserves a 48 dp slot on the right to match the width of the back button on the
                // left.
                Spacer(modifier = Modifier.size(48.dp))
            }

            // verticalScroll comes before the paddings, so the 16 dp sides and 32 dp bottom are
            // part of the scrolled content and scroll with it.
            Column(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(horizontal = 16.dp)
                        .padding(bottom = 32.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // Warning card drawn flat (zero elevation) on a warm tint, set apart from the two
                // white, raised cards below it.
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(16.dp),
                    colors =
                        CardDefaults.cardColors(
                            containerColor = Color(0xFFFFF7ED),
                        ),
                    elevation = CardDefaults.cardElevation(0.dp),
                ) {
                    Column(modifier = Modifier.padding(16.dp)) {
                        Text(
                            text = stringResource(R.string.account_delete_warning_title),
                            color = Color(0xFF1A1A2E),
                            fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                        Text(
                            text = stringResource(R.string.account_delete_warning_desc),
                            modifier = Modifier.padding(top = 8.dp),
                            color = TextSecondary,
                            fontSize = 13.sp,
                            lineHeight = 20.sp,
                        )
                    }
                }

                Spacer(modifier = Modifier.height(16.dp))
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White),
                    elevation = CardDefaults.cardElevation(1.dp),
                ) {
                    Column(modifier = Modifier.padding(16.dp)) {
                        Text(
                            text = stringResource(R.string.account_delete_flow_title),
                            modifier = Modifier.padding(bottom = 12.dp),
                            color = Color(0xFF1A1A2E),
                            fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                        // Step numbers are passed in explicitly, so the badges do not depend on
                        // the order of these calls.
                        FlowStep(1, stringResource(R.string.account_delete_flow_step_1))
                        FlowStep(2, stringResource(R.string.account_delete_flow_step_2))
                        FlowStep(3, stringResource(R.string.account_delete_flow_step_3))
                    }
                }

                Spacer(modifier = Modifier.height(16.dp))
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White),
                    elevation = CardDefaults.cardElevation(1.dp),
                ) {
                    Column(modifier = Modifier.padding(16.dp)) {
                        Text(
                            text = stringResource(R.string.account_delete_verify_section),
                            modifier = Modifier.padding(bottom = 12.dp),
                            color = Color(0xFF1A1A2E),
                            fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                        // Code edits and send requests go straight to the view model. The field is
                        // locked while deleting, and the countdown and sending flag decide what
                        // the send button shows.
                        DeleteVerifyCodeField(
                            value = state.verifyCode,
                            onValueChange = viewModel::onVerifyCodeChange,
                            countdown = state.countdown,
                            isSending = state.isSendingCode,
                            enabled = !state.isDeleting,
                            onSendCode = viewModel::sendEmailCode,
                        )
                    }
                }

                Spacer(modifier = Modifier.height(24.dp))
                // The button is disabled while a delete or a code send is running. It does not
                // check verifyCode, so pressing it with an empty field still calls confirmDelete.
                Button(
                    onClick = viewModel::confirmDelete,
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .height(52.dp),
                    enabled = !state.isDeleting && !state.isSendingCode,
                    shape = RoundedCornerShape(26.dp),
                    colors =
                        ButtonDefaults.buttonColors(
                            containerColor = Color(0xFFEF4444),
                            disabledContainerColor = Color(0xFFEF4444).copy(alpha = 0.5f),
                        ),
                ) {
                    // While deleting, the button shows a 20 dp spinner next to the processing text
                    // instead of the confirm label. The disabled colour is the same red at half
                    // opacity.
                    if (state.isDeleting) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(20.dp),
                            color = Color.White,
                            strokeWidth = 2.dp,
                        )
                        Text(
                            text = stringResource(R.string.auth_processing),
                            modifier = Modifier.padding(start = 8.dp),
                            color = Color.White,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    } else {
                        Text(
                            text = stringResource(R.string.account_delete_confirm_btn),
                            color = Color.White,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                }
                // Second way to cancel, which calls the same onBack as the top bar. Like the back
                // button, it ignores taps while deleting.
                Text(
                    text = stringResource(R.string.account_delete_cancel),
                    modifier =
                        Modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(top = 16.dp)
                            .clickable(enabled = !state.isDeleting, onClick = onBack),
                    color = TextSecondary,
                    fontSize = 14.sp,
                )
            }
        }
    }
}

/**
 * Draws a code input with a send-code button beside it. It holds no state: the text, countdown and
 * flags all come from the caller, and every change goes out through onValueChange or onSendCode.
 */
@Composable
private fun DeleteVerifyCodeField(
    value: String,
    onValueChange: (String) -> Unit,
    countdown: Int,
    isSending: Boolean,
    enabled: Boolean,
    onSendCode: () -> Unit,
) {
    Column {
        Text(
            text = stringResource(R.string.auth_verify_code),
            modifier = Modifier.padding(bottom = 6.dp),
            color = Color(0xFF374151),
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
        )
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) lets the input take the row width left over after the send button. clip
            // comes before background so the white fill gets the rounded corners, and the border
            // reuses the same FieldShape.
            Box(
                modifier =
                    Modifier
                        .weight(1f)
                        .height(FieldHeight)
                        .clip(FieldShape)
                        .background(Color.White)
                        .border(1.dp, Color(0xFFE5E7EB), FieldShape)
                        .padding(horizontal = 12.dp),
                contentAlignment = Alignment.CenterStart,
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        imageVector = Icons.Default.Lock,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = TextSecondary,
                    )
                    // NumberPassword only asks for a numeric keypad. No visualTransformation is
                    // set, so digits show as typed, and onValueChange passes the raw text with no
                    // length or character filter.
                    BasicTextField(
                        value = value,
                        onValueChange = onValueChange,
                        modifier = Modifier.padding(start = 8.dp).fillMaxWidth(),
                        enabled = enabled,
                        textStyle =
                            TextStyle(
                                color = Color(0xFF1A1A2E),
                                fontSize = 14.sp,
                            ),
                        keyboardOptions =
                            KeyboardOptions(
                                keyboardType = KeyboardType.NumberPassword,
                            ),
                        singleLine = true,
                        cursorBrush = SolidColor(PrimaryDark),
                        decorationBox = { innerTextField ->
                            if (value.isEmpty()) {
                                Text(
                                    text = stringResource(R.string.auth_verify_code_hint),
                                    color = Color(0xFF9CA3AF),
                                    fontSize = 14.sp,
                                )
                            }
                            innerTextField()
                        },
                    )
                }
            }
            // The send button is off when any one of these holds. For example, countdown 30
            // disables it, and countdown 0 with isSending false and enabled true enables it.
            val sendDisabled = countdown > 0 || isSending || !enabled
            // The gradient fills a box clipped to 10 dp corners. The clickable sits inside the
            // clip, so its ripple keeps the rounded shape.
            Box(
                modifier =
                    Modifier
                        .padding(start = 10.dp)
                        .height(FieldHeight)
                        .clip(RoundedCornerShape(10.dp))
                        .background(brush = Brush.linearGradient(listOf(primaryColor, PrimaryDark)))
                        .clickable(enabled = !sendDisabled, onClick = onSendCode)
                        .padding(horizontal = 12.dp),
                contentAlignment = Alignment.Center,
            ) {
                // Order matters here: isSending is checked first. For example, isSending true with
                // countdown 5 shows the sending label, not "5s". The label fades to 55% opacity
                // whenever sendDisabled is true.
                Text(
                    text =
                        when {
                            isSending -> stringResource(R.string.auth_sending_code)
                            countdown > 0 -> "${countdown}s"
                            else -> stringResource(R.string.auth_send_code)
                        },
                    color = Color.White.copy(alpha = if (sendDisabled) 0.55f else 1f),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
        // Helper text under the input row, explaining where the code comes from.
        Text(
            text = stringResource(R.string.account_delete_code_hint),
            modifier = Modifier.padding(top = 8.dp),
            color = TextSecondary,
            fontSize = 12.sp,
            lineHeight = 18.sp,
        )
    }
}

/**
 * Draws one numbered step: a round badge holding the number, followed by the step text.
 */
@Composable
private fun FlowStep(
    number: Int,
    text: String,
) {
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(bottom = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // RoundedCornerShape(50) is a 50% corner radius, so the 22 dp square badge becomes a
        // circle tinted with PrimaryDark at 12% alpha.
        Box(
            modifier =
                Modifier
                    .size(22.dp)
                    .clip(RoundedCornerShape(50))
                    .background(PrimaryDark.copy(alpha = 0.12f)),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = number.toString(),
                color = PrimaryDark,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
            )
        }
        // The text wraps within the row. Alignment.Top keeps the badge beside the first line
        // rather than centred on a text several lines tall.
        Text(
            text = text,
            modifier = Modifier.padding(start = 10.dp),
            color = Color(0xFF4B5563),
            fontSize = 14.sp,
            lineHeight = 22.sp,
        )
    }
}

/**
 * Shared by the input box and its border, so the two outlines match exactly.
 */
private val FieldShape = RoundedCornerShape(10.dp)
/**
 * Shared height for the input box and the send button, so the two line up side by side.
 */
private val FieldHeight = 44.dp

package com.torlavik.lazyeyes.ui.auth

import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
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
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torlavik.lazyeyes.R
import com.torlavik.lazyeyes.data.cloud.CloudResult
import com.torlavik.lazyeyes.data.cloud.CloudUserMessages
import com.torlavik.lazyeyes.data.cloud.CloudUserMessages.SuccessAction
import com.torlavik.lazyeyes.data.cloud.TokenStore
import com.torlavik.lazyeyes.data.cloud.api.AuthApi
import com.torlavik.lazyeyes.data.service.SubscriptionService
import com.torlavik.lazyeyes.ui.legal.LegalDocument
import com.torlavik.lazyeyes.ui.legal.LegalDocumentOpener
import com.torlavik.lazyeyes.ui.legal.MinorProtectionScreen
import com.torlavik.lazyeyes.ui.theme.PrimaryDark
import com.torlavik.lazyeyes.ui.theme.TextSecondary
import com.torlavik.lazyeyes.ui.theme.primaryColor
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private enum class AuthMode { Login, Register, Reset }

/**
 * 登录 / 注册 / 重置密码。登录与注册需先勾选协议；成功后保存登录态并关闭本页。
 */
@Composable
fun AuthScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var mode by rememberSaveable { mutableStateOf(AuthMode.Login) }
    var email by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    var confirmPassword by rememberSaveable { mutableStateOf("") }
    var code by rememberSaveable { mutableStateOf("") }
    var agreed by rememberSaveable { mutableStateOf(false) }
    var countdown by rememberSaveable { mutableIntStateOf(0) }
    var isSending by remember { mutableStateOf(false) }
    var isProcessing by remember { mutableStateOf(false) }
    var showMinorProtection by rememberSaveable { mutableStateOf(false) }

    LaunchedEffect(countdown) {
        if (countdown > 0) {
            delay(1000)
            countdown -= 1
        }
    }

    if (showMinorProtection) {
        MinorProtectionScreen(onBack = { showMinorProtection = false })
        BackHandler { showMinorProtection = false }
        return
    }
    BackHandler(onBack = onBack)

    fun toast(message: String) = Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    val agreeRequired = stringResource(R.string.auth_agree_required)

    fun switchMode(target: AuthMode) {
        mode = target
        password = ""
        confirmPassword = ""
        code = ""
    }

    fun sendCode() {
        isSending = true
        scope.launch {
            val result = AuthApi.sendEmailCode(email.trim(), if (mode == AuthMode.Register) "register" else "reset")
            isSending = false
            if (result is CloudResult.Success) {
                countdown = 60
                toast(CloudUserMessages.successHint(SuccessAction.SEND_CODE))
            } else {
                toast(CloudUserMessages.errorHint(result))
            }
        }
    }

    fun submit() {
        if (mode != AuthMode.Reset && !agreed) {
            toast(agreeRequired)
            return
        }
        if (mode == AuthMode.Register && password != confirmPassword) {
            toast("两次输入的密码不一致")
            return
        }
        val mail = email.trim()
        isProcessing = true
        scope.launch {
            if (mode == AuthMode.Reset) {
                val result = AuthApi.resetPassword(mail, code.trim(), password)
                isProcessing = false
                if (result is CloudResult.Success) {
                    toast(CloudUserMessages.successHint(SuccessAction.RESET_PASSWORD))
                    switchMode(AuthMode.Login)
                } else {
                    toast(CloudUserMessages.errorHint(result))
                }
                return@launch
            }
            val isLogin = mode == AuthMode.Login
            val result = if (isLogin) AuthApi.login(mail, password) else AuthApi.register(mail, password, code.trim())
            if (result is CloudResult.Success) {
                TokenStore.save(result.data.token, mail, result.data.userInfo?.raw)
                SubscriptionService.refresh()
                isProcessing = false
                toast(CloudUserMessages.successHint(if (isLogin) SuccessAction.LOGIN else SuccessAction.REGISTER))
                onBack()
            } else {
                isProcessing = false
                toast(CloudUserMessages.errorHint(result))
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFF5F6FA))
            .verticalScroll(rememberScrollState()),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Brush.linearGradient(listOf(primaryColor, PrimaryDark)))
                .statusBarsPadding()
                .padding(start = 8.dp, end = 16.dp, top = 8.dp, bottom = 24.dp),
        ) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Color.White)
            }
            Text(
                text = stringResource(R.string.app_name),
                modifier = Modifier.padding(start = 12.dp, top = 8.dp),
                color = Color.White,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
            )
            Text(
                text = stringResource(R.string.auth_header_tagline),
                modifier = Modifier.padding(start = 12.dp, top = 4.dp),
                color = Color.White.copy(alpha = 0.85f),
                fontSize = 13.sp,
            )
        }

        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White),
            elevation = CardDefaults.cardElevation(1.dp),
        ) {
            Column(modifier = Modifier.padding(16.dp)) {
                if (mode != AuthMode.Reset) {
                    TabRow(
                        selectedTabIndex = mode.ordinal,
                        containerColor = Color.White,
                        contentColor = PrimaryDark,
                    ) {
                        Tab(
                            selected = mode == AuthMode.Login,
                            onClick = { if (mode != AuthMode.Login) switchMode(AuthMode.Login) },
                            text = { Text(stringResource(R.string.auth_tab_login)) },
                        )
                        Tab(
                            selected = mode == AuthMode.Register,
                            onClick = { if (mode != AuthMode.Register) switchMode(AuthMode.Register) },
                            text = { Text(stringResource(R.string.auth_tab_register)) },
                        )
                    }
                    Spacer(modifier = Modifier.height(16.dp))
                }
                val (title, desc) = when (mode) {
                    AuthMode.Login -> R.string.auth_welcome_title to R.string.auth_welcome_desc
                    AuthMode.Register -> R.string.auth_register_title to R.string.auth_register_desc
                    AuthMode.Reset -> R.string.auth_reset_title to R.string.auth_reset_desc
                }
                Text(stringResource(title), color = Color(0xFF1A1A2E), fontSize = 20.sp, fontWeight = FontWeight.Bold)
                Text(
                    stringResource(desc),
                    modifier = Modifier.padding(top = 4.dp, bottom = 12.dp),
                    color = TextSecondary,
                    fontSize = 13.sp,
                )

                when (mode) {
                    AuthMode.Login -> {
                        AuthField(R.string.auth_email, R.string.auth_email_hint, email, { email = it }, ComposableSingletons.emailIcon, KeyboardType.Email)
                        AuthField(R.string.auth_password, R.string.auth_password_hint, password, { password = it }, ComposableSingletons.passwordIcon, KeyboardType.Password)
                    }
                    AuthMode.Register -> {
                        AuthField(R.string.auth_email, R.string.auth_email_hint, email, { email = it }, ComposableSingletons.emailIcon, KeyboardType.Email)
                        CodeField(code, { code = it }, countdown, isSending, ::sendCode)
                        AuthField(R.string.auth_password, R.string.auth_password_hint, password, { password = it }, ComposableSingletons.registerPasswordIcon, KeyboardType.Password)
                        AuthField(R.string.auth_confirm_password, R.string.auth_confirm_password_hint, confirmPassword, { confirmPassword = it }, ComposableSingletons.confirmPasswordIcon, KeyboardType.Password)
                    }
                    AuthMode.Reset -> {
                        AuthField(R.string.auth_email, R.string.auth_email_hint, email, { email = it }, ComposableSingletons.resetEmailIcon, KeyboardType.Email)
                        CodeField(code, { code = it }, countdown, isSending, ::sendCode)
                        AuthField(R.string.auth_new_password, R.string.auth_password_hint, password, { password = it }, ComposableSingletons.newPasswordIcon, KeyboardType.Password)
                    }
                }

                if (mode == AuthMode.Login) {
                    Text(
                        text = stringResource(R.string.auth_forgot_password),
                        modifier = Modifier
                            .align(Alignment.End)
                            .clickable { switchMode(AuthMode.Reset) }
                            .padding(vertical = 4.dp),
                        color = PrimaryDark,
                        fontSize = 13.sp,
                    )
                }
                if (mode != AuthMode.Reset) {
                    AgreementRow(agreed, { agreed = it }) { showMinorProtection = true }
                }

                Spacer(modifier = Modifier.height(16.dp))
                Button(
                    onClick = ::submit,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(52.dp),
                    enabled = !isProcessing,
                    shape = RoundedCornerShape(26.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = PrimaryDark),
                ) {
                    if (isProcessing) {
                        CircularProgressIndicator(modifier = Modifier.size(20.dp), color = Color.White, strokeWidth = 2.dp)
                        Text(stringResource(R.string.auth_processing), modifier = Modifier.padding(start = 8.dp), fontSize = 16.sp)
                    } else {
                        val label = when (mode) {
                            AuthMode.Login -> R.string.auth_login_btn
                            AuthMode.Register -> R.string.auth_register_btn
                            AuthMode.Reset -> R.string.auth_reset_btn
                        }
                        Text(stringResource(label), fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    }
                }

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 12.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    when (mode) {
                        AuthMode.Login -> {
                            Text(stringResource(R.string.auth_no_account), color = TextSecondary, fontSize = 13.sp)
                            LinkText(R.string.auth_go_register) { switchMode(AuthMode.Register) }
                        }
                        AuthMode.Register -> {
                            Text(stringResource(R.string.auth_has_account), color = TextSecondary, fontSize = 13.sp)
                            LinkText(R.string.auth_go_login) { switchMode(AuthMode.Login) }
                        }
                        AuthMode.Reset -> LinkText(R.string.auth_back_login) { switchMode(AuthMode.Login) }
                    }
                }
            }
        }
    }
}

@Composable
private fun AuthField(
    label: Int,
    hint: Int,
    value: String,
    onValueChange: (String) -> Unit,
    leadingIcon: @Composable () -> Unit,
    keyboardType: KeyboardType,
    modifier: Modifier = Modifier.fillMaxWidth(),
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.padding(bottom = 12.dp),
        label = { Text(stringResource(label)) },
        placeholder = { Text(stringResource(hint), color = Color(0xFF9CA3AF), fontSize = 14.sp) },
        leadingIcon = leadingIcon,
        singleLine = true,
        visualTransformation = if (keyboardType == KeyboardType.Password) PasswordVisualTransformation() else VisualTransformation.None,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        shape = RoundedCornerShape(10.dp),
    )
}

@Composable
private fun CodeField(
    value: String,
    onValueChange: (String) -> Unit,
    countdown: Int,
    isSending: Boolean,
    onSendCode: () -> Unit,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        AuthField(
            R.string.auth_verify_code,
            R.string.auth_verify_code_hint,
            value,
            onValueChange,
            ComposableSingletons.verifyCodeIcon,
            KeyboardType.Number,
            Modifier.weight(1f),
        )
        TextButton(
            onClick = onSendCode,
            modifier = Modifier.padding(start = 8.dp, bottom = 12.dp),
            enabled = countdown == 0 && !isSending,
        ) {
            Text(
                text = when {
                    isSending -> stringResource(R.string.auth_sending_code)
                    countdown > 0 -> "${countdown}s"
                    else -> stringResource(R.string.auth_send_code)
                },
                color = if (countdown == 0 && !isSending) PrimaryDark else TextSecondary,
                fontSize = 13.sp,
            )
        }
    }
}

/** 协议勾选行：用户协议、隐私政策打开其网址，未成年人保护指引打开应用内页面。 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun AgreementRow(
    agreed: Boolean,
    onAgreedChange: (Boolean) -> Unit,
    onOpenMinorProtection: () -> Unit,
) {
    val context = LocalContext.current
    Row(modifier = Modifier.padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Checkbox(
            checked = agreed,
            onCheckedChange = onAgreedChange,
            colors = CheckboxDefaults.colors(checkedColor = PrimaryDark),
        )
        FlowRow(modifier = Modifier.weight(1f)) {
            PlainText(R.string.auth_agreement_prefix)
            LinkText(R.string.auth_terms, 12.sp) { LegalDocumentOpener.open(context, LegalDocument.Terms) }
            PlainText(R.string.auth_agreement_and)
            LinkText(R.string.auth_privacy, 12.sp) { LegalDocumentOpener.open(context, LegalDocument.Privacy) }
            PlainText(R.string.auth_agreement_minor_connector)
            LinkText(R.string.auth_minor_protection, 12.sp, onOpenMinorProtection)
        }
    }
}

@Composable
private fun PlainText(text: Int) {
    Text(stringResource(text), color = TextSecondary, fontSize = 12.sp, lineHeight = 18.sp)
}

@Composable
private fun LinkText(text: Int, fontSize: TextUnit = 13.sp, onClick: () -> Unit) {
    Text(
        text = stringResource(text),
        modifier = Modifier.clickable(onClick = onClick),
        color = PrimaryDark,
        fontSize = fontSize,
        fontWeight = FontWeight.Medium,
        lineHeight = 18.sp,
    )
}

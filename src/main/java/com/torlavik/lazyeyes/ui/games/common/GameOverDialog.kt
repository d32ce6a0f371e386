package com.torlavik.lazyeyes.ui.games.common

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torlavik.lazyeyes.R

/** 游戏结束弹窗：得分 + 评语，再玩一次或退出。 */
@Composable
fun GameOverDialog(
    score: Int,
    onPlayAgain: () -> Unit,
    onBackHome: () -> Unit
) {
    val resultRes = when {
        score >= 100 -> R.string.game_result_excellent
        score >= 50 -> R.string.game_result_good
        else -> R.string.game_result_keep
    }
    AlertDialog(
        // 必须二选一，点外部不关闭
        onDismissRequest = {},
        title = { Text(stringResource(R.string.game_over)) },
        text = {
            Column {
                Text(
                    text = stringResource(R.string.game_your_score, score),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(Modifier.height(8.dp))
                Text(stringResource(resultRes))
            }
        },
        confirmButton = {
            TextButton(onClick = onPlayAgain) { Text(stringResource(R.string.game_restart)) }
        },
        dismissButton = {
            TextButton(onClick = onBackHome) { Text(stringResource(R.string.game_exit)) }
        }
    )
}

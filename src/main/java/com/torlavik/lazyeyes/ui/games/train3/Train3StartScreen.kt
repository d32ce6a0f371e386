/*
 * Shows the start page of the third training game: a close button, an emoji line and title, one
 * selectable row per GameDifficulty with its time limit, and a start button. The composable keeps
 * no state of its own. The current choice arrives as selected and taps are reported through
 * onSelectDifficulty, so the caller must store the new difficulty and pass it back for the
 * highlight to move. onStart carries no argument, so whatever starts the game has to read the
 * difficulty from that same caller-held state.
 */
package com.torlavik.lazyeyes.ui.games.train3

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torlavik.lazyeyes.R
import com.torlavik.lazyeyes.ui.games.common.GameDifficulty
import com.torlavik.lazyeyes.ui.games.common.GameOrange

/** 水果忍者（训练3）开始页：标题、难度（含时长）、开始按钮 */
@Composable
fun Train3StartScreen(
    selected: GameDifficulty,
    onBack: () -> Unit,
    onSelectDifficulty: (GameDifficulty) -> Unit,
    onStart: () -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(Color(0xFFFF3B30), Color(0xFFFFCC00))))
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .windowInsetsPadding(WindowInsets.navigationBars)
                .padding(horizontal = 24.dp, vertical = 8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The close button sits alone in a full-width row, which keeps it at the start edge
            // while the column centres everything else.
            Row(modifier = Modifier.fillMaxWidth()) {
                IconButton(onClick = onBack) {
                    Icon(
                        Icons.Default.Close,
                        contentDescription = stringResource(R.string.game_back),
                        tint = Color.White
                    )
                }
            }
            Spacer(Modifier.height(24.dp))
            Text(text = "🍉🍎🍍", fontSize = 40.sp)
            Text(
                text = stringResource(R.string.fruit_ninja_title),
                color = Color.White,
                fontSize = 40.sp,
                fontWeight = FontWeight.Bold
            )

            // This weighted spacer and the one after the difficulty list split the leftover height
            // equally. That keeps the list midway between the title block and the start button on
            // any screen height.
            Spacer(Modifier.weight(1f))
            Text(
                text = stringResource(R.string.train3_select_difficulty),
                color = Color.White,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.height(16.dp))
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Rows are built from GameDifficulty.entries, so their order and count follow the
                // enum's declaration and no list is kept here.
                GameDifficulty.entries.forEach { d ->
                    val isSelected = d == selected
                    // The 14 dp shape is clipped before the background and border, so fill and
                    // outline share the rounded corners. An unselected row keeps a 0 dp
                    // transparent border, so only the selected row shows the 3 dp GameOrange
                    // outline, and its fill changes from 35% white to solid white.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(14.dp))
                            .background(if (isSelected) Color.White else Color.White.copy(alpha = 0.35f))
                            .border(
                                width = if (isSelected) 3.dp else 0.dp,
                                color = if (isSelected) GameOrange else Color.Transparent,
                                shape = RoundedCornerShape(14.dp)
                            )
                            .clickable { onSelectDifficulty(d) }
                            .padding(horizontal = 20.dp, vertical = 14.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The label takes weight(1f), so it absorbs the spare width and pushes the
                        // seconds text to the end of the row.
                        Text(
                            text = stringResource(d.labelRes),
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier.weight(1f)
                        )
                        // The seconds figure for each row comes from d.train3TimeLimit() through
                        // game_seconds, so changing that limit changes this label with no edit
                        // here.
                        Text(
                            text = stringResource(R.string.game_seconds, d.train3TimeLimit()),
                            fontSize = 15.sp
                        )
                    }
                }
            }

            Spacer(Modifier.weight(1f))
            // The button does not check the selection and calls onStart whatever selected holds.
            // Because selected is a non-null enum value, one row is always highlighted.
            Button(
                onClick = onStart,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                colors = ButtonDefaults.buttonColors(containerColor = GameOrange)
            ) {
                Text(stringResource(R.string.start_game), fontSize = 18.sp)
            }
            Spacer(Modifier.height(16.dp))
        }
    }
}

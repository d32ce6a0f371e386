package com.torlavik.lazyeyes.ui.games.common

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import kotlin.math.hypot

// Фон из чередующихся чёрно-белых полос, которые бесконечно бегут;
// раз в 5 сек угол полос плавно меняется на случайный
@Composable
fun StripedBackground(
    modifier: Modifier = Modifier,
    stripeWidth: Dp = 22.dp,
    scrollDurationMillis: Int = 650 // время прокрутки на две полосы — чем меньше, тем быстрее марш
) {
    val stripePx = with(LocalDensity.current) { stripeWidth.toPx() }

    val infiniteTransition = rememberInfiniteTransition(label = "stripes")
    val scrollPx by infiniteTransition.animateFloat(
        initialValue = 0f,
        // две полосы — один период (белая + чёрная), поэтому повтор бесшовный
        targetValue = stripePx * 2f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = scrollDurationMillis, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "scroll"
    )

    // Целевой угол — раз в 5 сек подсовываем новый случайный из дискретного набора 0/90/45/-45
    // анимация сама подхватит изменение
    val targetAngle = remember { mutableFloatStateOf(0f) }
    // Keyed on Unit, so it starts once when composed and is cancelled on leaving, which ends the
    // loop.
    LaunchedEffect(Unit) {
        val angles = listOf(0f, 90f, 45f, -45f)
        // первые 5 сек держим стартовый угол, потом начинаем шевелить
        delay(5000)
        while (true) {
            // Excluding the current angle guarantees a visible turn every tick; with four angles
            // the filtered list is never empty.
            targetAngle.floatValue = angles.filter { it != targetAngle.floatValue }.random()
            delay(5000)
        }
    }
    // Плавный поворот к целевому углу за 800 мс
    val currentAngle by animateFloatAsState(
        targetValue = targetAngle.floatValue,
        animationSpec = tween(durationMillis = 800),
        label = "angle"
    )

    Canvas(modifier = modifier.fillMaxSize()) {
        // Чёрный фон
        drawRect(color = Color.Black, topLeft = Offset.Zero, size = size)

        // Длина диагонали + запас. Полосы рисуем в локальных координатах рамки,
        // в которой повёрнется весь canvas — так угол закручивает групповой transform,
        // а не каждую полосу отдельно.
        val diag = (hypot(size.width, size.height) * 3f)
        // The square is centered on the canvas center, which is also the rotation pivot, so it
        // covers the view at any angle.
        val rectLeft = center.x - diag / 2f
        val rectTop = center.y - diag / 2f

        val saved = drawContext.size
        val canvas = drawContext.canvas
        // try/finally undoes the rotation even if drawing throws, so it never leaks into later
        // draws.
        canvas.save()
        try {
            drawContext.transform.rotate(currentAngle, center)

            // The inclusive loop draws total+1 stripes. For example, diag 3000 px and stripe 66 px
            // give 45+4=49, so 50 rectangles.
            val total = (diag / stripePx).toInt() + 4
            // The shift stays below one white+black pair, so it never changes which index is white
            // and the restart is seamless.
            val phase = scrollPx % (stripePx * 2f)
            for (i in 0..total) {
                val x = rectLeft + i * stripePx + phase
                drawRect(
                    color = if (i % 2 == 0) Color.White else Color.Black,
                    topLeft = Offset(x, rectTop),
                    size = Size(stripePx, diag) // высокая полоса внутри рамки
                )
            }
        } finally {
            canvas.restore()
            drawContext.size = saved
        }
    }
}

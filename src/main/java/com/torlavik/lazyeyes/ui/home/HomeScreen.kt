/*
 * Renders the home screen from the state that HomeViewModel exposes: a header with daily stats, a
 * recommended course, up to four game entries and, for non-subscribers, a membership banner. Both
 * the recommended card and the game rows go through handleGameStart. It asks the view model
 * whether the game may start and maps the answer to one of the navigation callbacks. The screen
 * holds no state of its own besides the scroll position, and all navigation leaves through the
 * callback parameters.
 */
package com.torlavik.lazyeyes.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SportsEsports
import androidx.compose.material.icons.filled.Star
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.torlavik.lazyeyes.R
import com.torlavik.lazyeyes.data.model.Course
import com.torlavik.lazyeyes.data.service.GameStartResult
import com.torlavik.lazyeyes.ui.common.TopRoundedShape
import com.torlavik.lazyeyes.ui.home.components.CourseCard
import com.torlavik.lazyeyes.ui.home.components.FreeGamesHint
import com.torlavik.lazyeyes.ui.home.components.GameListItem
import com.torlavik.lazyeyes.ui.home.components.HomeHeader
import com.torlavik.lazyeyes.ui.home.components.MembershipBanner
import com.torlavik.lazyeyes.ui.home.components.SectionHeader
import com.torlavik.lazyeyes.ui.theme.primaryBackground

/**
 * 首页
 */
@Composable
fun HomeScreen(
    modifier: Modifier = Modifier,
    viewModel: HomeViewModel = viewModel(),
    onNavigateToCourses: () -> Unit = {},
    onNavigateToSubscription: () -> Unit = {},
    onNavigateToLogin: () -> Unit = {},
    onStartGame: (courseId: String) -> Unit = {}
) {
    // The delegate makes every new state the view model emits recompose the screen, so each
    // section below always shows the latest values.
    val uiState by viewModel.uiState.collectAsState()

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(primaryBackground)
    ) {
        // With a single child, weight(1f) gives this column the outer column's full bounded
        // height, and verticalScroll needs that height to scroll within.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
        ) {
            // Progress is passed in ready-made from the state rather than derived here from
            // todayCount and dailyGoal.
            HomeHeader(
                consecutiveDays = uiState.consecutiveDays,
                todayCount = uiState.todayCount,
                dailyGoal = uiState.dailyGoal,
                progress = uiState.progress
            )
            // The negative offset pulls this rounded-top panel 20dp up over the bottom of the
            // header, and the 20dp top padding keeps its content clear of the curve.
            Column(
                modifier = Modifier
                    .offset(y = (-20).dp)
                    .background(primaryBackground, shape = TopRoundedShape(20f))
                    .padding(horizontal = 16.dp)
                    .padding(top = 20.dp, bottom = 24.dp)
            ) {
                RecommendedSection(
                    course = uiState.recommendedCourse,
                    // 推荐区始终启动 fruit_counting，不使用传入的课程 id
                    onStartClick = {
                        handleGameStart(
                            viewModel = viewModel,
                            courseId = "fruit_counting",
                            onStartGame = onStartGame,
                            onNavigateToSubscription = onNavigateToSubscription,
                            onNavigateToLogin = onNavigateToLogin
                        )
                    }
                )
                Spacer(modifier = Modifier.height(20.dp))
                // The see-more action leads to the courses screen, where games beyond the first
                // four shown here can be reached.
                GamesSection(
                    games = uiState.gameCourses,
                    onSeeMore = onNavigateToCourses,
                    onGameClick = { courseId ->
                        handleGameStart(
                            viewModel = viewModel,
                            courseId = courseId,
                            onStartGame = onStartGame,
                            onNavigateToSubscription = onNavigateToSubscription,
                            onNavigateToLogin = onNavigateToLogin
                        )
                    }
                )
                // Subscribers see neither the banner nor the hint; for others the hint appears
                // only with a positive count, so 3 shows it and 0 hides it.
                if (!uiState.isSubscribed) {
                    Spacer(modifier = Modifier.height(20.dp))
                    MembershipBanner(onClick = onNavigateToSubscription)
                    if (uiState.remainingFreeGames > 0) {
                        FreeGamesHint(remainingGames = uiState.remainingFreeGames)
                    }
                }
            }
        }
    }
}

// ── 推荐训练 ──────────────────────────────
@Composable
private fun RecommendedSection(course: Course?, onStartClick: (String) -> Unit) {
    SectionHeader(
        icon = Icons.Default.Star,
        title = stringResource(R.string.recommended_training)
    )
    // When no recommended course is available, only the section header is drawn.
    course?.let {
        CourseCard(
            course = it,
            onStartClick = { onStartClick(it.id) }
        )
    }
}

// ── 训练游戏 ──────────────────────────────
@Composable
private fun GamesSection(
    games: List<Course>,
    onSeeMore: () -> Unit,
    onGameClick: (String) -> Unit
) {
    SectionHeader(
        icon = Icons.Default.SportsEsports,
        title = stringResource(R.string.training_games),
        showSeeMore = true,
        onSeeMore = onSeeMore
    )
    Column{
        // The list is capped at four: six games render the first four, and a single game renders
        // one row. A spacer goes before every row except the first, so n rows get n−1 gaps.
        games.take(4).forEachIndexed { index, course ->
            if (index > 0) Spacer(Modifier.height(10.dp))
            GameListItem(
                course = course,
                onClick = { onGameClick(course.id) }
            )
        }
    }
}

/**
 * This is a plain function called from click lambdas, so viewModel.onGameStart runs only on a tap,
 * never during composition.
 */
private fun handleGameStart(
    viewModel: HomeViewModel,
    courseId: String,
    onStartGame: (String) -> Unit,
    onNavigateToSubscription: () -> Unit,
    onNavigateToLogin: () -> Unit
) {
    when (val result = viewModel.onGameStart(courseId)) {
        is GameStartResult.Start -> onStartGame(result.course.id)
        GameStartResult.NeedSubscription -> onNavigateToSubscription()
        GameStartResult.NeedLogin -> onNavigateToLogin()
        // A NotFound result is ignored, so the tap does nothing visible.
        GameStartResult.NotFound -> {}
    }
}

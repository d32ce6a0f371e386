/*
 * Builds a Schulte table for a chosen size by placing the numbers 1 to the grid size squared, in
 * random order, one per cell.
 */
package com.torlavik.lazyeyes.ui.games.train6

/**
 * For SIZE_5X5 this gives 25, which is the highest number placed.
 */
val Train6Difficulty.totalNumbers: Int
    get() = gridSize * gridSize

/**
 * Строит таблицу Шульте: числа 1..N в случайном порядке по ячейкам gridSize × gridSize.
 */
fun buildSchulteCells(difficulty: Train6Difficulty): List<SchulteCell> {
    val n = difficulty.gridSize
    val total = difficulty.totalNumbers
    val numbers = (1..total).toMutableList().apply { shuffle() }

    return buildList {
        for (row in 0 until n) {
            for (col in 0 until n) {
                // Row-major index: in a 4x4 grid, row 2 col 1 takes numbers[9], so each shuffled
                // number lands in exactly one cell.
                val idx = row * n + col
                add(
                    SchulteCell(
                        number = numbers[idx],
                        row = row,
                        col = col
                    )
                )
            }
        }
    }
}

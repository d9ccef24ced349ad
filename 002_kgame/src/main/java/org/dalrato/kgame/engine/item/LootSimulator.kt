/*
 * Runs each loot system many times over one fixed loot list and prints how often each entry came
 * back. simulate prints the item list once through simulateSetup, then calls simulateResults for
 * every system and times only that loop. simulateResults counts hits by list position and draws a
 * percentage bar per entry, with column widths derived from barSize and the digit count of
 * repetitions.
 */
package org.dalrato.kgame.engine.item

import kotlin.math.log10

fun main()
{
    val systems = listOf(
        SimpleLootSystem(0f, 0f, 1),
        SimpleLootSystem(0f, 0f, 5),
        SimpleLootSystem(0.5f, 0.5f, 2),
        SimpleLootSystem(0.7f, 0f, 2),
        SimpleLootSystem(0f, 0.7f, 2),
        SimpleLootSystem(0.7f, 0.7f, 5),
        SimpleLootSystem(1f, 1f, 1),
    )

    val loots = listOf<Loot<TestItem>>(
        Loot(0.12f, 0.11f, TestItem("Fireball")),
        Loot(0.22f, 0.63f, TestItem("Zip")),
        Loot(0.25f, 0.84f, TestItem("Dance")),
        Loot(0.52f, 0.12f, TestItem("Arc")),
        Loot(0.87f, 0.23f, TestItem("Melee")),
    )

    simulate(systems, loots, 200_000)

}

/**
 * Digit count of a positive value: 200_000 gives log10 ≈ 5.3, truncated to 5, plus 1, so 6.
 */
fun Int.length(): Int {
    return log10(this.toDouble()).toInt() + 1
}

fun <T> simulate(
    lootSystems: List<LootSystem>,
    items: List<Loot<T>>,
    repetitions: Int,
    barSize: Int = 20
) {
    simulateSetup(items, repetitions, barSize)

    val start = System.currentTimeMillis()

    lootSystems.forEach {
        simulateResults(it, items, repetitions, barSize)
    }
    val time = System.currentTimeMillis() - start

    println(
        """

        Done.
        Repetitions: ${(lootSystems.size * repetitions)}
        Simulation: $time ms
    """.trimIndent()
    )
}

fun <T> simulateSetup(
    items: List<Loot<T>>,
    repetitions: Int,
    barSize: Int = 20
) {
    // Width chosen so the loot column lines up with the results rows, which take barSize + digits
    // + 22 columns before the loot; with barSize 20 and 200_000 repetitions both come to 48.
    val spaces = " ".repeat(barSize + repetitions.length() + 14)
    val itemString = items.mapIndexed { index, item ->
        "${index.toString().padStart(6)} $spaces $item"
    }.joinToString("") { it + "\n" }

    println(
        """
        |Starting simulation with config:
        | Repetitions = $repetitions, items = ${items.size}
        |${"id".padStart(6)} $spaces Loot
        | ${"-".repeat(60 + barSize)}
        |$itemString
        |
    """.trimMargin()
    )
}

fun <T> simulateResults(
    lootSystem: LootSystem,
    items: List<Loot<T>>,
    repetitions: Int,
    barSize: Int,
) {

    data class Result(
        val loot: Loot<T>,
        var times: Int = 0
    )

    val resultArray = items.mapIndexed { _, it ->
        Result(loot = it)
    }

    println(
        """
        |Result:
        | Repetitions = $repetitions, items = ${items.size}
        | Engine: $lootSystem
        | ${"id".padStart(5)} ${"Chance".padEnd(barSize + 10)} ${"Times".padStart(repetitions.length() + 1)}   Loot
    """.trimMargin()
    )

    // The dash step is repetitions / (60 + barSize), so 200_000 runs with barSize 20 print a dash
    // every 2_500 iterations, 80 in all; below 80 runs the step is forced to 1.
    for (i in 0 until repetitions) {
        // progress bar: one dash per step of the run
        if (i % (repetitions / (60 + barSize)).coerceAtLeast(1) == 0) print("-")
        lootSystem.generateLoot(items).map {
            // Each returned loot is mapped back to its position by equality, so a result equal to
            // several entries counts toward the first of them.
            items.indexOf(it)
        }.forEach {
            resultArray[it].times++
        }
    }
    println("")

    resultArray.forEachIndexed { index, it ->
        val times = it.times.toString().padStart(repetitions.length() + 1)
        val percentage = it.times / repetitions.toFloat()
        val idx = index.toString().padStart(5)
        val bar = "%".repeat((barSize * percentage).toInt()).padEnd(barSize)
        val chance = "%.1f".format(percentage * 100).padStart(5)
        println(" $idx [$bar] $chance%  $times   ${it.loot}")
    }
    // Total hits divided by repetitions, the mean number of loot entries returned per call.
    println(
        "Avg item drop: ${(resultArray.sumOf { it.times } / repetitions.toFloat())}".padStart(
            66
        )
    )
}

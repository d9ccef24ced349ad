/*
 * Benchmarks loot systems in the console. main builds several SimpleLootSystem configurations and
 * five test loots, then hands them to simulate. simulate prints the item table once through
 * simulateSetup. It then runs simulateResults for each system, which calls generateLoot
 * repeatedly, counts how often each loot comes back and prints a percentage bar per loot. Both
 * printers size their columns from barSize and the digit count of repetitions, so the loot column
 * lines up across the two tables.
 */
package org.dalrato.kgame.engine.item

import kotlin.math.log10

fun main() {
    val systems = listOf(
        SimpleLootSystem(
            minItems = 0f,
            maxItems = 0f,
            maxIterations = 1
        ),
        SimpleLootSystem(
            minItems = 0f,
            maxItems = 0f,
            maxIterations = 5
        ),
        SimpleLootSystem(
            minItems = .5f,
            maxItems = .5f,
            maxIterations = 2
        ),
        SimpleLootSystem(
            minItems = .7f,
            maxItems = 0f,
            maxIterations = 2
        ),
        SimpleLootSystem(
            minItems = 0f,
            maxItems = .7f,
            maxIterations = 2
        ),
        SimpleLootSystem(
            minItems = .7f,
            maxItems = .7f,
            maxIterations = 5
        ),
        SimpleLootSystem(
            minItems = 1f,
            maxItems = 1f,
            maxIterations = 1
        ),
    )

    val loots = listOf(
        Loot(weight = 0.12f, rarity = 0.11f, item = TestItem("Fireball")),
        Loot(weight = 0.22f, rarity = 0.63f, item = TestItem("Zip")),
        Loot(weight = 0.25f, rarity = 0.84f, item = TestItem("Dance")),
        Loot(weight = 0.52f, rarity = 0.12f, item = TestItem("Arc")),
        Loot(weight = 0.87f, rarity = 0.23f, item = TestItem("Melee")),
    )
    // Each of the seven systems gets 200_000 calls, so the summary reports 1400000 repetitions.
    simulate(systems, loots, 200_000)
}

// Number of decimal digits of a positive number
fun Int.length(): Int {
    // Example: 200_000 gives log10 of about 5.3, which truncates to 5, plus 1 makes 6 digits.
    return log10(this.toDouble()).toInt() + 1
}

fun <T> simulate(
    lootSystems: List<LootSystem>,
    items: List<Loot<T>>,
    repetitions: Int,
    barSize: Int = 20,
) {
    simulateSetup(items, repetitions, barSize)
    // Timing starts after the setup table is printed, so it covers only the generation loops.
    val start = System.currentTimeMillis()
    for (lootSystem in lootSystems) {
        simulateResults(lootSystem, items, repetitions, barSize)
    }
    val time = System.currentTimeMillis() - start
    println("""

        Done.
        Repetitions: ${lootSystems.size * repetitions}
        Simulation: $time ms
    """.trimIndent())
}

fun <T> simulateSetup(
    items: List<Loot<T>>,
    repetitions: Int,
    barSize: Int = 20,
) {
    // With the defaults, barSize + 6 digits + 14 puts the Loot column 48 characters in, the same
    // column the result rows use.
    val spaces = " ".repeat(barSize+repetitions.length()+14)
    val itemString = items.mapIndexed { index, loot -> "${index.toString().padStart(6)} $spaces $loot" }
        .joinToString("") { "\n" + it }
    println("""
        |Starting simulation with config:
        | Repetitions = $repetitions, items = ${items.size}
        |${"id".padStart(6)} $spaces Loot
        | ${"-".repeat(60 + barSize)}
        |$itemString
        |
    """.trimMargin())
}

fun <T> simulateResults(
    lootSystem: LootSystem,
    items: List<Loot<T>>,
    repetitions: Int,
    barSize: Int,
) {
    data class Result<T>(
        val loot: Loot<T>,
        var times: Int = 0,
    )

    val results = items.mapIndexed { _, loot -> Result(loot) }
    println("""
        |Result:
        | Repetitions = $repetitions, items = ${items.size}
        | Engine: $lootSystem
        | ${"id".padStart(5)} ${"Chance".padEnd(barSize+10)} ${"Times".padStart(repetitions.length()+1)}   Loot
    """.trimMargin())
    // With 200_000 repetitions and barSize 20 the step is 200_000/80 = 2500, which prints 80
    // dashes to match the rule line; coerceAtLeast(1) keeps the modulus nonzero when repetitions
    // is below 80.
    for (i in 0 until repetitions) {
        // Progress bar: one dash per step
        if (i % (repetitions/(60+barSize)).coerceAtLeast(1) == 0) {
            print("-")
        }
        lootSystem.generateLoot(items).map {
            // indexOf matches by data-class equality, so each returned loot must equal an entry of
            // items, and equal entries are all counted under the first one.
            items.indexOf(it)
        }.forEach {
            results[it].times++
        }
    }
    println()

    results.forEachIndexed { index, result ->
        val times = result.times.toString().padStart(repetitions.length()+1)
        val chance = result.times.toFloat()/repetitions
        val id = index.toString().padStart(5)
        // Example: a chance of 0.37 with barSize 20 draws 7 percent signs, padded to 20 columns.
        val chart = "%".repeat((barSize*chance).toInt()).padEnd(barSize)
        val percentage = "%.1f".format(chance * 100).padStart(5)
        println(" $id [$chart] $percentage%  $times   ${result.loot}")
    }
    var total = 0
    results.forEach {
        total += it.times
    }
    // Mean number of loots returned per generateLoot call.
    println("Avg item drop: ${total.toFloat() / repetitions}".padStart(66))
}

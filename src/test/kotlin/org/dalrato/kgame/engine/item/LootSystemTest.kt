/*
 * Checks the loot simulator's main by capturing what it prints, and checks
 * SimpleLootSystem.generateLoot against five fixed Loot entries. The simulator test counts the
 * result tables and the lines for each entry. The roll test checks the maxLoot cap over 100 random
 * rolls, which entries survive when rarity culls, and that a zero-valued entry never drops.
 */
package org.dalrato.kgame.engine.item

import java.io.ByteArrayOutputStream
import java.io.PrintStream
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class LootSystemTest {
    private val loots = listOf(
        Loot(0.12f, 0.11f, TestItem("Fireball")),
        Loot(0.22f, 0.63f, TestItem("Zip")),
        Loot(0.25f, 0.84f, TestItem("Dance")),
        Loot(0.52f, 0.12f, TestItem("Arc")),
        Loot(0.87f, 0.23f, TestItem("Melee")),
    )

    @Test
    fun `loot simulator prints a result table for every loot system`() {
        val out = ByteArrayOutputStream()
        val stdout = System.out
        // Standard output is redirected to a buffer, and the finally block restores it even when
        // main throws.
        System.setOut(PrintStream(out))
        try {
            main()
        } finally {
            System.setOut(stdout)
        }
        val text = out.toString()
        // Seven "Result:" headers means seven tables. Each loot's string form must end exactly
        // seven percentage lines, one per table.
        assertEquals(7, Regex("Result:").findAll(text).count())
        assertTrue("Repetitions: 1400000" in text)
        assertTrue(loots.all { loot -> text.lines().count { "%" in it && it.endsWith("$loot") } == 7 })
    }

    @Test
    fun `a roll never exceeds maxLoot and rarity drops the most common entries first`() {
        repeat(100) {
            // 100 rolls with quantity 0.5 never return more than maxLoot = 2 entries.
            assertTrue(SimpleLootSystem(quantity = 0.5f, maxLoot = 2).generateLoot(loots).size <= 2)
        }
        // quantity 1 keeps every entry; rarity 1 may drop all 3 entries beyond maxLoot, lowest rarity first
        val rarest = SimpleLootSystem(quantity = 1f, rarity = 1f, maxLoot = 2).generateLoot(loots)
        // Worked case: the two kept, Zip and Dance, are the entries with the largest second
        // values, 0.63 and 0.84. Fireball, Arc and Melee, at 0.11, 0.12 and 0.23, are dropped.
        assertEquals(setOf("Zip", "Dance"), rarest.map { it.item.name }.toSet())
        // With default settings, an entry whose two values are both 0 yields nothing.
        assertEquals(emptyList(), SimpleLootSystem().generateLoot(listOf(Loot(0f, 0f, TestItem("Never")))))
    }
}

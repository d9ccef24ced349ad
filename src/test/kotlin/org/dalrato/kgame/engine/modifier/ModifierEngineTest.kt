/*
 * Checks the modifier maths and the random item generator. It covers summed flat damage and
 * increases, capped damage reduction and block, and critical hits. It also covers how generated
 * items pick their modifier groups, tiers and names. Results that depend on random rolls are
 * repeated many times and checked against ranges instead of single values.
 */
package org.dalrato.kgame.engine.modifier

import org.dalrato.kgame.engine.ecs.EcsTestKit
import org.dalrato.kgame.engine.ecs.attack.component.AttackType
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertTrue

class ModifierEngineTest {
    /**
     * A plain 100-damage projectile with no crit chance and one attack per second, so its dps
     * comes out at about 100.
     */
    private val attack = BaseAttack(AttackType.Projectile, baseDamage = 100f, baseCritical = 0f, baseAttackSpeed = 1f)

    @Test
    fun `damage sums flat before increase and reduction is capped`() {
        val mods = listOf(Modifier.Damage.Flat(10f), Modifier.Damage.Flat(5f), Modifier.Damage.Increase(0.5f))
        // Flats are summed before the increase applies: (100 + 10 + 5) * 1.5 = 172.5.
        assertEquals(172.5f, ModifierEngine.damage(mods, 100f))
        val reductions = listOf(Modifier.Defense.DamageReduction(0.6f), Modifier.Defense.DamageReduction(0.5f))
        // The two reductions add up to 1.1. The expected 5 left of 100 matches a total reduction
        // held at 0.95.
        assertEquals(5f, ModifierEngine.damageReduction(reductions, 100f), 0.001f)
        assertEquals(100f, attack.dps.toFloat(), 1f)
    }

    @Test
    fun `a blocked hit deals no damage and block chance is capped at 0_9`() {
        // Block 2 is far above the cap, so about 0.9 * 2000 = 1800 hits are blocked. The
        // 1700..1900 window leaves room for the random rolls.
        val results = List(2000) { calculateDirectDamage(attack, emptyList(), listOf(Modifier.Defense.Block(2f))) }
        val blocked = results.count { it == DamageResult.BLOCK }
        assertTrue(blocked in 1700..1900, "blocked $blocked of 2000")
        // With zero crit chance, every unblocked hit must be a plain Hit and never a Critical.
        assertTrue(results.filterNot { it == DamageResult.BLOCK }.all { it is DamageResult.Hit })
    }

    @Test
    fun `a critical hit scales by crit damage and the defender's reduction`() {
        val crit = BaseAttack(AttackType.Projectile, baseDamage = 100f, baseCritical = 1f, baseAttackSpeed = 1f)
        val result = calculateDirectDamage(crit, listOf(Modifier.Attack.CriticalDamage(0.3f)), listOf(Modifier.Defense.DamageReduction(0.5f)))
        assertIs<DamageResult.Critical>(result)
        // Crit chance 1 makes every hit critical, with a multiplier of 2.3 that includes the extra
        // 0.3. The bounds allow a 5 percent roll either way: 109.25 to 120.75.
        assertTrue(result.damage in 100f * 0.95f * 2.3f * 0.5f..100f * 1.05f * 2.3f * 0.5f, "damage ${result.damage}")
    }

    @Test
    fun `generated items pick distinct groups within the tier range and are named from them`() {
        repeat(50) {
            val boots = RandomItemGenerator(bootsModifier).generate(4)
            // the two "Healthy"/"Health" groups exclude each other
            assertTrue(boots.modifiers.size <= 3)
            // As many distinct prefixes as modifiers means no group was picked twice.
            assertEquals(boots.modifiers.size, boots.modifiers.map { it.prefix }.toSet().size)
            // every group is picked from the armor's, and one "Healthy" group from the boots'; they grant health
            val armor = RandomItemGenerator(armorModifiers).generate(armorModifiers.size)
            assertEquals(listOf(Modifier.Health.Flat::class, Modifier.Health.Flat::class),
                (boots.modifiers + armor.modifiers).filter { it.prefix == "Healthy" }.map { it.modifier::class })

            // Two modifiers, all of tier 1, whose flat damage must stay in [1, 20).
            val item = RandomItemGenerator(weaponModifiers).generate(2, 1, 1)
            assertEquals(2, item.modifiers.size)
            assertTrue(item.modifiers.all { it.tier == 1 })
            item.modifiers.map { it.modifier }.filterIsInstance<Modifier.Damage.Flat>().forEach { assertTrue(it.value >= 1f && it.value < 20f) }
            // Two modifiers name the item "<prefix> Weapon Of <suffix>", with each part taken from
            // one of its modifiers.
            val (prefix, suffix) = Regex("(\\w+) Weapon Of (\\w+)").matchEntire(item.name("Weapon"))!!.destructured
            assertTrue(item.modifiers.any { it.prefix == prefix } && item.modifiers.any { it.suffix == suffix })

            val single = RandomItemGenerator(weaponModifiers).generate(1).let { it.modifiers.first() to it.name("Boots") }
            // A single modifier names the item by its prefix or by its suffix, never both.
            assertTrue(single.second in listOf("${single.first.prefix} Boots", "Boots of ${single.first.suffix}"))
        }
    }

    @Test
    fun `generated weapons stay within one tier above the completed areas`() {
        EcsTestKit.use()
        repeat(50) {
            val mods = RandomItemGenerator(weaponModifiers).generateWeapon().baseAttack.modifiers
            // These are the same tier-1 bounds checked above.
            assertTrue(mods.filterIsInstance<Modifier.Damage.Flat>().all { it.value < 20f })
            assertTrue(mods.filterIsInstance<Modifier.Attack.Chain>().all { it.value == 1 })
        }
    }
}

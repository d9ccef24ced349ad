/*
 * Runs the attack test bench without drawing and drives it with the fake input. It covers a
 * right-click ball against the dummies, burning ground from key 1, and R restarting the bench.
 */
package org.dalrato.kgame.module

import com.badlogic.ashley.core.Family
import com.badlogic.gdx.Input
import org.dalrato.kgame.engine.ecs.attack.entity.BurningGroundEntity
import org.dalrato.kgame.engine.ecs.core.component.PositionComponent
import org.dalrato.kgame.engine.ecs.core.component.enemy.MonsterComponent
import org.dalrato.kgame.engine.ecs.core.component.stats.HealthComponent
import org.dalrato.kgame.engine.ecs.core.system.graphics.DrawSystem
import org.dalrato.kgame.engine.util.get
import org.dalrato.kgame.module.GdxTestKit.input
import org.junit.jupiter.api.Test
import kotlin.test.assertEquals
import kotlin.test.assertSame
import kotlin.test.assertTrue

class AttackTestModuleTest {
    // DrawSystem calls LWJGL's GL11 directly, which has no headless stand-in: the bench runs undrawn.
    private fun bench() = AttackTestModule().apply { engine.getSystem(DrawSystem::class.java).setProcessing(false) }

    @Test
    fun `a right-click ball homes onto the dummy nearest the click and lowers its health`() {
        input.reset()
        val module = bench()
        val dummies = module.engine.getEntitiesFor(Family.all(MonsterComponent::class.java).get()).toList()
        // The dummy nearest the click point is the one expected to take damage.
        val target = dummies.minBy { it.get<PositionComponent>().pos.dst(7f, 3f) }

        input.pointAt(7f, 3f)
        input.buttons = setOf(Input.Buttons.RIGHT)
        // The fake input counts a set button as just pressed on every frame, so it is held for one
        // update only.
        module.update(1 / 60f)
        input.reset()
        // 120 frames at 1/60 s give the ball two seconds to reach the dummy.
        repeat(120) { module.update(1 / 60f) }

        val health = target.get<HealthComponent>()
        assertTrue(health.currentHealth < health.maxHealth)
    }

    @Test
    fun `1 places burning ground at the pointer, R starts a new bench`() {
        input.reset()
        val module = bench()
        input.pointAt(13f, 8f) // clear of the dummies: the ground goes away on its first contact
        input.keys = setOf(Input.Keys.NUM_1)
        module.update(1 / 60f)
        input.reset()
        // One frame with key 1 and one without should leave exactly one burning ground.
        module.update(1 / 60f)
        assertEquals(1, module.engine.entities.count { it is BurningGroundEntity })
        // With no R pressed, the bench stays the current state.
        assertSame(module, module.nextState())

        input.keys = setOf(Input.Keys.R)
        val next = module.nextState()
        input.reset()
        assertTrue(next is AttackTestModule && next !== module)
    }
}

/*
 * Clicks through the main menu headless. The settings button, Confirm and Escape switch which UI
 * layout is open, and S fades to the level map. After each test, every open layout is closed and
 * the menu is torn down.
 */
package org.dalrato.kgame.module

import com.badlogic.ashley.core.Engine
import com.badlogic.gdx.Input.Keys
import org.dalrato.kgame.engine.ecs.core.system.graphics.DrawSystem
import org.dalrato.kgame.module.GdxTestKit.click
import org.dalrato.kgame.module.GdxTestKit.input
import org.dalrato.kgame.module.transition.FadeModuleLoader
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertSame

class MainMenuModuleTest {
    private lateinit var menu: MainMenuModule

    @BeforeEach
    fun start() {
        input.reset()
        menu = MainMenuModule(Engine())
        // DrawSystem calls LWJGL's GL11 directly, which a headless run has no natives for
        menu.engine.removeSystem(menu.engine.getSystem(DrawSystem::class.java))
    }

    @AfterEach
    fun stop() {
        input.reset()
        menu.uiLayouts.forEach { if (it.active) it.close() }
        menu.teardown()
    }

    /**
     * The layouts open right now, in uiLayouts order.
     */
    private fun open() = menu.uiLayouts.filter { it.active }

    @Test
    fun `Settings opens the settings screen, Confirm and Esc return to the menu`() {
        val settingsButton = 7.5f to 1.0f
        click(settingsButton.first, settingsButton.second)
        // The menu is updated after each click before the open layouts are read.
        menu.update(0.016f)
        assertEquals(listOf(menu.settingsUI), open())

        click(1.5f, 0.4f) // Confirm
        menu.update(0.016f)
        assertEquals(listOf(menu.mainMenuUI), open())
        assertSame(menu, menu.nextState())

        click(settingsButton.first, settingsButton.second)
        menu.update(0.016f)
        input.keys = setOf(Keys.ESCAPE)
        // Escape, held for one update, also returns to the menu.
        menu.update(0.016f)
        assertEquals(listOf(menu.mainMenuUI), open())
    }

    @Test
    fun `S fades into the level map`() {
        input.keys = setOf(Keys.S)
        // The menu leaves through a fade whose next module is the level map.
        val next = assertIs<FadeModuleLoader>(menu.nextState())
        assertIs<LevelSelectModule>(next.next)
    }
}

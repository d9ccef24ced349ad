/*
 * Checks the list helpers for UI layouts with a stub that counts opens and draws. openOnly should
 * leave one layout open, and drawActive should draw only the open ones.
 */
package org.dalrato.kgame.engine.ui.component

import org.junit.jupiter.api.Test
import kotlin.test.assertEquals

class UILayoutTest {
    private class Layout : UILayout {
        override var active = false
        var opened = 0
        var drawn = 0
        override fun open() { opened++; active = true }
        override fun close() { active = false }
        override fun draw(delta: Float) { drawn++ }
    }

    @Test
    fun `openOnly leaves just the given layout open and does not reopen it`() {
        val (menu, settings, other) = List(3) { Layout() }
        val layouts = listOf(menu, settings, other)
        layouts.openOnly(menu)
        other.open()

        layouts.openOnly(settings)
        // The second call must not open settings again, as its open count of 1 shows.
        layouts.openOnly(settings)

        // The layout opened by hand still ends up closed.
        assertEquals(listOf(false, true, false), layouts.map { it.active })
        assertEquals(1, settings.opened)
    }

    @Test
    fun `drawActive draws only the open layouts`() {
        val (open, closed) = List(2) { Layout() }
        open.open()

        drawActive(listOf(open, closed), 0.1f)

        assertEquals(1, open.drawn)
        assertEquals(0, closed.drawn)
    }
}

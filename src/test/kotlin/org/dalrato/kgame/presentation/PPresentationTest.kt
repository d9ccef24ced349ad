/*
 * Drives one PPresentation with simulated key presses and reads the text labels of its current
 * module's entities to see which slide is showing. The shared test input is reset before building
 * and after each press, so each press feeds exactly one nextState call.
 */
package org.dalrato.kgame.presentation

import com.badlogic.ashley.core.Engine
import com.badlogic.gdx.Input.Keys
import org.dalrato.kgame.engine.ecs.core.component.draw.TextLabelComponent
import org.dalrato.kgame.engine.util.getOrNull
import org.dalrato.kgame.module.GdxTestKit.input
import org.junit.jupiter.api.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertSame
import kotlin.test.assertTrue

class PPresentationTest {
    private fun PPresentation.press(key: Int) {
        input.keys = setOf(key)
        // Changing slides must not replace the state: nextState has to hand back this same
        // presentation.
        assertSame(this, nextState())
        input.reset()
    }

    private fun PPresentation.texts() = currentModule.engine.entities.mapNotNull { it.getOrNull<TextLabelComponent>()?.text }

    @Test
    fun `A on the first slide wraps to the last, D on the last wraps to the first, R rebuilds it with its footer`() {
        input.reset()
        val pres = PPresentation(Engine())
        assertTrue("1 / 8" in pres.texts())

        pres.press(Keys.A)
        // Starting at step 0 of eight slides, A wraps to step 7, whose footer reads "8 / 8".
        assertEquals(7, pres.currentStep)
        assertIs<PPresentation.Summery>(pres.currentModule)
        assertTrue("8 / 8" in pres.texts())

        pres.press(Keys.D)
        assertEquals(0, pres.currentStep)
        assertIs<PPresentation.Intro>(pres.currentModule)
        assertTrue("1 / 8" in pres.texts())

        pres.press(Keys.R)
        assertTrue("1 / 8" in pres.texts())
    }
}

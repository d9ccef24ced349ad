/*
 * Drives SettingsUI with simulated clicks in UI units and checks the gameConfig fields it changes.
 * Each test resets the fake input and opens a fresh settings screen, which is closed again
 * afterwards.
 */
package org.dalrato.kgame.engine.ui

import org.dalrato.kgame.engine.gameConfig
import org.dalrato.kgame.module.GdxTestKit
import org.dalrato.kgame.module.GdxTestKit.click
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class SettingsUITest {
    private lateinit var settings: SettingsUI

    @BeforeEach
    fun open() {
        GdxTestKit.input.reset()
        settings = SettingsUI().apply { open() }
    }

    @AfterEach
    fun close() = settings.close()

    @Test
    fun `a checkbox flips its gameConfig field`() {
        val before = gameConfig.effectScreenShake
        // "Enable screen shake" sits at (1.53, 3.1)
        click(1.7f, 3.25f)
        // Each click toggles the field, so a second click restores it.
        assertEquals(!before, gameConfig.effectScreenShake)
        click(1.7f, 3.25f)
        assertEquals(before, gameConfig.effectScreenShake)
    }

    @Test
    fun `a slider click sets the volume from the click position`() {
        val before = gameConfig.volumeMaster
        // The master slider starts at (7.48, 7) and is 219 px (1.825) long: the middle is 0.5
        click(7.48f + 1.825f / 2f, 7.05f)
        // x = 8.3925 is halfway along the slider and gives 0.5. The slider's left end gives 0.
        assertEquals(0.5f, gameConfig.volumeMaster, 0.01f)
        click(7.48f, 7.05f)
        assertEquals(0f, gameConfig.volumeMaster, 0.01f)
        // Volume is a shared setting, so the test puts it back.
        gameConfig.volumeMaster = before
    }

    @Test
    fun `Confirm is read until the settings close, and input stops when closed`() {
        click(1.5f, 0.4f)
        assertTrue(settings.confirmed)
        settings.close()
        // Closing clears confirmed, and clicks after closing no longer reach the checkbox.
        assertFalse(settings.confirmed)
        val before = gameConfig.effectScreenShake
        click(1.7f, 3.25f)
        assertEquals(before, gameConfig.effectScreenShake)
        // Reopened so the close after each test acts on an open screen, as in the other tests.
        settings.open()
    }
}

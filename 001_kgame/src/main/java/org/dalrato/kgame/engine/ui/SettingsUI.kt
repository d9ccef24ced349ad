/*
 * Builds a settings screen whose controls write each change straight into gameConfig, and applies
 * some of those changes at once to the libGDX window, the frame rate or the music volume.
 * SettingsUI keeps two lists: labels, which are only drawn, and components, which are drawn and
 * also bound to input while the screen is open. Each control takes its starting state from
 * gameConfig once, when the SettingsUI instance is built, so later changes made elsewhere do not
 * show here. The confirmed flag is set only by the Confirm button and is cleared by both open and
 * close.
 */
package org.dalrato.kgame.engine.ui

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.audio.Music
import com.badlogic.gdx.graphics.g2d.BitmapFont
import org.dalrato.kgame.engine.Log
import org.dalrato.kgame.engine.gameConfig
import org.dalrato.kgame.engine.math.offset
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.ui.component.UIButton
import org.dalrato.kgame.engine.ui.component.UICheckbox
import org.dalrato.kgame.engine.ui.component.UIComponent
import org.dalrato.kgame.engine.ui.component.UILabel
import org.dalrato.kgame.engine.ui.component.UILabelGroup
import org.dalrato.kgame.engine.ui.component.UILayout
import org.dalrato.kgame.engine.ui.component.UISimpleComponent
import org.dalrato.kgame.engine.ui.component.UISlider
import org.dalrato.kgame.engine.ui.component.bindInput
import org.dalrato.kgame.engine.ui.component.draw
import org.dalrato.kgame.engine.ui.component.unbindInput
import org.dalrato.kgame.engine.values.Asset
import org.dalrato.kgame.presentation.am

data class SettingsUI(
    var confirmed: Boolean = false,
    override var active: Boolean = false
) : UILayout {
    /**
     * Row step between stacked controls. It is negative, so multiplying it by a row index moves
     * down, e.g. row 3 sits at 3 * -0.4 = -1.2. Group heights use ypadding * -n to turn it into a
     * positive size.
     */
    private val ypadding = -.4f

    /**
     * X anchor of the first column. The other columns sit 5 and 9 units to its right.
     */
    private val settingsXPos = 1.53f

    private val graphicalPosition = x(settingsXPos + 0f, 7f)
    private val gameplayPosition = x(settingsXPos + 0f, 3.2f)
    private val volumePosition = x(settingsXPos + 5f, 7f)
    private val miscPosition = x(settingsXPos + 5f, 4.5f)
    private val debugPosition = x(settingsXPos + 9f, 7f)

    /**
     * Each group frame is shifted by (-0.15, 0.4) from its section anchor so that it encloses the
     * rows below it. Its height grows with the row count, e.g. Volume has 0.45 + (-0.4 * -4) =
     * 2.05.
     */
    private val labels: List<UISimpleComponent> = listOf(
        UILabelGroup(
            "Volume Settings",
            volumePosition.offset(-0.15f, .4f),
            x(4 - 0.55f, 0.45f + ypadding * -4)
        ),
        UILabel("Master", volumePosition),
        UILabel("Music", volumePosition.offset(y = ypadding)),
        UILabel("Effect", volumePosition.offset(y = ypadding * 2)),
        UILabel("UI", volumePosition.offset(y = ypadding * 3)),
        UILabelGroup(
            "Graphical Settings",
            graphicalPosition.offset(-0.15f, .4f),
            x(4 + 0.45f, 0.45f + ypadding * -7f)
        ),
        UILabel("Screen Size", graphicalPosition),
        UILabelGroup(
            "Gameplay Settings",
            gameplayPosition.offset(-0.15f, .4f),
            x(4 + 0.45f, 0.55f + ypadding * -5)
        ),
        UILabelGroup(
            "Misc Settings",
            miscPosition.offset(-0.15f, .4f),
            x(4 - 0.55f, 0.55f + ypadding * -6f)
        ),
        UILabelGroup(
            "Debug Settings",
            debugPosition.offset(-0.15f, .4f),
            x(4 + 0.45f, 0.45f + ypadding * -15)
        )
    )

    /**
     * Each lambda is the change callback for its control and receives the new checked state or
     * slider value as it.
     */
    private val components: List<UIComponent> = listOf(
        UIButton("1280 x 720", graphicalPosition.offset(0f, ypadding * 1), 2f, am.get<BitmapFont>(Asset.Font.jbr18), 3f) {
            resizeWindow(1280, 720)
        },
        UIButton("1920 x 1080", graphicalPosition.offset(1.35f, ypadding * 1), 2f, am.get<BitmapFont>(Asset.Font.jbr18), 3f) {
            resizeWindow(1920, 1080)
        },
        UIButton("2560 x 1440", graphicalPosition.offset(2.7f, ypadding * 1), 2f, am.get<BitmapFont>(Asset.Font.jbr18), 3f) {
            resizeWindow(2560, 1440)
        },
        UICheckbox(
            gameConfig.performanceTargetFPS != 0,
            "Cap framerate",
            position = graphicalPosition.offset(0f, ypadding * 2.5f)
        ) {
            // Checking the box stores a cap of 120 and unchecking it stores 0. The starting-state
            // test above reads 0 back as unchecked.
            gameConfig.performanceTargetFPS = if (it) 120 else 0
            Gdx.graphics.setForegroundFPS(gameConfig.performanceTargetFPS)
        },
        UICheckbox(
            gameConfig.performanceDisplayFPS,
            "Display FPS",
            position = graphicalPosition.offset(1.9f, ypadding * 2.5f)
        ) {
            gameConfig.performanceDisplayFPS = it
        },
        UICheckbox(
            gameConfig.performanceVsync,
            "VSync",
            position = graphicalPosition.offset(0f, ypadding * 3.5f)
        ) {
            // The flag is stored after the window call, so if setVSync throws, gameConfig keeps
            // the old value.
            Gdx.graphics.setVSync(it)
            gameConfig.performanceVsync = it
        },
        UICheckbox(
            gameConfig.screenBorderless,
            "Borderless",
            position = graphicalPosition.offset(1.9f, ypadding * 3.5f)
        ) {
            // The window is resized to the stored size right after the decoration change so the
            // window mode is applied again. The flag is written last.
            Gdx.graphics.setUndecorated(it)
            resizeWindow(gameConfig.screenWidth, gameConfig.screenHeight)
            gameConfig.screenBorderless = it
        },
        UICheckbox(
            gameConfig.effectLight,
            "Light effects",
            position = graphicalPosition.offset(0f, ypadding * 5)
        ) { gameConfig.effectLight = it },
        UICheckbox(
            gameConfig.performanceRunEveryN,
            "Performance mode (for slow hardware)",
            position = graphicalPosition.offset(0f, ypadding * 6)
        ) { gameConfig.performanceRunEveryN = it },

        UICheckbox(
            gameConfig.effectScreenShake,
            "Enable screen shake",
            position = gameplayPosition.offset(0f, -0.1f)
        ) {
            gameConfig.effectScreenShake = it
        },

        UICheckbox(
            gameConfig.gameDisplayHealthOnFull,
            "Health bar for undamaged monsters",
            position = gameplayPosition.offset(0f, -0.1f + ypadding)
        ) {
            gameConfig.gameDisplayHealthOnFull = it
        },

        UICheckbox(
            gameConfig.inputUseController,
            "Controller support",
            position = gameplayPosition.offset(0f, -0.1f + ypadding * 3)
        ) {
            gameConfig.inputUseController = it
        },

        UICheckbox(
            gameConfig.clickToMove,
            "Click to move (disables WASD)",
            position = gameplayPosition.offset(0f, -0.1f + ypadding * 4)
        ) {
            gameConfig.clickToMove = it
        },
        UISlider(gameConfig.volumeMaster, volumePosition.offset(0.95f)) {
            // Master and music changes take effect on music at once. See updateMusicVolume.
            gameConfig.volumeMaster = it
            updateMusicVolume()
        },
        UISlider(gameConfig.volumeMusic, volumePosition.offset(0.95f, ypadding)) {
            gameConfig.volumeMusic = it
            updateMusicVolume()
        },
        UISlider(gameConfig.volumeEffect, volumePosition.offset(0.95f, ypadding * 2)) {
            // The effect and UI volumes are only stored here, and nothing in this class applies
            // them.
            gameConfig.volumeEffect = it
        },
        UISlider(gameConfig.volumeUi, volumePosition.offset(0.95f, ypadding * 3)) {
            gameConfig.volumeUi = it
        },
        UICheckbox(
            gameConfig.logToFile,
            "Log to file",
            position = miscPosition.offset(0f, -0.1f)
        ) {
            gameConfig.logToFile = it
        },

        UICheckbox(
            gameConfig.engineSaveSettingsOnClose,
            "Save config on exit",
            position = miscPosition.offset(0f, -0.1f + ypadding)
        ) {
            gameConfig.engineSaveSettingsOnClose = it
        },

        UICheckbox(
            gameConfig.gameDisplayKeys,
            "Display hotkeys",
            position = miscPosition.offset(0f, -0.1f + ypadding * 2)
        ) {
            gameConfig.gameDisplayKeys = it
        },

        UICheckbox(
            gameConfig.gameDisplayDamage,
            "Display damage numbers",
            position = miscPosition.offset(0f, -0.1f + ypadding * 3)
        ) {
            gameConfig.gameDisplayDamage = it
        },

        UICheckbox(
            gameConfig.gameDisplayAllMods,
            "Always display all item mods",
            position = miscPosition.offset(0f, -0.1f + ypadding * 4)
        ) {
            gameConfig.gameDisplayAllMods = it
        },

        UICheckbox(
            gameConfig.spawnDebugItems,
            "Spawn debug items",
            position = miscPosition.offset(0f, -0.1f + ypadding * 5)
        ) {
            gameConfig.spawnDebugItems = it
        },

        UIButton("Confirm", x(settingsXPos - 0.24f, 0.24f)) {
            confirmed = true
        }
    )

    /**
     * The effective music volume is the product of the two settings, e.g. master 0.5 and music 0.8
     * give 0.4. The same value goes to both the menu track and the main track, so both must
     * already be loaded in am.
     */
    private fun updateMusicVolume() {
        val newVolume = gameConfig.volumeMusic * gameConfig.volumeMaster
        am.get<Music>(Asset.Music.menu).volume = newVolume
        am.get<Music>(Asset.Music.main).volume = newVolume
    }

    /**
     * The requested size is saved to gameConfig before the window call. If setWindowedMode throws,
     * the error is logged, and gameConfig keeps the new size while the window stays as it was.
     */
    private fun resizeWindow(width: Int, height: Int) {
        gameConfig.screenWidth = width
        gameConfig.screenHeight = height
        try {
            Gdx.graphics.setWindowedMode(gameConfig.screenWidth, gameConfig.screenHeight)
        } catch (e: Exception) {
            Log.error(e.stackTrace)
            Log.error(e)
        }
    }

    /**
     * Clears any earlier confirmation before input is bound, so a stale true does not carry over
     * into a new session.
     */
    override fun open() {
        confirmed = false
        active = true
        bindInput(components)
    }

    /**
     * Unbinding the same components list that open bound keeps the input binding symmetric.
     */
    override fun close() {
        confirmed = false
        active = false
        unbindInput(components)
    }

    /**
     * Labels are drawn first so that the controls render on top of the group frames.
     */
    override fun draw(delta: Float) {
        labels.forEach { it.draw(delta) }
        components.draw(delta)
    }
}

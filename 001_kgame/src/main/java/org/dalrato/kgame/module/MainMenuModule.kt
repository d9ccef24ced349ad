/*
 * Runs the main menu screen: construction opens the main menu layout, resets the camera, adds
 * drawing and weather systems to the engine and starts the menu music. Each update clears the
 * screen, moves and draws the parallax background, fills the menu panel, updates the engine,
 * switches between the two layouts, draws the active layout, and then draws the title and version
 * text on top. nextState reads key input and the main menu's state to pick a fade into level
 * select or the game world, or it keeps this module. teardown stops the music that init started.
 */
package org.dalrato.kgame.module

import com.badlogic.ashley.core.Engine
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input.Keys
import com.badlogic.gdx.audio.Music
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import com.badlogic.gdx.utils.ScreenUtils
import java.time.LocalDate
import ktx.graphics.color
import ktx.graphics.rect
import org.dalrato.kgame.engine.GameModule
import org.dalrato.kgame.engine.ecs.core.system.graphics.DrawSystem
import org.dalrato.kgame.engine.ecs.core.system.graphics.effect.WeatherSystem
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.gameConfig
import org.dalrato.kgame.engine.math.dw
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.state.GameLevelState
import org.dalrato.kgame.engine.ui.MainMenuUI
import org.dalrato.kgame.engine.ui.SettingsUI
import org.dalrato.kgame.engine.ui.component.UILayout
import org.dalrato.kgame.engine.ui.component.drawActive
import org.dalrato.kgame.engine.ui.component.openOnly
import org.dalrato.kgame.engine.util.draw
import org.dalrato.kgame.engine.values.Asset
import org.dalrato.kgame.module.transition.FadeModuleLoader
import org.dalrato.kgame.presentation.am

class MainMenuModule(
    override val engine: Engine
) : GameModule() {

    val sr = globals.drawGfx.shapeRenderer
    val sb = globals.drawGfx.spriteBatch
    private val music: Music = am.get(Asset.Music.menu)

    val mainMenuUI = MainMenuUI()
    val settingsUI = SettingsUI()
    /**
     * drawActive and openOnly both work on this list, so a layout that is not in it is neither
     * drawn nor switched.
     */
    val uiLayouts = listOf<UILayout>(mainMenuUI, settingsUI)
    val parallax = Parallax()

    val fontBig: BitmapFont = am.get(Asset.Font.jbt80)
    val fontSmall: BitmapFont = am.get(Asset.Font.jbt16)

    init {
        mainMenuUI.open()

        globals.drawGfx.camera.position.x = 1920f
        globals.drawGfx.camera.position.y = 1080f
        // Death zooms the camera in; the menu view is at zoom 1.
        globals.drawGfx.camera.zoom = 1f
        // Called after the camera position and zoom are set.
        globals.updateDrawMatrix()
        engine.addSystem(DrawSystem())
        engine.addSystem(WeatherSystem())
        // The music volume is scaled by the master volume, so music 0.5 with master 0.8 plays at
        // 0.4.
        music.volume = gameConfig.volumeMusic * gameConfig.volumeMaster
        music.play()
    }

    override fun teardown() {
        // Only the music is stopped here.
        music.stop()
    }

    override fun update(delta: Float) {
        // The last argument also clears the depth buffer.
        ScreenUtils.clear(0f, 0f, 0f, 0f, true)
        parallax.update(delta)
        parallax.draw()

        // Draw menu background
        sr.begin(ShapeRenderer.ShapeType.Filled)
        sr.color = color(0.08627451f, 0.1882353f, 0.23529412f)
        sr.rect((7f x 1f).dw(), (30f x 6f).dw())
        sr.end()

        // Update & draw entities
        engine.update(delta)

        // Handle submodules & UI state
        handleMenuState()
        // This runs after handleMenuState, so a layout switched this frame is drawn in the same
        // frame.
        drawActive(uiLayouts, delta)

        // Draw title and version
        sb.begin()
        run {
            fontBig.color = Color.WHITE
            fontBig.draw(
                sb,
                "Bleak Aether",
                (13.7f x 13.1f).dw()
            )

            fontSmall.color = Color.LIGHT_GRAY
            fontSmall.draw(
                sb,
                "v0.19a-dev ${LocalDate.now()}",
                (22.2f x 4.7f).dw()
            )
        }
        sb.end()
    }

    private fun handleMenuState() {
        with(mainMenuUI.state) {
            if (settings) {
                uiLayouts.openOnly(settingsUI)
            }
        }
        // Checked after the settings check, so cancel or confirm in the same frame wins and the
        // main menu stays open.
        if (globals.keyMapper.cancel() || settingsUI.confirmed) {
            uiLayouts.openOnly(mainMenuUI)
        }
    }

    override fun nextState(): GameModule {
        // This is checked before newGame, so S wins when both happen in the same frame. Level
        // select gets a new Engine and a new GameLevelState.
        if (Gdx.input.isKeyJustPressed(Keys.S)) {
            return FadeModuleLoader(
                this,
                3f,
                next = LevelSelectModule(Engine(), GameLevelState())
            )
        }
        with(mainMenuUI.state) {
            if (newGame) {
                return FadeModuleLoader(
                    this@MainMenuModule,
                    fadeDuration = 3f,
                    next = GameWorldModule()
                )
            }
        }
        // Returning this keeps the menu active for the next frame.
        return this
    }
}

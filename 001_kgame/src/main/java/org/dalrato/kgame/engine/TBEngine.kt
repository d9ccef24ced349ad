/*
 * Runs the game as a libGDX application. On create it builds the shared Globals and an Ashley
 * Engine, picks a start module from the first command-line argument, and wraps that choice in an
 * AssetLoadModule. Each render call clears the screen and asks the current module for its next
 * state, swapping modules when they differ. It then updates the active module with a speed-scaled
 * delta and can overlay frame time and fps. Because resize and render read the top-level globals,
 * create must run first.
 */
package org.dalrato.kgame.engine

import com.badlogic.ashley.core.Engine
import com.badlogic.gdx.ApplicationAdapter
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.utils.ScreenUtils
import org.dalrato.kgame.GlobalVars
import org.dalrato.kgame.engine.asset.AssetManager
import org.dalrato.kgame.engine.input.GlobalKeyMapper
import org.dalrato.kgame.engine.math.round
import org.dalrato.kgame.engine.sound.SoundPlayer
import org.dalrato.kgame.engine.values.Asset
import org.dalrato.kgame.engine.values.loadAll
import org.dalrato.kgame.engine.tools.editor.area.AreaEditor
import org.dalrato.kgame.engine.tools.editor.tileset.WorldgenModule
import org.dalrato.kgame.engine.state.GameLevelState
import org.dalrato.kgame.module.AssetLoadModule
import org.dalrato.kgame.module.AttackTestModule
import org.dalrato.kgame.module.GameWorldModule
import org.dalrato.kgame.module.LevelSelectModule
import org.dalrato.kgame.module.MainMenuModule
import org.dalrato.kgame.module.SplashScreenModule
import org.dalrato.kgame.presentation.PPresentation
import org.dalrato.kgame.engine.state.LevelMonsters
import org.dalrato.kgame.engine.world.FireBossTiles
import kotlin.system.exitProcess

/**
 * Assigned only in TBEngine.create; reading it before that throws
 * UninitializedPropertyAccessException.
 */
lateinit var globals: Globals

class TBEngine(val args: List<String>, val startupConfig: StartupConfig = StartupConfig()) : ApplicationAdapter() {
    /**
     * Ring of the last ten frame durations in nanoseconds, indexed by frame, which cycles 0 to 9.
     */
    var frameTimes: Array<Long> = arrayOf(0,0,0,0,0,0,0,0,0,0)
    var frame = 0
    /**
     * Seconds accumulated toward the next fps sample; with a 0.1 s window, 6 frames counted gives
     * fps = 60.
     */
    var fpsCounter = 0F
    var frames = 0
    var fps = 0
    val fpsSampleSize: Float = 0.1F
    private lateinit var gameModule: GameModule

    override fun create() {
        startupConfig.preSetup()
        Log.debug("Arguments: $args")
        Log.debug("Booting ...")

        Log.debug(" - LibGdx: ${System.currentTimeMillis() - startupConfig.startupTime} ms")

        var startTimeModule = System.currentTimeMillis()
        globals = Globals(
            drawGfx = Drawing(),
            drawUi = Drawing(),
            soundPlayer = SoundPlayer(startupConfig.preloadSounds),
            assetManager = AssetManager(),
            keyMapper = GlobalKeyMapper(),
        )
        val engine = Engine()
        Log.debug(" - Bootstrap (LibGdx, Resources, Engine): ${System.currentTimeMillis() - startTimeModule} ms")

        startTimeModule = System.currentTimeMillis()

        Log.debug("Loading start module ...")

        // Any argument at all, even an unrecognised one that falls through to the splash screen,
        // turns production mode off; an empty list turns it on.
        if (args.isNotEmpty()) {
            EngineConfig.Engine.PRODUCTION_MODE = false
        }
        if (args.isEmpty()) {
            EngineConfig.Engine.PRODUCTION_MODE = true
        }
        Log.info("Production mode: ${EngineConfig.Engine.PRODUCTION_MODE}")

        // The first argument, if any, picks the module started after asset loading
        val gameModuleTemp: () -> GameModule = when (args.firstOrNull()?.lowercase()) {
            "pres" -> { { PPresentation(engine) } }
            "editor.area" -> { { AreaEditor(engine) } }
            "mainmenu" -> { { MainMenuModule(engine) } }
            "gameworld" -> { { GameWorldModule(engine, gameLevelState = GameLevelState()) } }
            "worldgen" -> { { WorldgenModule(engine) } }
            "boss" -> { { GameWorldModule(engine, gameLevelState = GameLevelState().let {
                // Copies the default level state, replacing only its monsters and its area with
                // the fire boss tiles.
                it.copy(selectedLevel = it.selectedLevel.copy(
                    monsters = LevelMonsters(0, 0, 1),
                    area = FireBossTiles()))
            })} }
            "levelselect" -> { { LevelSelectModule(engine, GameLevelState()) } }
            "test.attack" -> { { AttackTestModule() } }
            else -> { { SplashScreenModule(engine) } }
        }

        gameModule = AssetLoadModule(engine, gameModuleTemp, ::loadAll, true)
        gameModule.setup()

        Log.debug(" + Start module loaded: ${System.currentTimeMillis() - startTimeModule} ms")
        Log.debug(CLIStyle.u("Total boot time: ${System.currentTimeMillis() - GlobalVars.startTime} ms"))
        startupConfig.postSetup()
    }

    override fun resize(width: Int, height: Int) {
        gameConfig.screenWidth = width
        gameConfig.screenHeight = height

        globals.drawGfx.viewport.update(width, height)
        globals.drawUi.viewport.update(width, height)

        EngineConfig.Window.gutterHeight = globals.drawGfx.viewport.topGutterHeight + globals.drawGfx.viewport.bottomGutterHeight
        EngineConfig.Window.gutterWidth = globals.drawGfx.viewport.leftGutterWidth + globals.drawGfx.viewport.rightGutterWidth
    }

    override fun render() {
        ScreenUtils.clear(0f, 0f, 0f, 1f, true)

        fpsCounter += Gdx.graphics.deltaTime

        frames++

        if (fpsCounter >= fpsSampleSize) {
            fps = (frames / fpsSampleSize).toInt()
            frames = 0
            fpsCounter -= fpsSampleSize
        }

        val start = System.nanoTime()

        val state = gameModule
        val nextState = gameModule.nextState()
        // Uses equals, so a module returning itself stays active. The old module is torn down
        // before the new one is set up, and the new one is updated in this same frame.
        if (state != nextState) {
            Log.debug("Next module: $state -> $nextState")
            state.teardown()
            gameModule = nextState
            gameModule.setup()
        }

        // The frame delta is multiplied by the engine speed before being passed to the module.
        gameModule.update(Gdx.graphics.deltaTime * EngineConfig.Engine.speed)


        if (gameConfig.performanceDisplayFPS) drawFrames(frameTimes, fps)

        val time = System.nanoTime() - start

        // The index advances before the write, so the oldest slot is overwritten. Until ten frames
        // have passed, the initial zeros pull the average down.
        frame++
        frame %= 10
        frameTimes[frame] = time
    }

    private fun drawFrames(frameTimes: Array<Long>, fps: Int) {
        // Skips the overlay quietly while the font is absent, for example during early asset
        // loading.
        if (!globals.assetManager.assets.containsKey(Asset.Font.jbt16)) {
            return
        }
        val font = try {
            globals.assetManager.assets.get(Asset.Font.jbt16) as BitmapFont
        } catch (ex: Exception) {
            Log.critical("AssetRef ${Asset.Font.jbt16} not loaded")
            throw ex
        }
        val uiSpriteBatch = globals.drawUi.spriteBatch
        // Nanoseconds are divided by 1,000,000 to give milliseconds, so an average of 16,600,000
        // gives "16.600".
        val dt = String.format("%.3f",(frameTimes.average().toFloat() / 1000000).round(3))

        uiSpriteBatch.begin()
        font.draw(uiSpriteBatch,"$dt dt - $fps fps", 3.6F, EngineConfig.Window.VIEWPORT_HEIGHT - 3.6F)
        uiSpriteBatch.end()
    }

    override fun dispose() {
        super.dispose()

        // The save game is written on every close; config is written only when the setting allows.
        // Logs are flushed and closed before exitProcess(0) ends the JVM.
        GameFile.save("save.json", saveGame)

        if (gameConfig.engineSaveSettingsOnClose) {
            GameFile.save("config.json", gameConfig)
        }

        Log.info("Game closed")
        Log.fileLogger.flush()
        Log.fileLogger.close()
        exitProcess(0)
    }
}

/*
 * Boots the game as a libGDX application and then drives it one frame at a time. create() fills
 * the shared top-level `globals` and picks a start module from the first command-line argument.
 * That module is wrapped in an AssetLoadModule and set up before any frame runs. Each render()
 * clears the screen and updates the FPS sample. It then swaps modules when nextState() returns a
 * different one, updates the current module and, with the profiler on, draws frame timing.
 * resize() and drawFrames() read `globals`, so they depend on create() having run first.
 */
package org.dalrato.kgame.engine

import com.badlogic.ashley.core.Engine
import com.badlogic.gdx.ApplicationAdapter
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.utils.ScreenUtils
import org.dalrato.kgame.GlobalVars
import org.dalrato.kgame.engine.asset.AssetManager
import org.dalrato.kgame.engine.math.round
import org.dalrato.kgame.engine.sound.SoundPlayer
import org.dalrato.kgame.engine.state.GameState
import org.dalrato.kgame.engine.state.LevelMonsters
import org.dalrato.kgame.engine.values.Asset
import org.dalrato.kgame.engine.world.FireBossTiles
import org.dalrato.kgame.module.AssetLoadModule
import org.dalrato.kgame.module.GameWorldModule
import org.dalrato.kgame.module.SplashScreenModule

/**
 * Assigned only in create(); reading it earlier throws UninitializedPropertyAccessException.
 */
lateinit var globals: Globals

class TBEngine(
    val args: List<String>,
    val startupConfig: StartupConfig = StartupConfig()
) : ApplicationAdapter() {

    private lateinit var gameModule: GameModule

    /**
     * Ring buffer holding the last 10 render durations in nanoseconds; `frame` is the slot written
     * most recently.
     */
    var frameTimes = Array(10) { 0L }
    var frame = 0

    // FPS
    var fpsCounter = 0f
    var frames = 0
    var fps = 0
    /**
     * Sample window in seconds: 7 frames counted over 0.1 s gives fps = 70.
     */
    val fpsSampleSize = 0.1f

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
            assetManager = AssetManager()
        )

        val engine = Engine()

        Log.debug(" - Bootstrap (LibGdx, Resources, Engine): ${System.currentTimeMillis() - startTimeModule} ms")

        startTimeModule = System.currentTimeMillis()
        Log.debug("Loading start module ...")

        // "production" matches no branch below, so it also starts the splash screen.
        if (args.firstOrNull()?.lowercase() == "production") {
            EngineConfig.Engine.PRODUCTION_MODE = true
        }
        // Each branch is a lambda, so the chosen module is built only when AssetLoadModule invokes
        // it, not here.
        val gameModuleTemp : () -> GameModule = when (args.firstOrNull()?.lowercase()) {
            "gameworld" -> { ->
                gameWorldStartModule(engine)
            }
            "levelselect" -> { ->
                levelSelectModule(engine)
            }
            "boss" -> { ->
                GameState().let {
                    // Default state, but the selected level has a single top monster and
                    // FireBossTiles as its threshold.
                    GameWorldModule(
                        engine, state = it.copy(
                            selectedLevel = it.selectedLevel.copy(
                                monsters = LevelMonsters(left = 0, right = 0, top = 1),
                                threshold = FireBossTiles()
                            )
                        )
                    )
                }
            }
            "editor.area" -> { ->
                editorAreaModule(engine)
            }
            "worldgen" -> { ->
                worldGenModule(engine)
            }
            else -> { ->
                SplashScreenModule(
                    engine
                )
            }
        }
        // Set up explicitly here, because render() only calls setup() on modules that nextState()
        // hands over.
        gameModule = AssetLoadModule(engine, gameModuleTemp, { }, true).also { it.setup() }

        Log.debug(" + Start module loaded: ${System.currentTimeMillis() - startTimeModule} ms")

        Log.debug(CLIStyle.u("Total boot time: ${System.currentTimeMillis() - GlobalVars.startTime} ms"))

        startupConfig.postSetup()
    }

    override fun resize(width: Int, height: Int) {
        EngineConfig.Window.screenWidth = width
        EngineConfig.Window.screenHeight = height
        globals.drawGfx.viewport.update(width, height)
        globals.drawUi.viewport.update(width, height)
        // Gutter sizes come from the gfx viewport only; the UI viewport's gutters are ignored.
        EngineConfig.Window.gutterHeight =
            globals.drawGfx.viewport.topGutterHeight + globals.drawGfx.viewport.bottomGutterHeight
        EngineConfig.Window.gutterWidth =
            globals.drawGfx.viewport.leftGutterWidth + globals.drawGfx.viewport.rightGutterWidth
    }


    override fun render() {
        ScreenUtils.clear(0f, 0f, 0f, 1f, true)

        fpsCounter += Gdx.graphics.deltaTime
        frames++

        if (fpsCounter >= fpsSampleSize) {
            // Subtracting the window instead of zeroing carries the overshoot into the next
            // sample.
            fps = (frames / fpsSampleSize).toInt()
            frames = 0
            fpsCounter -= fpsSampleSize
        }
        val start = System.nanoTime()

        val currentModule = gameModule
        // A module that keeps itself returns itself; any unequal result is torn down and set up in
        // that order before this frame's update.
        val nextToLoad = gameModule.nextState()
        if (currentModule != nextToLoad) {
            Log.debug("Next module: $currentModule -> $nextToLoad")
            gameModule.teardown()
            nextToLoad.setup()
            gameModule = nextToLoad
        }

        gameModule.update(Gdx.graphics.deltaTime)

        if (EngineConfig.Debug.PROFILER) {
            drawFrames(frameTimes, fps)
        }

        // Covers the module swap, the update and the profiler text, but not the clear or the FPS
        // bookkeeping.
        val time = (System.nanoTime() - start)
        // The index advances before the write, wrapping 9 to 0, so the first frame lands in slot
        // 1.
        frame = (frame + 1) % 10
        frameTimes[frame] = time
    }

    private fun drawFrames(frameTimes: Array<Long>, fps: Int) {
        // Nothing is drawn until the jbt16 font is in the asset map.
        if (!globals.assetManager.assets.containsKey(Asset.Font.jbt16)) return

        val gameFont: BitmapFont = globals.assetManager.get(Asset.Font.jbt16)
        val uiCamera = globals.drawUi.spriteBatch
        // Unwritten slots are still 0, so early averages read low.
        val avgFrame = frameTimes.average()
        uiCamera.begin()

        // Nanoseconds become milliseconds, for example 16_600_000 → "16.600", drawn at x 3.6 and y
        // 1076.4 in the UI batch.
        gameFont.draw(uiCamera, "${"%.3f".format(round(avgFrame.toFloat() / 1_000_000, 3))} dt - $fps fps", 3.6f, 1080f - 3.6f)

        uiCamera.end()
    }
}

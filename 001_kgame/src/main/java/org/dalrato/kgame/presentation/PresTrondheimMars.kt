/*
 * Runs a slide presentation as a GameModule, where each Slide owns its own Ashley Engine and is
 * built only when it is shown. update forwards to the current slide. nextState reads key and mouse
 * input to step forward, step back or rebuild. Before building the new slide it releases the old
 * one, and setup then adds footer texts to the new slide's engine. The fonts and asset manager are
 * top-level values resolved when this file's top-level values are first used. Pressing F leaves
 * the presentation for the area editor.
 */
package org.dalrato.kgame.presentation

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.physics.box2d.World
import java.io.File
import kotlin.random.Random
import ktx.box2d.createWorld
import org.dalrato.kgame.engine.EngineConfig
import org.dalrato.kgame.engine.GameModule
import org.dalrato.kgame.engine.Log
import org.dalrato.kgame.engine.asset.AssetManager
import org.dalrato.kgame.engine.ecs.core.component.FixedDurationComponent
import org.dalrato.kgame.engine.ecs.core.component.PositionComponent
import org.dalrato.kgame.engine.ecs.core.component.ai.PathfindingAIComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.SpriteGfxComponent
import org.dalrato.kgame.engine.ecs.core.component.physics.DynamicBodyComponent
import org.dalrato.kgame.engine.ecs.core.component.physics.StaticBodyComponent
import org.dalrato.kgame.engine.ecs.core.component.physics.VelocityComponent
import org.dalrato.kgame.engine.ecs.core.component.player.PlayerCharacterComponent
import org.dalrato.kgame.engine.ecs.core.entity.gameobjects.TextEntity
import org.dalrato.kgame.engine.ecs.core.system.FixedDurationSystem
import org.dalrato.kgame.engine.ecs.core.system.Mapper
import org.dalrato.kgame.engine.ecs.core.system.ai.AStarPathfindingSystem
import org.dalrato.kgame.engine.ecs.core.system.debug.DebugControlSystem
import org.dalrato.kgame.engine.ecs.core.system.debug.ProfilerSystem
import org.dalrato.kgame.engine.ecs.core.system.debug.profile
import org.dalrato.kgame.engine.ecs.core.system.graphics.DrawSystem
import org.dalrato.kgame.engine.ecs.collision.system.Box2dSystem
import org.dalrato.kgame.engine.ecs.core.system.physics.VelocityPositionSystem
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.input.scaledPointer
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.tools.editor.area.AreaEditor
import org.dalrato.kgame.engine.util.TargetType
import org.dalrato.kgame.engine.util.middleX
import org.dalrato.kgame.engine.values.Asset
import org.dalrato.kgame.engine.values.ProfilerName

val am: AssetManager = globals.assetManager

/**
 * Each font lookup logs which asset was not available and then rethrows the original exception, so
 * a failed lookup or cast still aborts initialization but names the font involved.
 */
val fontLarge: BitmapFont = try {
    am.assets.get(Asset.Font.bekkLarge) as BitmapFont
} catch (ex: Exception) { Log.critical("AssetRef ${Asset.Font.bekkLarge} not loaded"); throw ex }

val fontMediumLarge: BitmapFont = try {
    am.assets.get(Asset.Font.bekkMediumLarge) as BitmapFont
} catch (ex: Exception) { Log.critical("AssetRef ${Asset.Font.bekkMediumLarge} not loaded"); throw ex }

val fontMedium: BitmapFont = try {
    am.assets.get(Asset.Font.bekkMedium) as BitmapFont
} catch (ex: Exception) { Log.critical("AssetRef ${Asset.Font.bekkMedium} not loaded"); throw ex }

val fontSmall: BitmapFont = try {
    am.assets.get(Asset.Font.bekkSmall) as BitmapFont
} catch (ex: Exception) { Log.critical("AssetRef ${Asset.Font.bekkSmall} not loaded"); throw ex }

/**
 * These are held-state checks, not just-pressed checks. They are true on every frame while G or
 * the left button is down, so slides that use this react once per frame for as long as it is held.
 */
internal fun actionClick() = Gdx.input.isKeyPressed(Input.Keys.G) || Gdx.input.isButtonPressed(Input.Buttons.LEFT)

class PresTrondheimMars(override val engine: Engine) : GameModule() {
    // Index into steps. nextState wraps it in both directions, and setup shows it 1-based in the
    // footer.
    var currentStep = 0
    // Factories rather than instances: every visit builds a fresh slide with a new Engine, so a
    // revisited slide starts from its initial state.
    val steps: List<() -> Slide> = listOf(
        { Intro() },
        { Me() },
        { Overview() },
        { WhatIsAGameEngine() },
        { WhyOhWhy() },
        { HowToMakeAnEngine() },
        { PathFinding() },

        { Summery() },
    )

    var currentModule: Slide

    init {
        // The first slide gets its footer here. Later slides get theirs in nextState after
        // currentStep has changed.
        currentModule = steps[currentStep]().also {
            this.setup(it)
        }
        EngineConfig.Debug.PROFILER = false
        EngineConfig.Debug.PROFILER_DETAILED = false
    }

    override fun teardown() {
        release(currentModule)
    }

    // Only a PathFinding slide holds something released here: its Box2D World is disposed. The
    // other slides are dropped without cleanup.
    private fun release(slide: Slide) {
        (slide as? PathFinding)?.world?.dispose()
    }

    override fun update(delta: Float) {
        currentModule.update(delta)
    }

    override fun nextState(): GameModule {
        // Being a single when, at most one of next, previous or rebuild happens per call. The F
        // check below runs independently.
        when {
            Gdx.input.isKeyJustPressed(Input.Keys.D) || globals.keyMapper.equipItem() -> {
                // The modulo wraps forward: with 8 steps, index 7 becomes (7 + 1) % 8 = 0, back to
                // Intro.
                currentStep = (currentStep + 1) % steps.size
                release(currentModule)
                currentModule = steps[currentStep]()
                setup(currentModule)
            }

            Gdx.input.isKeyJustPressed(Input.Keys.A) || globals.keyMapper.selectMap() -> {
                // Backward wrapping is done by hand: from 0 the index becomes -1 and is then set
                // to steps.size - 1 = 7, the last slide.
                currentStep--
                if (currentStep < 0) {
                    currentStep = steps.size - 1
                }
                release(currentModule)
                currentModule = steps[currentStep]()
                setup(currentModule)
            }

            Gdx.input.isKeyJustPressed(Input.Keys.R) -> {
                // Rebuilds the current slide from scratch, footer texts included.
                release(currentModule)
                currentModule = steps[currentStep]()
                setup(currentModule)
            }
        }
        // Turns the profiler off and hands control to an AreaEditor with its own new Engine
        // instead of returning this module.
        if (Gdx.input.isKeyJustPressed(Input.Keys.F)) {
            EngineConfig.Debug.PROFILER = false
            return AreaEditor(Engine())
        }
        return this
    }

    // Adds three footer texts at y 8.8: a left label at x 0.6, a label centred with middleX, and a
    // counter at x 15.1. The counter reads currentStep, for example 3 / 8 on Overview, so it must
    // run after currentStep has been updated.
    fun setup(slide: Slide) {
        slide.engine.addEntity(TextEntity(x(0.6f, 8.8f), "Fjordlab", Color.LIGHT_GRAY, fontSmall))
        slide.engine.addEntity(
            TextEntity(
                x(15.1f, 8.8f), "${currentStep + 1} / ${steps.size}", Color.LIGHT_GRAY, fontSmall
            )
        )
        slide.engine.addEntity(
            TextEntity(
                x(fontSmall.middleX("Jubel²"), 8.8f), "Jubel²", Color.LIGHT_GRAY, fontSmall
            )
        )
    }

    // Agenda slide. While the action is held, each text gets a leftward velocity that
    // VelocityPositionSystem turns into motion, so the agenda slides off screen.
    class Overview(override val engine: Engine = Engine()) : Slide {
        val text = TextEntity(x(1.2f, 7.7f), "Agenda", Color.WHITE, fontMediumLarge)
        val points = listOf(
            "Hva er en spillmotor?", "Hvorfor?", "Hvordan lager man en spillmotor?", "Demo"
        ).mapIndexed { i, t -> TextEntity(x(2f, 6 - i * 1f), t, Color.WHITE, fontMedium) }

        init {
            engine.addSystem(DrawSystem())
            engine.addSystem(VelocityPositionSystem())
            engine.addEntity(text)
            points.forEach {
                engine.addEntity(it)
            }
        }

        override fun update(delta: Float) {
            if (actionClick()) {
                val speed = -5f
                // In Ashley, adding a component of a class the entity already has replaces the old
                // one. Holding the button therefore re-sets the same velocity each frame instead
                // of stacking it.
                text.add(VelocityComponent(x(speed, 0f)))
                points.forEach { it.add(VelocityComponent(x(speed, 0f))) }
            }
            engine.update(delta)
        }
    }

    // Title slide. The header is centred horizontally with middleX.
    class Intro(override val engine: Engine = Engine()) : Slide {
        init {
            engine.addSystem(DrawSystem())
            val header = "Hjemmesnekra spillmotor i Kotlin"
            engine.addEntity(
                TextEntity(
                    x(fontLarge.middleX(header), 7.5f), header, Color.WHITE, fontLarge
                )
            )
        }

        override fun update(delta: Float) {
            engine.update(delta)
        }
    }

    class Me(override val engine: Engine = Engine()) : Slide {
        init {
            engine.addSystem(DrawSystem())
            engine.addEntity(
                Entity().add(
                    SpriteGfxComponent(
                        am[Asset.Presentation.me], x(10f, 6f)
                    )
                ).add(
                    PositionComponent(x(8f, 5f))
                )
            )
        }

        override fun update(delta: Float) {
            engine.update(delta)
        }
    }

    class WhatIsAGameEngine(override val engine: Engine = Engine()) : Slide {
        init {
            engine.addSystem(DrawSystem())

            val header = "Hva er en spillmotor?"
            engine.addEntity(
                TextEntity(
                    x(fontMediumLarge.middleX(header), 8.5f), header, Color.WHITE, fontMediumLarge
                )
            )

            engine.addEntity(
                Entity().add(
                    SpriteGfxComponent(
                        am[Asset.Presentation.unity], x(15f, 7f)
                    )
                ).add(
                    PositionComponent(x(8f, 4f))
                )
            )
        }

        override fun update(delta: Float) {
            engine.update(delta)
        }
    }

    class WhyOhWhy(override val engine: Engine = Engine()) : Slide {
        init {
            engine.addSystem(DrawSystem())
            val text = TextEntity(x(1.2f, 7.7f), "Hvorfor?", Color.WHITE, fontMediumLarge)
            val points = listOf("Man lærer sykt mye",
                "Løser andre problemer",
                "Full kontroll på hvordan ting fungerer (*)",
            ).mapIndexed { i, t -> TextEntity(x(2f, 6 - i * 1f), t, Color.WHITE, fontMedium) }
            engine.addEntity(text)
            points.forEach {
                engine.addEntity(it)
            }
        }

        /**
         * Each random channel is averaged with the mix color, so results lean toward it: with RED,
         * red falls in [0.5, 1) and green and blue in [0, 0.5).
         */
        fun generateRandomColor(mix: Color): Color {
            val red = Random.nextFloat()
            val green = Random.nextFloat()
            val blue = Random.nextFloat()
            return Color((red + mix.r) / 2f, (green + mix.g) / 2f, (blue + mix.b) / 2f, 1f)
        }

        override fun update(delta: Float) {
            if (actionClick()) {
                // While the action is held, a new text is added every frame at a random point in
                // the 16 by 9 area, with a random font size.
                engine.addEntity(
                    TextEntity(x(Random.nextFloat() * 16, Random.nextFloat() * 9), "GØY!",
                        generateRandomColor(Color.RED),
                        listOf(fontSmall, fontMedium, fontMediumLarge, fontLarge).random())
                )
            }
            engine.update(delta)
        }
    }

    class HowToMakeAnEngine(override val engine: Engine = Engine()) : Slide {
        // Lines of this presentation's own source, shown as flying text
        val rngCode = File("./src/main/java/org/dalrato/kgame/presentation/PresTrondheimMars.kt")
            .readLines()
            .map { it.trim() }
            .filter { !it.startsWith("import") }
        /**
         * Left clicks use only lines of length 3 to 37 (3..<38), which leaves out one-character
         * brace lines and long lines.
         */
        val rngShort = rngCode.filter { it.length in 3..<38 }
        val colors = listOf(Color.RED, Color.ORANGE, Color.YELLOW, Color.TEAL)

        init {
            engine.addSystem(DrawSystem())
            engine.addSystem(VelocityPositionSystem())
            engine.addSystem(FixedDurationSystem())

            val header = "Hvordan lager man en spillmotor?"
            engine.addEntity(
                TextEntity(
                    x(fontMediumLarge.middleX(header), 8.5f), header, Color.WHITE, fontMediumLarge
                )
            )
        }

        override fun update(delta: Float) {
            if (actionClick()) {
                // Each spawned line is placed at the scaled pointer position, moves with each
                // velocity axis in [-1, 1), and gets a FixedDurationComponent of 2 to 5, which
                // FixedDurationSystem processes.
                val text = TextEntity(scaledPointer(),
                    rngShort.random(),
                    colors.random(),
                    listOf(fontSmall, fontMedium).random())
                    .add(VelocityComponent(
                        x(Random.nextFloat() * 2f - 1f, Random.nextFloat() * 2f - 1f)))
                    .add(FixedDurationComponent(2f + Random.nextFloat() * 3f))
                engine.addEntity(text)
            }
            // Holding the right button picks from all non-import lines, long and empty ones
            // included, and adds one text per frame.
            if (Gdx.input.isButtonPressed(Input.Buttons.RIGHT)) {
                val text = TextEntity(
                    scaledPointer(),
                    rngCode.random(),
                    colors.random(),
                    listOf(fontSmall, fontMedium).random())
                    .add(VelocityComponent(
                        x(Random.nextFloat() * 2f - 1f, Random.nextFloat() * 2f - 1f)))
                    .add(FixedDurationComponent(2f + Random.nextFloat() * 3f))
                engine.addEntity(text)
            }
            engine.update(delta)
        }
    }

    // Shows A* enemies chasing a mouse-driven player in a Box2D world. The one world is shared by
    // the bodies and by the pathfinding, debug-control and Box2D systems, and release disposes it
    // when the slide is left.
    class PathFinding(override val engine: Engine = Engine()) : Slide {
        val world: World = createWorld()
        val player = Entity()
            .add(PositionComponent(x(5f, 1f)))
            .add(VelocityComponent(x(0f, 0f)))
            .let { it.add(DynamicBodyComponent(world, it, x(0.3f, 0.3f), x(5f, 1f))) }
            .add(PlayerCharacterComponent())

        var aStarPathfindingSystem = AStarPathfindingSystem(world)

        init {
            engine.addSystem(DrawSystem())
            engine.addSystem(VelocityPositionSystem())
            engine.addSystem(aStarPathfindingSystem)
            engine.addSystem(DebugControlSystem(world))
            engine.addSystem(Box2dSystem(world))
            engine.addSystem(ProfilerSystem())

            engine.addEntity(enemy())

            engine.addEntity(player)

            val header = "Tooling, tooling og tooling!"
            engine.addEntity(
                TextEntity(
                    x(fontMediumLarge.middleX(header), 8.5f), header, Color.WHITE, fontMediumLarge
                )
            )
        }

        private fun enemy(speed: Float = 1f): Entity {
            // px lies in [1, 4), while py lies in [0, 3), because py multiplies by 1 instead of
            // adding it.
            val px = 1f + Random.nextFloat() * 3f
            val py = 1f * Random.nextFloat() * 3f
            return Entity()
                .add(PositionComponent(x(px, py)))
                .add(VelocityComponent(x(0f, 0f)))
                .let { it.add(DynamicBodyComponent(world, it, x(0.3f, 0.3f), x(px, py))) }
                .add(PathfindingAIComponent(Pair(100, 100), null, 0.1f, speed, 0, TargetType.Distance(7f)))
                .add(SpriteGfxComponent(am[Asset.Texture.attackBall], x(0.3f, 0.3f)))
        }

        override fun update(delta: Float) {
            // The player's body is moved to the pointer every frame. The ?. skips this if the
            // player has no dynamic body.
            Mapper.dynamicBody[player]?.body?.setTransform(scaledPointer(), 0f)
            when {
                // Left click places a 0.5 by 0.5 static wall at the pointer.
                Gdx.input.isButtonJustPressed(Input.Buttons.LEFT) -> {
                    val wall = Entity()
                    engine.addEntity(
                        wall.add(
                            StaticBodyComponent(world, wall, scaledPointer(), x(0.5f, 0.5f))
                        )
                    )
                    // After a wall is added, the pathfinding system is replaced by a newly
                    // constructed one on the same world. The old instance is removed first, so
                    // only one runs at a time.
                    engine.removeSystem(aStarPathfindingSystem)
                    aStarPathfindingSystem = AStarPathfindingSystem(world)
                    engine.addSystem(aStarPathfindingSystem)
                }

                // Right click spawns an extra enemy with a speed in [0.5, 2.5).
                Gdx.input.isButtonJustPressed(Input.Buttons.RIGHT) -> {
                    engine.addEntity(
                        enemy(0.5f + Random.nextFloat() * 2f)
                    )
                }
            }
            // The whole engine update runs inside engine.profile under ProfilerName.GLOBAL,
            // alongside the ProfilerSystem added in init.
            engine.profile(ProfilerName.GLOBAL) { engine.update(delta) }
        }
    }

    // Closing slide: four bullets placed the same way as the agenda, plus a header.
    class Summery(override val engine: Engine = Engine()) : Slide {
        init {
            engine.addSystem(DrawSystem())
            val header = "Oppsummert"
            val points = listOf("Veldig gøy",
                "Ikke for å lage spill",
                "For å lage spillmotor",
                "Sykt mange gøy problemstillinger").mapIndexed { i, t -> TextEntity(x(2f, 6 - i * 1f), t, Color.WHITE, fontMedium) }

            points.forEach {
                engine.addEntity(it)
            }
            engine.addEntity(TextEntity(x(1.2f, 7.5f), header, Color.WHITE, fontMediumLarge))
        }

        override fun update(delta: Float) {
            engine.update(delta)
        }
    }
}

/*
 * Runs a slide presentation as a game module. Each slide is built by a factory in steps and owns
 * its own Ashley engine, so switching slides drops every entity and system of the old slide.
 * PPresentation only forwards update to the current slide. Each frame, nextState reads keys to
 * advance, go back or rebuild the slide. It disposes the old slide first, builds the new one and
 * then calls setup to add the shared footer; F switches to the area editor.
 */
package org.dalrato.kgame.presentation

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input.Buttons
import com.badlogic.gdx.Input.Keys
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.physics.box2d.World
import java.io.File
import kotlin.random.Random
import ktx.box2d.createWorld
import org.dalrato.kgame.engine.EngineConfig
import org.dalrato.kgame.engine.GameModule
import org.dalrato.kgame.engine.gameConfig
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.ecs.collision.system.Box2dSystem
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
import org.dalrato.kgame.engine.ecs.core.system.physics.VelocityPositionSystem
import org.dalrato.kgame.engine.input.scaledPointer
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.tools.editor.area.AreaEditor
import org.dalrato.kgame.engine.util.middleX
import org.dalrato.kgame.engine.util.TargetType
import org.dalrato.kgame.engine.values.Asset
import org.dalrato.kgame.engine.values.ProfilerName

class PPresentation(override val engine: Engine) : GameModule() {
    /**
     * Index into steps; it wraps in both directions, so it always stays between 0 and steps.size
     * minus 1.
     */
    var currentStep = 0
    /**
     * These are factories rather than instances, so each visit builds a fresh slide with a new
     * engine and new state.
     */
    val steps = listOf<() -> Slide>(
            { Intro() },
            { Me() },
            { Overview() },
            { WhatIsAGameEngine() },
            { WhyOhWhy() },
            { HowToMakeAnEngine() },
            { PathFinding() },
            { Summery() }
    )
    var currentModule: Slide = steps[currentStep]()

    init {
        setup(currentModule)
        // These are global settings, switched off here through shared config rather than through
        // this module's own state.
        EngineConfig.Debug.PROFILER = false
        EngineConfig.Debug.PROFILER_DETAILED = false
        gameConfig.performanceDisplayFPS = false
    }

    override fun teardown() {
        disposeSlide(currentModule)
    }

    /**
     * PathFinding is the only slide here that holds a Box2D world, which needs explicit disposal;
     * other slides are simply dropped.
     */
    private fun disposeSlide(slide: Slide) {
        (slide as? PathFinding)?.world?.dispose()
    }

    override fun update(delta: Float) {
        currentModule.update(delta)
    }

    override fun nextState(): GameModule {
        // Next slide: d or the equip item key
        if (Gdx.input.isKeyJustPressed(Keys.D) || globals.keyMapper.equipItem()) {
            disposeSlide(currentModule)
            // With 8 steps, index 7 wraps to 0.
            currentStep = (currentStep + 1) % steps.size
            currentModule = steps[currentStep]()
            setup(currentModule)
        // Previous slide: a or the select map key
        } else if (Gdx.input.isKeyJustPressed(Keys.A) || globals.keyMapper.selectMap()) {
            // From index 0 this gives -1, which the next line turns into 7, the last slide.
            currentStep--
            if (currentStep < 0) currentStep = steps.size - 1
            disposeSlide(currentModule)
            currentModule = steps[currentStep]()
            setup(currentModule)
        // Pressed r
        } else if (Gdx.input.isKeyJustPressed(Keys.R)) {
            // Rebuilds the current slide from its factory, discarding its entities and state.
            disposeSlide(currentModule)
            currentModule = steps[currentStep]()
            setup(currentModule)
        }

        // Pressed f
        if (Gdx.input.isKeyJustPressed(Keys.F)) {
            // This is checked after the slide keys, so a slide change and the switch to the editor
            // can happen in the same frame; the editor gets a fresh engine.
            EngineConfig.Debug.PROFILER = false
            return AreaEditor(Engine())
        }

        return this
    }

    /**
     * Adds the footer texts to the slide's own engine. The counter reads currentStep, so callers
     * update the index first; step index 2 shows 3 / 8.
     */
    fun setup(slide: Slide) {
        slide.engine.addEntity(TextEntity(x(.6f, 8.8f), "Nordkant", Color.LIGHT_GRAY, fontSmall))
        slide.engine.addEntity(TextEntity(x(15.1f, 8.8f), "${currentStep + 1} / ${steps.size}", Color.LIGHT_GRAY, fontSmall))
        slide.engine.addEntity(TextEntity(x(middleX(fontSmall, "Fagkveld"), 8.8f), "Fagkveld", Color.LIGHT_GRAY, fontSmall))
    }

    /**
     * Title slide: one header centred horizontally by middleX.
     */
    class Intro(override val engine: Engine = Engine()) : Slide {
        init {
            engine.addSystem(DrawSystem())
            val header = "Hjemmesnekra spillmotor i Kotlin"
            engine.addEntity(TextEntity(x(middleX(fontLarge, header), 7.5f), header, Color.WHITE, fontLarge))
        }

        override fun update(delta: Float) {
            engine.update(delta)
        }
    }

    /**
     * Shows a centred header above a single image entity.
     */
    class WhatIsAGameEngine(override val engine: Engine = Engine()) : Slide {
        init {
            engine.addSystem(DrawSystem())
            val header = "Hva er en spillmotor?"
            engine.addEntity(TextEntity(x(middleX(fontMediumLarge, header), 8.5f), header, Color.WHITE, fontMediumLarge))

            val unity = Entity()
            engine.addEntity(unity.add(SpriteGfxComponent(am.get<TextureRegion>(Asset.Presentation.unity), x(15f, 7f)))
                                  .add(PositionComponent(x(8f, 4f))))
        }

        override fun update(delta: Float) {
            engine.update(delta)
        }
    }

    /**
     * Agenda slide whose texts slide off to the left on a click.
     */
    class Overview(override val engine: Engine = Engine()) : Slide {
        val text = TextEntity(x(1.2f, 7.7f), "Agenda", Color.WHITE, fontMediumLarge)
        /**
         * Rows step down by 1.0 from 6.0, giving y values of 6.0, 5.0, 4.0 and 3.0 for the four
         * points.
         */
        val points = listOf("Hva er en spillmotor?", "Hvorfor?", "Hvordan lager man en spillmotor?", "Demo")
                .mapIndexed { index, point ->
                    TextEntity(x(2f, 6.0f - index * 1.0f), point, Color.WHITE, fontMedium)
                }

        init {
            engine.addSystem(DrawSystem())
            engine.addSystem(VelocityPositionSystem())
            engine.addEntity(text)
            points.forEach { engine.addEntity(it) }
        }

        override fun update(delta: Float) {
            // Each click adds a VelocityComponent of -5 on x. Ashley replaces a component of the
            // same class, so repeated clicks keep the same speed instead of adding to it.
            if (actionClick()) {
                val speed = -5f
                text.add(VelocityComponent(x(speed, 0f)))
                points.forEach { it.add(VelocityComponent(x(speed, 0f))) }
            }
            engine.update(delta)
        }
    }

    class Me(override val engine: Engine = Engine()) : Slide {
        init {
            engine.addSystem(DrawSystem())
            engine.addEntity(Entity()
                                     .add(SpriteGfxComponent(am.get<TextureRegion>(Asset.Presentation.me), x(10f, 6f)))
                                     .add(PositionComponent(x(8f, 5f))))
        }
        override fun update(delta: Float) {
            engine.update(delta)
        }
    }

    /**
     * Each click scatters a randomly coloured, randomly sized text over the slide.
     */
    class WhyOhWhy(override val engine: Engine = Engine()) : Slide {

        init {
            engine.addSystem(DrawSystem())
            val text = TextEntity(x(1.2f, 7.7f), "Hvorfor?", Color.WHITE, fontMediumLarge)
            val points = listOf("Man lærer sykt mye", "Løser andre problemer", "Full kontroll på hvordan ting fungerer (*)")
                    .mapIndexed { index, point ->
                        TextEntity(x(2f, 6.0f - index * 1.0f), point, Color.WHITE, fontMedium)
                    }

            engine.addEntity(text)
            points.forEach { engine.addEntity(it) }
        }

        /**
         * Averages a random colour with mix. For RED, the red channel lands between 0.5 and 1 and
         * green and blue between 0 and 0.5, so every result is reddish.
         */
        fun generateRandomColor(mix: Color): Color {
            val red = Random.nextFloat()
            val green = Random.nextFloat()
            val blue = Random.nextFloat()

            // mix the color
            return Color((red + mix.r) / 2f, (green + mix.g) / 2f, (blue + mix.b) / 2f, 1f)
        }

        override fun update(delta: Float) {
            if (actionClick()) {
                // Both coordinates are random, the first below 16 and the second below 9.
                val position = x(Random.nextFloat() * 16, Random.nextFloat() * 9)
                val color = generateRandomColor(Color.RED)
                engine.addEntity(TextEntity(position, "GØY!", color, listOf(fontSmall, fontMedium, fontMediumLarge, fontLarge).random()))
            }
            engine.update(delta)
        }
    }

    /**
     * Clicks spray lines of this file's own source text at the pointer, and each line drifts away.
     */
    class HowToMakeAnEngine(override val engine: Engine = Engine()) : Slide {
        /**
         * Reads this source file by a path relative to the working directory, so the slide only
         * builds when run from 001_kgame; if the file is missing, readLines throws while
         * the slide is constructed. Lines are trimmed and import lines dropped.
         */
        val rngCode = File("./src/main/java/org/dalrato/kgame/presentation/PPresentation.kt")
                .readLines().map { it.trim() }.filter { !it.startsWith("import") }
        /**
         * Only lines of 3 to 37 characters go into the click pool; if none qualify, random()
         * throws when a click arrives.
         */
        val rngShort = rngCode.filter { it.length in 3..37 }
        val colors = listOf(Color.RED, Color.ORANGE, Color.YELLOW, Color.TEAL)

        init {
            engine.addSystem(DrawSystem())
            engine.addSystem(VelocityPositionSystem())
            engine.addSystem(FixedDurationSystem())

            val header = "Hvordan lager man en spillmotor?"
            engine.addEntity(TextEntity(x(middleX(fontMediumLarge, header), 8.5f), header, Color.WHITE, fontMediumLarge))


        }

        override fun update(delta: Float) {
            // A click spawns one short line at the pointer. It drifts with x and y speeds each
            // between -1 and 1 and gets a duration between 2 and 5.
            if (actionClick()) {
                val position = scaledPointer()
                val textEntity = TextEntity(
                        position,
                        rngShort.random(),
                        colors.random(),
                        listOf(fontSmall, fontMedium).random())
                        .add(VelocityComponent(x(Random.nextFloat() * 2 - 1, Random.nextFloat() * 2 - 1)))
                        .add(FixedDurationComponent(2f + Random.nextFloat() * 3f))
                engine.addEntity(textEntity)
            }

            // isButtonPressed stays true for every frame the right button is held, so this spawns
            // one line per frame from the full, unfiltered list.
            if (Gdx.input.isButtonPressed(Buttons.RIGHT)) {
                val position = scaledPointer()
                val textEntity = TextEntity(
                        position,
                        rngCode.random(),
                        colors.random(),
                        listOf(fontSmall, fontMedium).random())
                        .add(VelocityComponent(x(Random.nextFloat() * 2 - 1, Random.nextFloat() * 2 - 1)))
                        .add(FixedDurationComponent(2f + Random.nextFloat() * 3f))
                engine.addEntity(textEntity)
            }
            engine.update(delta)
        }

    }

    /**
     * Interactive pathfinding scene: the player body follows the mouse, enemies carry pathfinding
     * components, and clicks add obstacles or enemies.
     */
    class PathFinding(override val engine: Engine = Engine()) : Slide {
        /**
         * Owned by this slide; PPresentation.disposeSlide frees it when the slide is left or
         * rebuilt.
         */
        val world: World = createWorld()
        val player = Entity()
                .add(PositionComponent(x(5f, 1f)))
                .add(VelocityComponent(x(0f, 0f)))
                .let { it.add(DynamicBodyComponent(world, it, x(0.3f, 0.3f), x(5f, 1f))) }
                .add(PlayerCharacterComponent())
        /**
         * Declared as var because a left click swaps in a new instance.
         */
        var aStarPathfindingSystem = AStarPathfindingSystem(world)

        init {
            engine.addSystem(DrawSystem())
            engine.addSystem(VelocityPositionSystem())
            engine.addSystem(aStarPathfindingSystem)
            engine.addSystem(DebugControlSystem(world))
            engine.addSystem(Box2dSystem(world))
            engine.addSystem(ProfilerSystem())
            // Starts with one enemy at the default speed of 1.
            engine.addEntity(enemy())
            engine.addEntity(player)


            val header = "Tooling, tooling og tooling!"
            engine.addEntity(TextEntity(x(middleX(fontMediumLarge, header), 8.5f), header, Color.WHITE, fontMediumLarge))
        }

        /**
         * px falls between 1 and 4 and py between 0 and 3; the body is created at the same point
         * as the position component.
         */
        private fun enemy(speed: Float = 1f): Entity {
            val px = 1f + Random.nextFloat() * 3
            val py = 1f * Random.nextFloat() * 3
            return Entity()
                    .add(PositionComponent(x(px, py)))
                    .add(VelocityComponent(x(0f, 0f)))
                    .let {
                        it.add(DynamicBodyComponent(world, it, x(0.3f, 0.3f), x(px, py)))
                                .add(PathfindingAIComponent(Pair(100, 100), null, 0.1f, speed, 0, TargetType.Distance(7f)))
                    }
                    .add(SpriteGfxComponent(am.get<TextureRegion>(Asset.Texture.attackBall), x(0.3f, 0.3f)))
        }

        override fun update(delta: Float) {
            // Moves the player's body straight to the pointer every frame, before the engine
            // update runs.
            val body = Mapper.dynamicBody[player]?.body
            body?.setTransform(scaledPointer(), 0f)

            if (Gdx.input.isButtonJustPressed(Buttons.LEFT)) {
                // Adds an obstacle at the pointer, then replaces the pathfinding system with one
                // newly built on the world that now holds that obstacle.
                engine.addEntity(Entity().let { it.add(StaticBodyComponent(world, it, scaledPointer(), x(.5f, .5f))) })
                engine.removeSystem(aStarPathfindingSystem)
                aStarPathfindingSystem = AStarPathfindingSystem(world)
                engine.addSystem(aStarPathfindingSystem)
            } else if (Gdx.input.isButtonJustPressed(Buttons.RIGHT)) {
                // The new enemy gets a speed between 0.5 and 2.5.
                engine.addEntity(enemy(0.5f + Random.nextFloat() * 2f))
            }

            // Times the whole engine update under the GLOBAL profiler name.
            engine.profile(ProfilerName.GLOBAL) {
                engine.update(delta)
            }
        }
    }

    /**
     * Closing slide; its points are added before the header.
     */
    class Summery(override val engine: Engine = Engine()) : Slide {
        init {
            engine.addSystem(DrawSystem())
            val header = "Oppsummert"
            val points = listOf("Veldig gøy", "Ikke for å lage spill", "For å lage spillmotor", "Sykt mange gøy problemstillinger")
                    .mapIndexed { index, point ->
                        TextEntity(x(2f, 6.0f - index * 1.0f), point, Color.WHITE, fontMedium)
                    }
            points.forEach { engine.addEntity(it) }
            engine.addEntity(TextEntity(x(1.2f, 7.5f), header, Color.WHITE, fontMediumLarge))
        }

        override fun update(delta: Float) {
            engine.update(delta)
        }
    }


}

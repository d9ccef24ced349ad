/*
 * Runs a keyboard-driven slide show on the Ashley engine. Each slide is a lambda that adds
 * entities such as UI text, images, a sample monster or timed label changes, and the registered
 * systems draw and animate them every frame. setup registers the systems and runs the first slide.
 * update clears the screen, steps the engine and then reads keys to change slides, replay a slide,
 * toggle profiling, spawn zombies or shake the camera. Every slide change goes through slideSetup,
 * which clears the entities and re-adds the page counter before the new slide's lambda runs.
 */
package org.dalrato.kgame.module.presentation

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.physics.box2d.World
import com.badlogic.gdx.utils.ScreenUtils

import kotlin.math.max
import kotlin.math.min
import kotlin.random.Random

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import ktx.box2d.createWorld

import org.dalrato.kgame.engine.EngineConfig
import org.dalrato.kgame.engine.GameModule
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.ecs.core.component.PositionComponent
import org.dalrato.kgame.engine.ecs.core.component.camera.CameraFollowComponent
import org.dalrato.kgame.engine.ecs.core.component.camera.CameraShake
import org.dalrato.kgame.engine.ecs.core.component.draw.SpriteGfxComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.TextLabelComponent
import org.dalrato.kgame.engine.ecs.core.component.enemy.DebrisComponent
import org.dalrato.kgame.engine.ecs.core.component.enemy.MonsterComponent
import org.dalrato.kgame.engine.ecs.core.component.physics.VelocityComponent
import org.dalrato.kgame.engine.ecs.core.component.player.PlayerCharacterComponent
import org.dalrato.kgame.engine.ecs.core.component.stats.HealthComponent
import org.dalrato.kgame.engine.ecs.core.component.ui.UiTextComponent
import org.dalrato.kgame.engine.ecs.core.entity.camera.CameraMoveEntity
import org.dalrato.kgame.engine.ecs.core.entity.enemy.SpeedyDumbZombie
import org.dalrato.kgame.engine.ecs.core.entity.gameobjects.TextEntity
import org.dalrato.kgame.engine.ecs.core.system.DeathSystem
import org.dalrato.kgame.engine.ecs.core.system.DelayAddEntitySystem
import org.dalrato.kgame.engine.ecs.core.system.FixedDurationSystem
import org.dalrato.kgame.engine.ecs.core.system.ai.LinearMovementAISystem
import org.dalrato.kgame.engine.ecs.core.system.attack.AttackPlayerSystem
import org.dalrato.kgame.engine.ecs.core.system.debug.ProfilerSystem
import org.dalrato.kgame.engine.ecs.core.system.graphics.AnimationSystem
import org.dalrato.kgame.engine.ecs.core.system.graphics.DrawSystem
import org.dalrato.kgame.engine.ecs.collision.system.Box2dSystem
import org.dalrato.kgame.engine.ecs.core.system.physics.VelocityPositionSystem
import org.dalrato.kgame.engine.ecs.core.system.ui.DrawUiTextSystem
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.storage.fonts
import org.dalrato.kgame.engine.storage.textureStore
import org.dalrato.kgame.engine.tools.editor.area.AreaEditor
import org.dalrato.kgame.engine.util.middleX
import org.dalrato.kgame.engine.util.sizeX
import org.dalrato.kgame.engine.util.sizeY

class FagdagPresentationModule(override val engine: Engine = Engine()) : GameModule() {
    /**
     * One physics world per module instance, shared by Box2dSystem, AttackPlayerSystem,
     * DeathSystem and the zombies spawned with E; teardown disposes it.
     */
    private val world = createWorld()

    // Fonts
    private val veryLargeFont = globals.fonts.bekkHeader110
    /**
     * Fonts are read from globals when the module is constructed, so they must already be loaded.
     * The private functions below reuse these names: inside the slides, `veryLargeFont(pos, text)`
     * calls the function, while `middleX(veryLargeFont, text)` passes the font property.
     */
    internal val largeFont = globals.fonts.bekk70
    private val mediumFont = globals.fonts.bekk46
    private val smallFont = globals.fonts.bekk24

    // Textures
    internal val engineScreenshot = Texture(Gdx.files.internal("presentation/engine_screenshot.png"))
    /**
     * The textures are loaded eagerly and belong to this module; teardown disposes them. addImage
     * only wraps them in a TextureRegion.
     */
    internal val unityUnrealScreenshot = Texture(Gdx.files.internal("presentation/unreal.png"))
    private val meScreenshot = Texture(Gdx.files.internal("presentation/me.png"))

    // Game size, aspect ratio 1.777:1
    private val gameWidth = 16f
    /**
     * The slide area is 16 by 9 world units. slideSetup multiplies by 120 to place the camera, and
     * addImage divides pixel sizes by 120, so one unit maps to 120 pixels.
     */
    private val gameHeight = 9f

    // Setup
    private var slidePageEntity: Entity? = null

    /**
     * Each call builds a new entity at the centre of the area, (8, 4.5), that the camera follows.
     */
    private val playerEntity = {
        Entity().add(PositionComponent(pos = x(gameWidth / 2, gameHeight / 2)))
            .add(CameraFollowComponent())
    }

    /**
     * Builds the same centred entity with zero velocity and the player marker added.
     */
    private val playerEntityWithGfx = {
        Entity().add(PositionComponent(pos = x(gameWidth / 2, gameHeight / 2)))
            .add(CameraFollowComponent())
            .add(VelocityComponent(speed = x(0f, 0f)))
            .add(PlayerCharacterComponent())
            .add(CameraFollowComponent())
    }

    /**
     * Slides are run after slideSetup has cleared the engine, except when W replays one on top of
     * what is already shown. The Any return type only absorbs whatever each lambda's last
     * expression yields.
     */
    private val slides: List<() -> Any> = listOf(
            {
                val text = "Hjemmesnekra spillmotor i Kotlin!"
                val text2 = "Viktor Nordmann, Fagdag 22. oktober"
                engine.addEntity(veryLargeFont(x(middleX(veryLargeFont, text) , 7.5f), text))
                engine.addEntity(mediumFont(x(middleX(mediumFont, text2) , 6.2f), text2, Color.GRAY))
            },
            {
                addImage(meScreenshot, x(2.9f, 1.2f), 1f)
            },
            {
                engine.addEntity(TextEntity(x(1.7f, 8.4f), "Hva er en spillmotor?", Color.WHITE, largeFont))
                addImage(unityUnrealScreenshot, x(1.8f, 1.2f), 0.95f)
            },
            {
                engine.addEntity(largeFont(x(1.7f, 8.4f), "Men hvorfor lage sin egen?"))
                // Bullet lines step down 0.65 units each, so the five rows sit at y = 7.5, 6.85,
                // 6.2, 5.55 and 4.9.
                listOf(
                    "- Det er gøy!",
                    "- Du lærer sykt mye",
                    "- Kan lage ting veldig spissa til dine behov",
                    "- Du vet akkurat hvordan ting fungerer *",
                    "- For å lage spill",
                    ).forEachIndexed { idx, text ->
                    engine.addEntity(mediumFont(x(2.4f, 7.5f - (0.65f * idx)), text, Color.LIGHT_GRAY))
                }
            },

            {
                val textEntity = TextEntity(x(1.7f, 8.4f), "Viktor sin Engine 1.0", Color.WHITE, largeFont)
                engine.addEntity(textEntity)
                addImage(engineScreenshot, x(1.6f, 0.5f), 0.8f)
            },
            {
                val text = "Viktor sin Engine 1.0"
                val textEntity = TextEntity(x(1.7f, 8.4f), text, Color.WHITE, largeFont)
                engine.addEntity(textEntity)
                // Shrinks the name step by step until only its first letter is left in front of "Engine 1.0"
                repeat(10) { idx ->
                    GlobalScope.launch {
                        // Ten steps are spaced 50 ms apart, so the last label appears 450 ms after
                        // the slide starts.
                        delay(idx * 50L)
                        // idx 0 keeps characters 1..9 and drops the space at index 10, giving
                        // "Viktor sinEngine 1.0". idx 9 makes the middle substring empty, giving
                        // "VEngine 1.0", which is the title the next slide starts from.
                        val newText = text.substring(0,1) + text.substring(1, 10 - idx) + text.substring(11, text.length)
                        // The coroutine runs off the render thread, so the label swap is posted
                        // back to it. Adding a TextLabelComponent replaces the entity's previous
                        // one of that class.
                        Gdx.app.postRunnable {
                            textEntity.add(TextLabelComponent(newText, x(0f, 0f), Color.WHITE, largeFont))
                        }
                    }
                }
                addImage(engineScreenshot, x(1.6f, 0.5f), 0.8f)
            },
            {
                val text = "VEngine 1.0"
                val textEntity = TextEntity(x(1.7f, 8.4f), text, Color.WHITE, largeFont)
                engine.addEntity(textEntity)
                val stack = "Tech Stack"
                stack.forEachIndexed { idx, chr ->
                    GlobalScope.launch {
                        // "Tech Stack" has 10 characters, so the label grows one letter at a time
                        // from 100 ms to 550 ms; idx 0 shows "VEngine 1.0 T".
                        delay(100L + idx * 50L)
                        Gdx.app.postRunnable {
                            textEntity.add(TextLabelComponent(text+ " " + stack.substring(0 ,idx + 1), x(0f, 0f), Color.WHITE, largeFont))
                        }
                    }
                }
                listOf(
                    "- Kotlin",
                    "- OpenGL",
                    "- LibGDX / LibKTX",
                    "- Box2D (Fysikk)",
                    "- Ashley (ECS)",
                    ).forEachIndexed { idx, techStackText ->
                    engine.addEntity(mediumFont(x(2.4f, 7.5f - (0.65f * idx)), techStackText, Color.LIGHT_GRAY))
                }
            },

            {
                engine.addEntity(TextEntity(x(1.7f, 8.4f), "Men hvordan gjør man det?", Color.WHITE, largeFont))
            },
            {
                // This slide repeats the heading and adds an entity with only a position at (5, 5)
                // and zero velocity.
                engine.addEntity(largeFont(x(1.7f, 8.4f), "Men hvordan gjør man det?"))
                engine.addEntity(mediumFont(x(2.4f, 7.5f), "Tegning", Color.LIGHT_GRAY))
                val pos = x(5f, 5f)
                engine.addEntity(
                    Entity()
                        .add(PositionComponent(pos = pos))
                        .add(VelocityComponent(speed = x(0f, 0f)))
                )
            },
            {
                engine.addEntity(largeFont(x(1.7f, 8.4f), "Men hvordan gjør man det?"))
                engine.addEntity(mediumFont(x(2.4f, 7.5f), "Tegning + Logikk", Color.LIGHT_GRAY))
                // The monster starts with 10 health and a constant velocity of (0.018, 0.001). The
                // same component instance is kept here so the coroutine below can change it.
                val healthComp = HealthComponent(10f)
                engine.addEntity(
                    Entity()
                        .add(healthComp)
                        .add(MonsterComponent())
                        .add(DebrisComponent(globals.textureStore.zombieDebris.first()))
                        .add(PositionComponent(pos = x(5f, 5f)))
                        .add(VelocityComponent(speed = x(0.018f, 0.001f)))
                )
                // After 2.5 s the health is set directly to -1, without going through postRunnable
                // as the label updates do.
                GlobalScope.launch {
                    delay(2500L)
                    healthComp.currentHealth = -1f
                }
            },
            {
                engine.addEntity(largeFont(x(1.7f, 8.4f), "Men hvordan gjør man det?"))
                engine.addEntity(mediumFont(x(2.4f, 7.5f), "Tegning + Logikk + Tooling...", Color.LIGHT_GRAY))
            },
        )

    /**
     * There are 11 slide lambdas, so valid indices are 0..10 and the counter reads "Slide n / 11".
     */
    private val totalSlides = slides.size

    /**
     * Zero-based index into slides. update clamps it to 0..totalSlides-1.
     */
    private var currentSlide = 0


    /**
     * Registers every system and then runs the first slide directly, without slideSetup. Slide 1
     * therefore gets no page counter, and the camera is not repositioned.
     */
    override fun setup() {
        // Override at wish for convenience
        EngineConfig.Debug.PROFILER = false

        engine.addSystem(Box2dSystem(world))
        engine.addSystem(VelocityPositionSystem())
        engine.addSystem(DrawSystem())
        engine.addSystem(DrawUiTextSystem())
        engine.addSystem(AnimationSystem())
        engine.addSystem(LinearMovementAISystem())
        engine.addSystem(AttackPlayerSystem(world))
        engine.addSystem(DeathSystem(world = world))
        engine.addSystem(FixedDurationSystem())
        engine.addSystem(ProfilerSystem())
        engine.addSystem(DelayAddEntitySystem())

        slides[currentSlide].invoke()
    }

    /**
     * Frees only what this module created: the three textures and the world. The fonts belong to
     * globals.
     */
    override fun teardown() {
        engineScreenshot.dispose()
        unityUnrealScreenshot.dispose()
        meScreenshot.dispose()
        world.dispose()
    }

    override fun update(delta: Float) {
        // Clears colour and depth to a dark grey before engine.update draws the frame.
        val c = 0.055f
        ScreenUtils.clear(c,c,c,1f, true)
        engine.update(delta)
        var updateSlide = false

        // A steps back one slide. On slide 0 the max keeps the index at 0, so updateSlide is false
        // and nothing is rebuilt. slideSetup must run before the lambda so the old slide's
        // entities are gone first.
        if (Gdx.input.isKeyJustPressed(Input.Keys.A)) {
            val lastSlide = currentSlide
            currentSlide = max(0, currentSlide - 1)
            updateSlide = lastSlide != currentSlide
            if (updateSlide) {
                println("Going back to slide $currentSlide")
                slideSetup(true)
                slides[currentSlide].invoke()
            }
        }

        if (Gdx.input.isKeyJustPressed(Input.Keys.D)) {
            val lastSlide = currentSlide
            // D steps forward. min stops at index 10. If A and D are pressed in the same frame,
            // both blocks run, and the slide is rebuilt twice.
            currentSlide = min(totalSlides - 1, currentSlide + 1)
            updateSlide = lastSlide != currentSlide
            if (updateSlide) {
                slideSetup(true)
                println("Going forwards to slide $currentSlide")
                slides[currentSlide].invoke()
            }
        }

        // W replays the current slide without clearing it. Its entities are added again and its
        // timed coroutines restart.
        if (Gdx.input.isKeyJustPressed(Input.Keys.W)) {
            slides[currentSlide].invoke()
        }

        if (Gdx.input.isKeyJustPressed(Input.Keys.X)) {
            // X toggles profiling, and detailed profiling always follows the same value.
            EngineConfig.Debug.PROFILER = !EngineConfig.Debug.PROFILER
            EngineConfig.Debug.PROFILER_DETAILED = EngineConfig.Debug.PROFILER

        }

        // E works only on the last slide and spawns three zombies with x in [3, 4) and y in [0,
        // 1.5).
        if (Gdx.input.isKeyJustPressed(Input.Keys.E) && currentSlide == totalSlides - 1) {
            repeat(3) {
                engine.addEntity(SpeedyDumbZombie(
                    world = world,
                    startPos = x(3f + Random.nextFloat(), 1.5f * Random.nextFloat()),
                ))
            }
        }

        // isKeyPressed is true on every frame the key is held, so a new shake entity is added each
        // frame. Each direction component lies in (-0.5, 0.5].
        if (Gdx.input.isKeyPressed(Input.Keys.F)) {
            engine.addEntity(
                CameraMoveEntity(CameraShake(
                    direction = x(.5f - Random.nextFloat(), .5f - Random.nextFloat()),
                    intensity = .2f,
                    duration = .2f,
            )))
        }
    }

    /**
     * The host reads this each frame. R returns a fresh module with its own world and textures, S
     * on the last slide opens the area editor, and otherwise the same module continues.
     */
    override fun nextState(): GameModule {
        if (Gdx.input.isKeyJustPressed(Input.Keys.R)) {
            return FagdagPresentationModule()
        }
        if (Gdx.input.isKeyJustPressed(Input.Keys.S) && currentSlide == totalSlides - 1) {
            return AreaEditor(Engine())
        }
        return this
    }

    /**
     * Centres the camera at (960, 540), which is the area centre (8, 4.5) times 120. It then
     * clears entities and adds a new page counter. Every call in this module passes true.
     */
    private fun slideSetup(clearEntities: Boolean = true) {
        globals.drawGfx.camera.position.apply {
            set(x(gameWidth / 2 * 120, gameHeight / 2 * 120), 0f)
        }

        if (clearEntities) {
            engine.removeAllEntities()
        }
        slidePageEntity?.let { engine.removeEntity(it) }
        val slidetext = "Slide ${currentSlide + 1} / $totalSlides"
        // The counter is right-aligned 0.2 units from the right edge and 0.1 units below the top.
        // For currentSlide 2 it reads "Slide 3 / 11".
        val slideTextPos = x(gameWidth - smallFont.sizeX(slidetext) - .2f, 9f - smallFont.sizeY(slidetext) - .1f)
        slidePageEntity = smallFont(slideTextPos, slidetext)
        engine.addEntity(slidePageEntity!!)
    }

    /**
     * The size in world units is pixels / 120 × scale. For example, a 960-pixel-wide texture at
     * scale 0.8 becomes 6.4 units wide. pos is the image's PositionComponent.
     */
    internal fun addImage(texture: Texture, pos: Vector2, scale: Float){
        engine.addEntity(Entity()
            .add(PositionComponent(pos = pos))
            .add(SpriteGfxComponent(texture = TextureRegion(texture), size = x(texture.width / 120f * scale, texture.height / 120f * scale))))
    }

    /**
     * These helpers only build the entity. Callers must pass it to engine.addEntity for it to be
     * drawn.
     */
    private fun veryLargeFont(pos: Vector2, text: String, color: Color = Color.WHITE) = uiTextEntity(pos, text, color, veryLargeFont)
    private fun largeFont(pos: Vector2, text: String, color: Color = Color.WHITE) = uiTextEntity(pos, text, color, largeFont)
    internal fun mediumFont(pos: Vector2, text: String, color: Color = Color.WHITE) = uiTextEntity(pos, text, color, mediumFont)
    private fun smallFont(pos: Vector2, text: String, color: Color = Color.WHITE) = uiTextEntity(pos, text, color, smallFont)

    /**
     * Wraps the text, its position, font and colour in one UiTextComponent on a new entity. The
     * Vector2 is stored as given, not copied here.
     */
    private fun uiTextEntity(pos: Vector2, text: String, color: Color, font: BitmapFont) = Entity().add(
        UiTextComponent(
            text = text,
            position = pos,
            font = font,
            color = color,
        ))
}

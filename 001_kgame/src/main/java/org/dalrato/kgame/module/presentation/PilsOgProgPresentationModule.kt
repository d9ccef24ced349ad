/*
 * Runs a keyboard-driven slide show on the ECS engine, in which each slide is a lambda that
 * rebuilds the scene's entities. setup registers the systems and runs the first slide. update
 * clears the screen, advances the engine, and then reads keys to change slide, rerun the current
 * one, toggle profiling, spawn zombies or shake the camera. Every slide starts with slideSetup,
 * which recentres the camera and replaces the page label; all but the last also wipe the engine.
 * The slides share one Box2D world, the engine and the camera, and nextState swaps to a fresh copy
 * of this module or to GameWorldModule on request.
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
import kotlin.random.Random
import ktx.box2d.createWorld
import org.dalrato.kgame.engine.EngineConfig
import org.dalrato.kgame.engine.GameModule
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.ecs.core.component.PositionComponent
import org.dalrato.kgame.engine.ecs.core.component.camera.CameraFollowComponent
import org.dalrato.kgame.engine.ecs.core.component.camera.CameraShake
import org.dalrato.kgame.engine.ecs.core.component.draw.SpriteGfxComponent
import org.dalrato.kgame.engine.ecs.core.component.physics.VelocityComponent
import org.dalrato.kgame.engine.ecs.core.component.player.PlayerCharacterComponent
import org.dalrato.kgame.engine.ecs.core.component.stats.HealthBarComponent
import org.dalrato.kgame.engine.ecs.core.component.ui.UiTextComponent
import org.dalrato.kgame.engine.ecs.core.entity.DelayAddEntity
import org.dalrato.kgame.engine.ecs.core.entity.PlayerEntity
import org.dalrato.kgame.engine.ecs.core.entity.camera.CameraMoveEntity
import org.dalrato.kgame.engine.ecs.core.entity.enemy.SpeedyDumbZombie
import org.dalrato.kgame.engine.ecs.core.entity.gameobjects.GrassEntity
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
import org.dalrato.kgame.engine.math.dw
import org.dalrato.kgame.engine.math.gfxToWorld
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.storage.fonts
import org.dalrato.kgame.engine.util.middleX
import org.dalrato.kgame.engine.util.sizeX
import org.dalrato.kgame.engine.util.sizeY
import org.dalrato.kgame.module.GameWorldModule

class PilsOgProgPresentationModule(
    override val engine: Engine = Engine()
) : GameModule() {
    /**
     * Box2D world shared by the collision, attack and death systems and by the player and zombie
     * entities built here; it is disposed in teardown.
     */
    private val world: World = createWorld()

    private val veryLargeFont = globals.fonts.bekkHeader110
    private val largeFont = globals.fonts.bekk80
    private val mediumFont = globals.fonts.bekk46
    private val smallFont = globals.fonts.bekk24

    /**
     * Loaded when the module is constructed, so pressing R (which builds a new module) loads it
     * again; it is released in teardown.
     */
    private val screenshot = Texture(Gdx.files.internal("graphics/images/screenshot.png"))

    /**
     * Slide coordinates are in world units on a 16 by 9 canvas; slideSetup scales the half sizes
     * by 120 to centre the camera.
     */
    private val gameWidth = 16f
    private val gameHeight = 9f

    /**
     * Tracks the "Slide n / total" label so that slideSetup can remove it even when the other
     * entities are kept.
     */
    private var slidePageEntity: Entity? = null

    /**
     * A lambda rather than one entity, so each slide gets a fresh Entity; the infix x puts it at
     * (8, 4.5), because arithmetic binds tighter than infix calls.
     */
    private val playerEntity = {
        Entity()
            .add(PositionComponent(gameWidth / 2 x gameHeight / 2))
            .add(CameraFollowComponent())
    }

    // ------ Slide definitions ------------------------------------------------------------------

    private val introSlide = {
        slideSetup(true)
        val header = "Spillmotor i Kotlin!"
        val subheader = "Kari Nordmann, Pils og Programmering 28. Sept"
        engine.addEntity(veryLargeFont(veryLargeFont.middleX(header) x 7.5f, header))
        engine.addEntity(mediumFont(mediumFont.middleX(subheader) x 6f, subheader, Color.GRAY))
    }

    /**
     * sise is the height of one header line, so the items sit at y = 6.5, 6.5 - sise, 6.5 - 2·sise
     * and so on.
     */
    private val techStackSlide = {
        slideSetup(true)
        val header = "Tech Stack"
        val sise = largeFont sizeY header
        engine.addEntity(largeFont(3f x 7.5f, header))
        listOf(
            "- Kotlin",
            "- OpenGL",
            "- LibGDX / LibKTX",
            "- Box2D (Fysikk)",
            "- Ashley (ECS)"
        ).forEachIndexed { index, text ->
            engine.addEntity(mediumFont(3.4f x 6.5f - index * sise, text, Color.LIGHT_GRAY))
        }
    }

    private val gameEngineSlide = {
        slideSetup(true)
        engine.addEntity(playerEntity())
        engine.addEntity(TextEntity(3.5f x 7.5f, "Men hva er en spillmotor?", Color.WHITE, largeFont))
    }
    /**
     * The screenshot sprite is sized 15.1 by 8.2 and then scaled by 0.6 to about 9.06 by 4.92,
     * placed at (3.5, 1.2).
     */
    private val gameEngineSlideWithScreenshot = {
        slideSetup(true)
        val scale = 0.6f
        engine.addEntity(playerEntity())
        engine.addEntity(TextEntity(3.5f x 7.5f, "Grafikk + Logikk + Tooling", Color.WHITE, largeFont))
        engine.addEntity(Entity()
            .add(PositionComponent(3.5f x 1.2f))
            .add(SpriteGfxComponent(TextureRegion(screenshot), (15.1f x 8.2f).scl(scale))))
    }

    /**
     * Each call builds a new player entity with zero velocity; callers attach a different
     * VelocityComponent to make it move.
     */
    private val playerEntityWithGfx = {
        Entity()
            .add(PositionComponent(gameWidth / 2 x gameHeight / 2))
            .add(CameraFollowComponent())
            .add(VelocityComponent(0f x 0f))
            .add(PlayerCharacterComponent())
            .add(CameraFollowComponent())
    }
    private val gameEngineWithSpriteSlide = {
        slideSetup(true)
        engine.addEntity(TextEntity(3.5f x 7.5f, "Grafikk", Color.WHITE, largeFont))
        playerEntityWithGfx().also { engine.addEntity(it) }
    }

    /**
     * Ashley's add replaces a component of the same class, so the zero velocity becomes 0.1 on x
     * and the player drifts right.
     */
    private val gameEngineWithMovingSpriteSlide = {
        slideSetup(true)
        engine.addEntity(text(3.5f x 7.5f, "Grafikk + Logikk", Color.WHITE, largeFont))
        playerEntityWithGfx().add(VelocityComponent(0.1f x 0f)).also { engine.addEntity(it) }
    }

    /**
     * The text entities here are fixed labels; the logged frame lines are not produced by the
     * running velocity of 0.03.
     */
    private val gameEngineTooling = {
        slideSetup(true)
        engine.addEntity(text(3.5f x 7.5f, "Grafikk + Logikk + Tooling", Color.WHITE, largeFont))
        engine.addEntity(smallFont(6.8f x 5.7f, "Velocity = v(0.01f, 0f) ----->"))
        engine.addEntity(playerEntityWithGfx().add(VelocityComponent(0.03f x 0f)))
        engine.addEntity(smallFont(6.9f x 3f, """
            frame=10 Player at position: v(3.5f, 5)
            frame=20 Player at position: v(3.6f, 5)
            frame=30 Player at position: v(3.6f, 5)
            
        """.trimIndent(), Color.GRAY))
    }

    /**
     * Builds a real PlayerEntity without its health bar, then points the camera at the start
     * position, overriding the centre set by slideSetup.
     */
    private val smallPlayerSlide = {
        slideSetup(true)
        val startPos = 2f x 2f
        val player = PlayerEntity(world, startPos, engine)
        player.remove(HealthBarComponent::class.java)
        engine.addEntity(player)
        globals.drawGfx.camera.position.set(startPos.dw(), 0f)
        val tiles = (0..3).flatMap { i -> (0..3).map { j -> i to j } }
        tiles.shuffled().forEachIndexed { index, (i, j) ->
            val delay = 0.2f * index + Random.nextFloat() * 0.05f + 0.5f
            // Shuffling the 16 tiles of the 4 by 4 grid makes them appear in random order; the
            // delay grows by 0.2 per tile from a 0.5 base plus up to 0.05 jitter, so the last tile
            // comes at about 3.5.
            engine.addEntity(DelayAddEntity(delay, GrassEntity(i.toFloat() x j.toFloat(), (32f x 32f).gfxToWorld().scl(4f))))
            // Each tile arrival is paired with a camera shake whose offset components are 0.5
            // minus a random value, so each lies in (-0.5, 0.5].
            engine.addEntity(DelayAddEntity(delay, CameraMoveEntity(CameraShake(0.5f - Random.nextFloat() x 0.5f - Random.nextFloat(), 0.2f, 0.03f))))
        }
    }

    /**
     * Both ranges are inclusive, so this adds 61 × 61 = 3721 grass tiles before the player.
     */
    private val gameWorldSlide = {
        slideSetup(true)
        (-20..40).forEach { i ->
            (-20..40).forEach { j ->
                engine.addEntity(GrassEntity(i.toFloat() x j.toFloat(), (32f x 32f).gfxToWorld().scl(4f)))
            }
        }
        val startPos = 2f x 2f
        engine.addEntity(PlayerEntity(world, startPos, engine).also { it.remove(HealthBarComponent::class.java) })
        globals.drawGfx.camera.position.set(startPos.dw(), 0f)
    }

    /**
     * Passes false so the grass and player from the previous slide stay, and switches the profiler
     * on in its compact form.
     */
    private val fightingSlide = {
        slideSetup(false)
        EngineConfig.Debug.PROFILER = true
        EngineConfig.Debug.PROFILER_DETAILED = false
        val startPos = 2f x 2f
        globals.drawGfx.camera.position.set(startPos.dw(), 0f)
        repeat(3) {
            // Spawns each zombie at x in [3, 4) and y in [0, 1.5).
            engine.addEntity(SpeedyDumbZombie(world, 3f + Random.nextFloat() x 1.5f * Random.nextFloat()))
        }
    }

    // -------------------------------------------------------------------------------------------

    private val slides = listOf(
        introSlide,
        techStackSlide,
        gameEngineSlide,
        gameEngineSlideWithScreenshot,
        gameEngineWithSpriteSlide,
        gameEngineWithMovingSpriteSlide,
        gameEngineTooling,
        smallPlayerSlide,
        gameWorldSlide,
        fightingSlide
    )
    /**
     * Index into slides; it is kept in the range 0 to totalSlides - 1 by the A and D handlers.
     */
    private var currentSlide = 0
    private val totalSlides = slides.size

    override fun setup() {
        // Resets the profiler, because fightingSlide and the X key leave it switched on across
        // modules.
        EngineConfig.Debug.PROFILER = false

        engine.addSystem(Box2dSystem(world))
        engine.addSystem(VelocityPositionSystem())
        engine.addSystem(DrawSystem())
        engine.addSystem(DrawUiTextSystem())
        engine.addSystem(AnimationSystem())
        engine.addSystem(LinearMovementAISystem())
        engine.addSystem(AttackPlayerSystem(world))
        engine.addSystem(DeathSystem(world))
        engine.addSystem(FixedDurationSystem())
        engine.addSystem(ProfilerSystem())
        engine.addSystem(DelayAddEntitySystem())

        // setup default slide
        slides[currentSlide]()
    }
    /**
     * After this the world and texture are gone, so no slide may be run again on this instance.
     */
    override fun teardown() {
        screenshot.dispose()
        world.dispose()
    }

    override fun update(delta: Float) {
        // Clears colour and depth to a near-black grey before the engine's systems draw.
        ScreenUtils.clear(0.055f, 0.055f, 0.055f, 1f, true)
        engine.update(delta)

        if (Gdx.input.isKeyJustPressed(Input.Keys.A)) {
            val lastSlide = currentSlide
            // Clamped at 0; the slide is rerun only if the index actually changed, so pressing A
            // on the first slide does nothing.
            currentSlide = maxOf(0, currentSlide - 1)
            if (lastSlide != currentSlide) {
                println("Going back to slide $currentSlide")
                slides[currentSlide]()
            }
        }
        if (Gdx.input.isKeyJustPressed(Input.Keys.D)) {
            val lastSlide = currentSlide
            // Clamped at the last index, so pressing D on the final slide does not rebuild it.
            currentSlide = minOf(totalSlides - 1, currentSlide + 1)
            if (lastSlide != currentSlide) {
                println("Going forwards to slide $currentSlide")
                slides[currentSlide]()
            }
        }
        // Reruns the current slide, which restores its starting state.
        if (Gdx.input.isKeyJustPressed(Input.Keys.W)) {
            slides[currentSlide]()
        }
        if (Gdx.input.isKeyJustPressed(Input.Keys.X)) {
            // The detailed flag follows the main flag, so X turns both on or both off together.
            EngineConfig.Debug.PROFILER = EngineConfig.Debug.PROFILER.not()
            EngineConfig.Debug.PROFILER_DETAILED = EngineConfig.Debug.PROFILER
        }

        if (Gdx.input.isKeyJustPressed(Input.Keys.E)) {
            // The if guards the repeat below, so E spawns three more zombies only on the last
            // slide.
            if (currentSlide == totalSlides - 1)
            repeat(3) {
                engine.addEntity(SpeedyDumbZombie(world, 3f + Random.nextFloat() x 1.5f * Random.nextFloat()))
            }
        }

        // Uses isKeyPressed rather than isKeyJustPressed, so holding F adds a new shake entity on
        // every frame.
        if (Gdx.input.isKeyPressed(Input.Keys.F)) {
            engine.addEntity(CameraMoveEntity(CameraShake(0.5f - Random.nextFloat() x 0.5f - Random.nextFloat(), 0.2f, 0.2f)))
        }
    }

    /**
     * Returning this keeps the current module; any other value makes the caller switch modules.
     */
    override fun nextState(): GameModule {
        if (Gdx.input.isKeyJustPressed(Input.Keys.R)) {
            return PilsOgProgPresentationModule()
        }
        // S leaves for the game world only from the last slide; on other slides the press falls
        // through to return this.
        if (Gdx.input.isKeyJustPressed(Input.Keys.S)) {
            if (currentSlide== totalSlides - 1) return GameWorldModule()
        }
        return this
    }

    private fun slideSetup(clearEntities: Boolean = true) {
        globals.drawGfx.camera.position.set((gameWidth/2) * 120f, (gameHeight/2) * 120f, 0f)
        if (clearEntities) engine.removeAllEntities()
        // The label is removed on its own because a false clearEntities keeps every other entity.
        val currentEntity = slidePageEntity
        if (currentEntity != null) engine.removeEntity(currentEntity)
        // Numbering starts at 1 for display, for example "Slide 1 / 10".
        val slidetext = "Slide ${currentSlide + 1} / ${totalSlides}"
        // Places the label at the top-right corner: x = 16 - text width - 0.2 and y = 9 - text
        // height - 0.1.
        val newEntity = smallFont(
            gameWidth - smallFont.sizeX(slidetext) - 0.2f x 9f - smallFont.sizeY(slidetext) - 0.1f,
            slidetext
        ).also { slidePageEntity = it }
        engine.addEntity(newEntity)
    }

    /**
     * The call veryLargeFont(...) resolves to this function, while veryLargeFont.middleX refers to
     * the font field of the same name.
     */
    private fun veryLargeFont(pos: Vector2, text: String, color: Color = Color.WHITE) = text(pos, text, color, veryLargeFont)
    private fun largeFont(pos: Vector2, text: String, color: Color = Color.WHITE) = text(pos, text, color, largeFont)
    private fun mediumFont(pos: Vector2, text: String, color: Color = Color.WHITE) = text(pos, text, color, mediumFont)
    private fun smallFont(pos: Vector2, text: String, color: Color = Color.WHITE) = text(pos, text, color, smallFont)
    /**
     * All the font helpers go through here, each producing a bare Entity that holds one
     * UiTextComponent.
     */
    private fun text(pos: Vector2, text: String, color: Color, font: BitmapFont) = Entity().add(UiTextComponent(pos, text, color, font))
}

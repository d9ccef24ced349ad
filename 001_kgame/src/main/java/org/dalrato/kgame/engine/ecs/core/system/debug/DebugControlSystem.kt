/*
 * Provides the debug overlay. On each update where a player entity exists, it handles the camera
 * zoom keys and draws a player-to-pointer line with coordinates, Box2D debug shapes and entity
 * position dots, each according to an EngineConfig.Debug flag. V shows or hides a toggle menu.
 * While the menu is shown, each ToggleKey's key flips its flag through its lambda, X switches all
 * of them on and Z all off, and the menu is drawn as a blue box with one text row per toggle. The
 * Box2D renderer and the family arrays are set up in addedToEngine, so update depends on that call
 * having run.
 */
package org.dalrato.kgame.engine.ecs.core.system.debug

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.utils.ImmutableArray
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import com.badlogic.gdx.math.Matrix4
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer
import com.badlogic.gdx.physics.box2d.World
import ktx.graphics.rect
import org.dalrato.kgame.engine.EngineConfig
import org.dalrato.kgame.engine.debug.VisualMouse
import org.dalrato.kgame.engine.ecs.core.component.PositionComponent
import org.dalrato.kgame.engine.ecs.core.component.physics.DynamicBodyComponent
import org.dalrato.kgame.engine.ecs.core.component.physics.SensorBodyComponent
import org.dalrato.kgame.engine.ecs.core.component.player.PlayerCharacterComponent
import org.dalrato.kgame.engine.ecs.core.system.Mapper
import org.dalrato.kgame.engine.ecs.core.system.player.PlayerInputSystem
import org.dalrato.kgame.engine.gameConfig
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.input.scaledPointer
import org.dalrato.kgame.engine.math.component1
import org.dalrato.kgame.engine.math.component2
import org.dalrato.kgame.engine.math.dw
import org.dalrato.kgame.engine.values.Asset

/**
 * Package-level draw handles taken from globals. camera and shapeRenderer are the game-space ones
 * used by the zoom keys, the mouse line and the position dots, while the ui pair draws the toggle
 * menu.
 */
val camera = globals.drawGfx.camera
val shapeRenderer = globals.drawGfx.shapeRenderer
private val spriteBatch = globals.drawGfx.spriteBatch
val uiShapeRenderer = globals.drawUi.shapeRenderer
val uiSpriteBatch = globals.drawUi.spriteBatch

/**
 * Draws an orange line from the player to scaledPointer() and, when pos2 is set, a teal line to
 * pos2 with two labels: the raw coordinates, and 22 units below them the same values times 120,
 * which is also where the labels are placed. For pos2 (1.5, 2) the labels read (1.5, 2.0) and
 * (180.0, 240.0), drawn at x 180, y 240.
 */
fun debugDrawMouseline(playerPos: Vector2, pos2: Vector2?, textFont: BitmapFont) {
    shapeRenderer.begin(ShapeRenderer.ShapeType.Line)
    shapeRenderer.color = Color.ORANGE
    shapeRenderer.line(playerPos.dw(), scaledPointer().dw())
    pos2?.let {
        shapeRenderer.color = Color.TEAL
        shapeRenderer.line(playerPos.dw(), it.dw())
    }

    shapeRenderer.end()

    if (pos2 != null) {
        val (x, y) = pos2

        spriteBatch.begin()
        textFont.draw(spriteBatch, "($x, $y)", x * 120f, y * 120f)
        textFont.draw(spriteBatch, "(${x * 120f}, ${y * 120f})", x * 120f, y * 120f - 22f)
        spriteBatch.end()
    }
}

/**
 * The physics world is held only to pass it to the Box2D debug renderer.
 */
class DebugControlSystem(private val world: World) : EntitySystem() {
    private val am = globals.assetManager

    private val font = am.get<BitmapFont>(Asset.Font.retron14)

    private val visualMouse = VisualMouse()
    private lateinit var debugRenderer: Box2DDebugRenderer
    /**
     * cpy() keeps scl(30) off the UI camera's own matrix. The result is captured once at
     * construction, so later changes to that camera do not reach it.
     */
    private val debugMatrix = Matrix4(globals.drawUi.camera.combined.cpy().scl(30f))

    private lateinit var entities: ImmutableArray<Entity>
    private lateinit var pos: ImmutableArray<Entity>

    override fun addedToEngine(engine: Engine) {
        // The renderer is created here and disposed in removedFromEngine, so each add and remove
        // pair owns one renderer.
        debugRenderer = Box2DDebugRenderer()
        entities = engine.getEntitiesFor(
            Family.all(PlayerCharacterComponent::class.java).get()
        )
        // Matches entities with a PositionComponent and at least one of the dynamic or sensor body
        // components; only the position dots use this list.
        pos = engine.getEntitiesFor(
            Family
                .all(PositionComponent::class.java)
                .one(DynamicBodyComponent::class.java, SensorBodyComponent::class.java)
                .get()
        )
    }

    override fun removedFromEngine(engine: Engine) {
        debugRenderer.dispose()
    }

    /**
     * Each entry binds a key and a menu row to a getter and a flipper over one EngineConfig.Debug
     * flag. Rows step down 0.15 from 3.0 to 1.8, and the 2.4 row between the NUM_4 and NUM_6
     * entries is left empty.
     */
    val toggles: List<ToggleKey> = listOf(
        ToggleKey(
            key = Input.Keys.NUM_1,
            description = "Display physics",
            position = Vector2(0.1f, 3.0f),
            keyname = "1",
            value = { EngineConfig.Debug.DISPLAY_PHYSICS },
            toggle = { EngineConfig.Debug.DISPLAY_PHYSICS = !EngineConfig.Debug.DISPLAY_PHYSICS },
        ),
        ToggleKey(
            key = Input.Keys.NUM_2,
            description = "Display physics scaled",
            position = Vector2(0.1f, 2.85f),
            keyname = "2",
            value = { EngineConfig.Debug.DISPLAY_PHYSICS_SCALED },
            toggle = { EngineConfig.Debug.DISPLAY_PHYSICS_SCALED = !EngineConfig.Debug.DISPLAY_PHYSICS_SCALED },
        ),
        ToggleKey(
            key = Input.Keys.NUM_3,
            description = "Profiler",
            position = Vector2(0.1f, 2.7f),
            keyname = "3",
            value = { EngineConfig.Debug.PROFILER_DETAILED },
            toggle = { EngineConfig.Debug.PROFILER_DETAILED = !EngineConfig.Debug.PROFILER_DETAILED },
        ),
        ToggleKey(
            key = Input.Keys.NUM_4,
            description = "Display coords",
            position = Vector2(0.1f, 2.55f),
            keyname = "4",
            value = { EngineConfig.Debug.DISPLAY_COORDS },
            toggle = { EngineConfig.Debug.DISPLAY_COORDS = !EngineConfig.Debug.DISPLAY_COORDS },
        ),
        ToggleKey(
            key = Input.Keys.NUM_6,
            description = "Draw pathfinding area",
            position = Vector2(0.1f, 2.25f),
            keyname = "6",
            value = { EngineConfig.Debug.DRAW_PATHFINDING_AREA },
            toggle = {
                EngineConfig.Debug.DRAW_PATHFINDING_AREA = !EngineConfig.Debug.DRAW_PATHFINDING_AREA
            },
        ),
        ToggleKey(
            key = Input.Keys.NUM_7,
            description = "Draw pathfinding path",
            position = Vector2(0.1f, 2.1f),
            keyname = "7",
            value = { EngineConfig.Debug.DRAW_PATHFINDING_PATH },
            toggle = { EngineConfig.Debug.DRAW_PATHFINDING_PATH = !EngineConfig.Debug.DRAW_PATHFINDING_PATH },
        ),
        ToggleKey(
            key = Input.Keys.NUM_8,
            description = "Micro Profiler",
            position = Vector2(0.1f, 1.95f),
            keyname = "8",
            value = { EngineConfig.Debug.MICRO_PROFILER },
            toggle = { EngineConfig.Debug.MICRO_PROFILER = !EngineConfig.Debug.MICRO_PROFILER },
        ),
        ToggleKey(
            key = Input.Keys.NUM_9,
            description = "Debug Camera System",
            position = Vector2(0.1f, 1.8f),
            keyname = "9",
            value = { EngineConfig.Debug.DISPLAY_CAMERA_DEBUG },
            toggle = { EngineConfig.Debug.DISPLAY_CAMERA_DEBUG = !EngineConfig.Debug.DISPLAY_CAMERA_DEBUG },
        ),
    )

    /**
     * Public menu visibility. V flips it, and while it is false no toggle key, X or Z is read.
     */
    var displayToggles = false

    override fun update(delta: Float) {
        // Without a player entity the whole update returns, so neither the overlays nor the toggle
        // menu appear.
        val playerEntity = entities.firstOrNull() ?: return
        val position = Mapper.position[playerEntity]

        // This is null when no PlayerInputSystem is registered, and the coordinate overlay is then
        // skipped.
        val playerInputSystem = engine.getSystem(PlayerInputSystem::class.java)

        // Extra zoom for testing camera
        if (EngineConfig.Debug.ZOOM_OUT_DEBUG) {
            // Zoom is lowered only while it is above 0.5, so from 1 one press gives 0.5 and
            // further presses do nothing. F6 adds 1 with no upper limit, and F7 resets zoom to 1.
            if (Gdx.input.isKeyJustPressed(Input.Keys.F5) && camera.zoom > 0.5f) camera.zoom -= 0.5f
            if (Gdx.input.isKeyJustPressed(Input.Keys.F6)) camera.zoom += 1f
            if (Gdx.input.isKeyJustPressed(Input.Keys.F7)) camera.zoom = 1f
            // Once zoom passes 1, the draw-outside-viewport setting is turned on. Nothing here
            // turns it off again, so after F6 and then F7 it stays true.
            if (camera.zoom > 1f) {
                gameConfig.performanceDrawOutsideViewport = true
            }
            // The zoom is copied into the config on every frame while this mode is on.
            EngineConfig.Debug.DEBUG_CAMERA_ZOOM = camera.zoom
        }

        if (EngineConfig.Debug.DISPLAY_COORDS && playerInputSystem != null) {
            // target may be null, and then only the orange pointer line is drawn.
            debugDrawMouseline(position.pos, playerInputSystem.target, font)
            visualMouse.draw()
        }

        if (EngineConfig.Debug.DISPLAY_PHYSICS) {
            // This uses the matrix fixed at construction. The scaled mode below instead builds a
            // fresh copy of the game camera's matrix, scaled by 120, on every frame.
            debugRenderer.render(world, debugMatrix)
        }

        if (EngineConfig.Debug.DISPLAY_PHYSICS_SCALED) {
            debugRenderer.render(world, Matrix4(camera.combined).scl(120f))
        }

        if (EngineConfig.Debug.DISPLAY_POS) {
            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled)
            for (entity in pos) {
                val (x, y) = Mapper.position[entity].pos
                // Uses the same 120 factor as the scaled physics view and the mouse-line labels,
                // with a dot radius of 5 units.
                shapeRenderer.circle(x * 120f, y * 120f, 5f)
            }
            shapeRenderer.end()
        }

        if (Gdx.input.isKeyJustPressed(Input.Keys.V)) {
            displayToggles = !displayToggles
        }

        if (displayToggles) {
            for (toggleKey in toggles) {
                // Number keys take effect only while the menu is shown.
                if (Gdx.input.isKeyJustPressed(toggleKey.key)) {
                    toggleKey.toggle()
                }
            }

            // Switch every toggle on
            if (Gdx.input.isKeyJustPressed(Input.Keys.X)) {
                // Only flags that are currently off are flipped, so every one ends up on.
                // PROFILER_DETAILED is also covered by the NUM_3 entry, so the extra assignment
                // leaves it true.
                toggles.forEach { if (!it.value()) it.toggle() }
                EngineConfig.Debug.PROFILER_DETAILED = true
            }

            // Switch every toggle off, leaving only the plain profiler
            if (Gdx.input.isKeyJustPressed(Input.Keys.Z)) {
                // Flips only the flags that are on, then sets PROFILER to true, a flag that no
                // toggle entry controls.
                toggles.forEach { if (it.value()) it.toggle() }
                EngineConfig.Debug.PROFILER_DETAILED = false
                EngineConfig.Debug.PROFILER = true
            }
        }

        if (displayToggles) {
            uiShapeRenderer.begin(ShapeRenderer.ShapeType.Filled)
            uiShapeRenderer.color = Color.BLUE
            // Background box spanning the lowest to the highest toggle row
            val (minY, maxY) = toggles.fold(Vector2(10f, 0f)) { (min, max), v ->
                Vector2(kotlin.math.min(min, v.position.y), kotlin.math.max(max, v.position.y))
            }
            // The fold starts with min 10 and max 0, so with the rows above it yields 1.8 and 3.0.
            // The box then starts at y 1.62 with height 1.5 and width 2.5, before dw, leaving a
            // margin above and below the rows. An empty toggle list would leave min at 10 and max
            // at 0.
            uiShapeRenderer.rect(Vector2(0f, minY - 0.18f).dw(), Vector2(2.5f, maxY - minY + 0.3f).dw())
            uiShapeRenderer.end()

            // The rows are drawn after the box's shape pass has ended, so the text sits on top of
            // the box.
            for (toggleKey in toggles) {
                toggle(toggleKey.position, toggleKey.value(), toggleKey.description, toggleKey.keyname)
            }
        }
    }

    /**
     * Begins and ends the UI sprite batch on every call, so each row gets its own batch pass. A
     * set flag renders as "[X]  1  -  Display physics", and an unset one has a space inside the
     * brackets.
     */
    fun toggle(pos: Vector2, value: Boolean, text: String, keyname: String) {
        val (x, y) = pos.dw()
        uiSpriteBatch.begin()
        font.draw(uiSpriteBatch, "${"[${if (value) "X" else " "}]"}  $keyname  -  $text", x, y)
        uiSpriteBatch.end()
    }
}

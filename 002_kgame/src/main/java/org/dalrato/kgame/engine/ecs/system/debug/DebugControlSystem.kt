/*
 * Runs a per-frame debug overlay and hotkey handler for the player's scene. Each update finds the
 * first player-character entity, or does nothing if there is none. It applies F5–F7 camera zoom
 * when zoom debugging is on, then draws coordinate lines, Box2D outlines and position dots
 * according to EngineConfig.Debug flags. It then handles the D panel key and the number, X and Z
 * keys that flip those flags. Each ToggleKey in toggles pairs a key with a getter and a flipper of
 * one flag, so one list drives both the input handling and the on-screen checklist drawn through
 * toggle.
 */
package org.dalrato.kgame.engine.ecs.system.debug

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.utils.ImmutableArray
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input.Keys
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import com.badlogic.gdx.math.Matrix4
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer
import com.badlogic.gdx.physics.box2d.World
import ktx.graphics.rect
import org.dalrato.kgame.engine.EngineConfig
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.debug.VisualMouse
import org.dalrato.kgame.engine.ecs.component.PositionComponent
import org.dalrato.kgame.engine.ecs.component.physics.DynamicBodyComponent
import org.dalrato.kgame.engine.ecs.component.physics.SensorBodyComponent
import org.dalrato.kgame.engine.ecs.component.player.PlayerCharacterComponent
import org.dalrato.kgame.engine.ecs.system.Mapper
import org.dalrato.kgame.engine.ecs.system.player.PlayerInputSystem
import org.dalrato.kgame.engine.math.component1
import org.dalrato.kgame.engine.math.component2
import org.dalrato.kgame.engine.math.dw
import org.dalrato.kgame.engine.values.Asset
import kotlin.math.max
import kotlin.math.min

class DebugControlSystem(private val world: World) : EntitySystem() {
    private val am = globals.assetManager
    private val font = am[Asset.Font.retron14]
    private val visualMouse = VisualMouse()
    private lateinit var debugRenderer: Box2DDebugRenderer
    /**
     * Copies the UI camera's combined matrix once, at construction, and scales the copy by 30, so
     * later UI camera changes never reach this physics view.
     */
    private val debugMatrix = Matrix4(globals.drawUi.camera.combined.cpy().scl(30f))

    var displayToggles = false
    /**
     * Each entry holds a label, a key code, the key text shown in the panel, a panel position, and
     * a getter and a flipper for one EngineConfig.Debug flag; the row Y values step down by 0.15.
     */
    val toggles = listOf(
            ToggleKey("Display physics",        Keys.NUM_1, "1", Vector2(0.1f, 3f),     { EngineConfig.Debug.DISPLAY_PHYSICS }, { EngineConfig.Debug.DISPLAY_PHYSICS = !EngineConfig.Debug.DISPLAY_PHYSICS }),
            ToggleKey("Display physics scaled", Keys.NUM_2, "2", Vector2(0.1f, 2.85f),  { EngineConfig.Debug.DISPLAY_PHYSICS_SCALED }, { EngineConfig.Debug.DISPLAY_PHYSICS_SCALED = !EngineConfig.Debug.DISPLAY_PHYSICS_SCALED }),
            ToggleKey("Profiler",               Keys.NUM_3, "3", Vector2(0.1f, 2.7f),   { EngineConfig.Debug.PROFILER_DETAILED }, { EngineConfig.Debug.PROFILER_DETAILED = !EngineConfig.Debug.PROFILER_DETAILED }),
            ToggleKey("Display coords",         Keys.NUM_4, "4", Vector2(0.1f, 2.55f),  { EngineConfig.Debug.DISPLAY_COORDS }, { EngineConfig.Debug.DISPLAY_COORDS = !EngineConfig.Debug.DISPLAY_COORDS }),
            ToggleKey("Draw pathfinding area",  Keys.NUM_6, "6", Vector2(0.1f, 2.25f),  { EngineConfig.Debug.DRAW_PATHFINDING_AREA }, { EngineConfig.Debug.DRAW_PATHFINDING_AREA = !EngineConfig.Debug.DRAW_PATHFINDING_AREA }),
            ToggleKey("Draw pathfinding path",  Keys.NUM_7, "7", Vector2(0.1f, 2.1f),   { EngineConfig.Debug.DRAW_PATHFINDING_PATH }, { EngineConfig.Debug.DRAW_PATHFINDING_PATH = !EngineConfig.Debug.DRAW_PATHFINDING_PATH }),
            ToggleKey("Micro Profiler",         Keys.NUM_8, "8", Vector2(0.1f, 1.95f),   { EngineConfig.Debug.MICRO_PROFILER }, { EngineConfig.Debug.MICRO_PROFILER = !EngineConfig.Debug.MICRO_PROFILER }),
            ToggleKey("Debug Camera System",    Keys.NUM_9, "9", Vector2(0.1f, 1.8f),   { EngineConfig.Debug.DISPLAY_CAMERA_DEBUG }, { EngineConfig.Debug.DISPLAY_CAMERA_DEBUG = !EngineConfig.Debug.DISPLAY_CAMERA_DEBUG })
    )

    private lateinit var entities: ImmutableArray<Entity>
    private lateinit var pos: ImmutableArray<Entity>

    /**
     * The Box2D renderer is created here, so removedFromEngine must not run before this, since the
     * field is lateinit.
     */
    override fun addedToEngine(engine: Engine) {
        debugRenderer = Box2DDebugRenderer()
        entities = engine.getEntitiesFor(Family.all(PlayerCharacterComponent::class.java).get())
        // Matches entities that have a position and at least one of a dynamic or a sensor body;
        // only the DISPLAY_POS dots use this list.
        pos = engine.getEntitiesFor(Family.all(PositionComponent::class.java).one(DynamicBodyComponent::class.java, SensorBodyComponent::class.java).get() )
    }

    override fun removedFromEngine(engine: Engine) {
        debugRenderer.dispose()
    }

    override fun update(delta: Float) {
        // Only the first player entity is used; with none, the frame's drawing and key handling
        // are all skipped.
        val entity: Entity = entities.firstOrNull() ?: return
        val position = Mapper.position[entity]
        // The cast throws if the engine has no PlayerInputSystem.
        val playerInputSystem = engine.getSystem(PlayerInputSystem::class.java) as PlayerInputSystem

        if (EngineConfig.Debug.ZOOM_OUT_DEBUG) {
            // Zoom in
            if (Gdx.input.isKeyJustPressed(Keys.F5) && camera.zoom > 0.5f)
                // Zoom stays above 0, so from 1.0 one press reaches 0.5.
                camera.zoom -= 0.5f
            // Zoom out
            if (Gdx.input.isKeyJustPressed(Keys.F6))
                // Zoom-out has no upper bound; each F6 press adds 1.0.
                camera.zoom += 1.0f
            // Reset zoom
            if (Gdx.input.isKeyJustPressed(Keys.F7))
                camera.zoom = 1.0f

            if (camera.zoom > 1.0f)
                // Nothing in this system sets this flag back to false, not even the F7 reset.
                EngineConfig.Performance.DRAW_OUTSIDE_VIEWPORT = true

            EngineConfig.Debug.DEBUG_CAMERA_ZOOM = camera.zoom
        }

        if (EngineConfig.Debug.DISPLAY_COORDS) {
            debugDrawMouseline(position.pos, playerInputSystem.target, font)
            visualMouse.draw()
        }
        if (EngineConfig.Debug.DISPLAY_PHYSICS)
            debugRenderer.render(world, debugMatrix)
        if (EngineConfig.Debug.DISPLAY_PHYSICS_SCALED)
            // Built fresh each frame from the current camera and scaled by 120, the same factor as
            // the position dots below, so the outlines follow camera moves.
            debugRenderer.render(world, Matrix4(camera.combined).scl(120f))
        if (EngineConfig.Debug.DISPLAY_POS) {
            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled)
            for (e in pos) {
                val (x,y) = Mapper.position[e].pos
                // Positions are scaled by 120 to line up with the scaled physics view; each dot
                // has radius 5.
                shapeRenderer.circle(x*120f,y*120f,5f )
            }
            shapeRenderer.end()
        }

        // D flips the panel; the number keys, X and Z are read only while the panel is shown.
        if (Gdx.input.isKeyJustPressed(Keys.D)) displayToggles = !displayToggles
        if (displayToggles) {
            for (key in toggles) {
                if (Gdx.input.isKeyJustPressed(key.key)) {
                    key.toggle()
                }
            }

            if (Gdx.input.isKeyJustPressed(Keys.X)) {
                // Enable all
                for (key in toggles) {
                    // Flipping only the entries whose getter is false turns every listed flag on
                    // without turning any off.
                    if (!key.value()) key.toggle()
                }
                EngineConfig.Debug.PROFILER_DETAILED = true
            }
            if (Gdx.input.isKeyJustPressed(Keys.Z)) {
                // Disable all
                for (key in toggles) {
                    if (key.value()) key.toggle()
                }
                EngineConfig.Debug.PROFILER_DETAILED = false
                // Besides clearing the listed flags, Z also turns on the basic PROFILER flag.
                EngineConfig.Debug.PROFILER = true
            }
        }

        if (displayToggles) {
            uiShapeRenderer.begin(ShapeRenderer.ShapeType.Filled)
            uiShapeRenderer.setColor(Color.BLUE)
            // x holds the lowest and y the highest toggle row
            val total = toggles.fold(Vector2(10f, 0f)) { acc, v -> Vector2(min(acc.x, v.position.y), max(acc.y, v.position.y)) }
            // With rows from Y 3 down to 1.8, total is (1.8, 3), so the background starts at Y
            // 1.62, with height 1.5 and width 2.5, before both vectors go through dw; the fold
            // starts at 10 so that min picks a real row.
            uiShapeRenderer.rect(
                Vector2(0f, total.x - 0.18f).dw(),
                Vector2(2.5f, total.y - total.x + 0.3f).dw()
            )
            uiShapeRenderer.end()
            for (key in toggles) {
                toggle(key.position, key.value() , key.description, key.keyname)
            }
        }
    }

    /**
     * Draws one checklist row, such as "[X]  1  -  Display physics", at pos after dw; it begins
     * and ends the UI batch on each call, so it must not be called inside another begin/end of
     * that batch.
     */
    fun toggle(pos: Vector2, value: Boolean, text: String, keyname: String) {
        val (x, y) = pos.dw()
        val tog = if (value) "X" else " "
        uiSpriteBatch.begin()
        font.draw(uiSpriteBatch as Batch, "[$tog]  $keyname  -  $text", x, y)
        uiSpriteBatch.end()
    }
}

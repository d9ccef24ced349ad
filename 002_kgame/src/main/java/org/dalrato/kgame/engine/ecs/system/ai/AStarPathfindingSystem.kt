/*
 * Steers pathfinding AI entities toward the first player across a fixed grid of ANode cells, and
 * can draw debug shapes. On construction it builds the grid, marks each cell that a static Box2D
 * body overlaps as blocked, then indexes the grid by a "col,row" key and flattens it.
 * addedToEngine must fill the player and AI entity lists before update passes logic to a
 * RunEveryN(5) helper inside a profiler section. logic maps world positions to cells, reuses or
 * recomputes one AStar result per AI id, and points each entity's velocity at the centre of the
 * next cell on its path.
 */
package org.dalrato.kgame.engine.ecs.system.ai

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.utils.ImmutableArray
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.OrthographicCamera
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.physics.box2d.BodyDef
import com.badlogic.gdx.physics.box2d.World

import ktx.box2d.query
import ktx.graphics.rect

import org.dalrato.kgame.engine.EngineConfig
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.ecs.component.PositionComponent
import org.dalrato.kgame.engine.ecs.component.ai.PathfindingAIComponent
import org.dalrato.kgame.engine.ecs.component.physics.VelocityComponent
import org.dalrato.kgame.engine.ecs.component.player.PlayerCharacterComponent
import org.dalrato.kgame.engine.ecs.system.Mapper
import org.dalrato.kgame.engine.ecs.system.debug.profile
import org.dalrato.kgame.engine.math.component1
import org.dalrato.kgame.engine.math.component2
import org.dalrato.kgame.engine.math.dw
import org.dalrato.kgame.engine.math.minus
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.util.ANode
import org.dalrato.kgame.engine.util.AStar
import org.dalrato.kgame.engine.util.RunEveryN
import org.dalrato.kgame.engine.values.ProfilerName

/**
 * area gives the last column and row index, so the default 50 to 50 builds 51 by 51 cells. offset
 * is added to every cell index, and resolution is the world size of one cell.
 */
class AStarPathfindingSystem(
    private val world: World,
    private val area: Pair<Int, Int> = 50 to 50,
    private val offset: Pair<Int, Int> = 0 to 0,
    private val resolution: Vector2 = Vector2(0.53333336f, 0.53333336f),
) : EntitySystem() {

    /**
     * The camera is passed to targetType.inRange when deciding whether an AI should chase the
     * player.
     */
    private val camera: OrthographicCamera = globals.drawGfx.camera
    private val shapeRenderer: ShapeRenderer = globals.drawGfx.shapeRenderer
    /**
     * Holds AStar results keyed by the AI component's id. An entry is reused until that AI's
     * cacheRefresh runs out, and its path is trimmed in place as the entity advances.
     */
    private var cachedResult = mutableMapOf<Long, AStar>()


    /**
     * Indexed as [col][row]. A node covers the world rectangle that starts at (col*mx, row*my) and
     * is one cell wide and tall.
     */
    private var searchArea: List<List<ANode>> =
        (0..area.first).map { col -> (0..area.second).map { row -> ANode(col + offset.first, row + offset.second) } }

    init {
        val (mx, my) = resolution

        // Mark every node that overlaps a static body as blocked
        searchArea.flatten().forEach { node ->
            val pos = x(node.col * mx, node.row * my)

            // Returning false stops the query. It stops as soon as the node is blocked or at the
            // first static body found; fixtures on other body types let the query go on.
            world.query(pos.x, pos.y, pos.x + mx, pos.y + my) {
                when {
                    node.block -> false
                    it.body.type == BodyDef.BodyType.StaticBody -> {
                        node.block = true
                        false
                    }
                    else -> true
                }
            }
        }
    }

    /**
     * Keys are built as "col,row", so column 3 and row 7 give "3,7". Each pair is generated once,
     * so no key repeats.
     */
    private val indexedNodes = searchArea.flatten().associateBy { "${it.col},${it.row}" }

    /** Search area flattened once, up front */
    private val flatSearchArea = searchArea.flatten()

    private lateinit var players: ImmutableArray<Entity>
    private lateinit var entites: ImmutableArray<Entity>
    private val updateN = RunEveryN(5)
    /**
     * Must run before update, because logic reads these lateinit lists. Ashley keeps the returned
     * arrays current as entities are added or removed.
     */
    override fun addedToEngine(engine: Engine) {
        players = engine.getEntitiesFor(Family.one(PlayerCharacterComponent::class.java).get())
        entites = engine.getEntitiesFor(
            Family.all(
                PathfindingAIComponent::class.java,
                PositionComponent::class.java,
                VelocityComponent::class.java
            ).get()
        )
    }

    override fun update(delta: Float) = engine.profile(ProfilerName.PATHFINDING_A) {
        updateN.update(delta, ::logic)
    }

    fun logic(delta: Float) {
        // Only the first player is chased. With no player the whole call returns, so no velocity
        // changes and the debug grid is not drawn.
        val player = players.firstOrNull() ?: return
        val playerPos = Mapper.position.get(player).pos

        entites.forEach { aiEntity ->
            val ai = Mapper.pathfindingAI.get(aiEntity)
            val velocity = Mapper.velocity.get(aiEntity)
            val position = Mapper.position.get(aiEntity).pos

            // The countdown happens before the range check, so an out-of-range entity keeps ageing
            // its cached path.
            ai.cacheRefresh -= delta

            val entityId = ai.id

            val shouldTarget = ai.targetType.inRange(playerPos, position, camera)

            if (!shouldTarget) {
                velocity.speed = Vector2(0f, 0f)
                return@forEach
            }

            // pathfindingsystem
            run {
                val (sx, sy) = position
                val (mx, my) = resolution
                val (tx, ty) = playerPos

                // toInt truncates toward zero. For example, x 1.0 with a cell size of 0.5333 gives
                // 1.875, which becomes column 1.
                val start = ANode((sx / mx).toInt(), (sy / my).toInt())
                val end = ANode((tx / mx).toInt(), (ty / my).toInt())

                // When the entity and the player share a cell, no search runs. The entity moves
                // along the direction from that cell's centre to the player.
                if (start == end) {
                    val (lx, ly) = end
                    val lastPos = x(lx * mx + mx / 2f, ly * my + my / 2f)

                    velocity.speed = (Vector2(playerPos.x, playerPos.y) - lastPos).nor().scl(ai.speed)
                    return@run
                }

                if (cachedResult[entityId] == null || ai.cacheRefresh <= 0f) {

                    // The timer is added rather than reset, so any overshoot carries over:
                    // cacheRefresh -0.1 with cacheTimer 1 becomes 0.9.
                    ai.cacheRefresh += ai.cacheTimer

                    // The row and column windows are centred on the start cell, with a half-size
                    // of ai.area/2 using integer division. For example, area.second 9 with start
                    // row 20 gives 16..24.
                    cachedResult[entityId] = AStar(
                        flatSearchArea,
                        indexedNodes,
                        start,
                        end,
                        AStar.Range(
                            (start.row - ai.area.second / 2),
                            (start.row + ai.area.second / 2),
                        ),
                        AStar.Range(
                            (start.col - ai.area.first/ 2),
                            (start.col + ai.area.first / 2),
                        ),
                    )
                }

                val result = cachedResult[entityId]!!
                val nextNode = result.path.getOrNull(1)

                run {
                    // The entity stops when there is no second node or the path has at most
                    // targetDistance nodes. For example, targetDistance 3 with a 3-node path halts
                    // it.
                    if (nextNode == null || result.path.size <= ai.targetDistance) {
                        velocity.speed = Vector2(0f, 0f)
                        return@run
                    }

                    // When the entity has reached the cached next cell, that node is removed from
                    // the cached path so the node after it becomes the target. If no node follows,
                    // the velocity from an earlier call is left unchanged.
                    val targetNode = when (nextNode) {
                        start -> {
                            result.path.remove(nextNode)
                            result.path.getOrNull(1) ?: return@run
                        }
                        else -> nextNode
                    }

                    val nextPos = Vector2(
                        (targetNode.col * resolution.x) + (resolution.x / 2f),
                        targetNode.row * resolution.y + (resolution.y / 2f)
                    )

                    // The vector is normalised and then scaled, so the speed is always ai.speed
                    // whatever the distance. A zero vector stays zero under nor.
                    val vector = (Vector2(nextPos.x, nextPos.y) - position).nor().scl(ai.speed)
                    velocity.speed = vector

                    if (EngineConfig.Debug.DRAW_PATHFINDING_PATH) {
                        drawPath(result, playerPos, resolution)
                    }
                }
            }
        }

        // drawing
        run {
            // The grid is drawn once per logic call, after all entities have been handled.
            if (EngineConfig.Debug.DRAW_PATHFINDING_AREA) {
                drawArea(flatSearchArea, resolution)
            }
        }
    }

    /**
     * Outlines every grid cell at its world rectangle, red when blocked and light grey when open,
     * inside a single begin/end pair.
     */
    fun drawArea(searchArea: List<ANode>, size: Vector2) {
        val (mx, my) = size
        shapeRenderer.begin(ShapeRenderer.ShapeType.Line)
        searchArea.forEach { node ->
            when (node.block) {
                true -> shapeRenderer.setColor(Color.RED)
                false -> shapeRenderer.setColor(Color.LIGHT_GRAY)
            }

            val pos = x(node.col * mx, node.row * my)
            val size = x(mx, my)

            shapeRenderer.rect(pos.dw, size.dw)
        }
        shapeRenderer.end()
    }

    /**
     * Draws blue segments between the centres of consecutive path cells, then one segment from the
     * player to the centre of the last cell. An empty path draws nothing.
     */
    fun drawPath(result: AStar, playerPos: Vector2, size: Vector2) {
        if (result.path.isEmpty()) return

        val (mx, my) = size

        shapeRenderer.begin(ShapeRenderer.ShapeType.Line)

        shapeRenderer.setColor(Color.BLUE)

        result.path.zipWithNext { n1, n2 ->
            val pos1 = x(n1.col * mx + (mx / 2), n1.row * my + (my / 2))
            val pos2 = x(n2.col * mx + (mx / 2), n2.row * my + (my / 2))

            shapeRenderer.line(pos1.dw, pos2.dw)
        }

        run {
            val (lx, ly) = result.path.last()
            val lastPos = x(lx * mx + (mx / 2), ly * my + (my / 2))

            shapeRenderer.line(playerPos.dw, lastPos.dw)
        }

        shapeRenderer.end()
    }

}

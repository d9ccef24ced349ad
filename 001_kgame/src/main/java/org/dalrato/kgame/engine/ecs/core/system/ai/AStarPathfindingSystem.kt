/*
 * Steers pathfinding entities toward the first player entity over a grid laid on the Box2D world.
 * At construction it builds the node grid, marks a node blocked when a static fixture overlaps its
 * cell, and indexes the nodes by a "col,row" key. Each update passes through RunEveryN into logic,
 * which turns entity and player positions into cells. It then reuses or recomputes an AStar result
 * for each AI id and points the velocity at the next path node. Debug flags draw the grid and the
 * paths with the shared ShapeRenderer.
 */
package org.dalrato.kgame.engine.ecs.core.system.ai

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
import org.dalrato.kgame.engine.ecs.core.component.PositionComponent
import org.dalrato.kgame.engine.ecs.core.component.ai.PathfindingAIComponent
import org.dalrato.kgame.engine.ecs.core.component.physics.VelocityComponent
import org.dalrato.kgame.engine.ecs.core.component.player.PlayerCharacterComponent
import org.dalrato.kgame.engine.ecs.core.system.Mapper
import org.dalrato.kgame.engine.ecs.core.system.debug.profile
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
 * area and offset are in cells, and resolution is the world size of one cell. The default
 * resolution of 32/60 gives cells about 0.533 units wide.
 */
class AStarPathfindingSystem(
    private val world: World,
    private val area: Pair<Int, Int> = Pair(50, 50),
    private val offset: Pair<Int, Int> = Pair(0, 0),
    private val resolution: Vector2 = Vector2(32f / 60f, 32f / 60f)
) : EntitySystem() {

    private val camera: OrthographicCamera = globals.drawGfx.camera
    private val shapeRenderer = globals.drawGfx.shapeRenderer
    /**
     * Keyed by the AI component's id, so entities that share an id also share one path. Entries
     * are only added or replaced, never removed.
     */
    private var cachedResult = mutableMapOf<Long, AStar>()
    /**
     * The ranges are inclusive, so the default area of (50, 50) yields 51 columns of 51 nodes. The
     * offset shifts node coordinates and therefore the world cell each node covers.
     */
    private var searchArea: List<List<ANode>> = (0..area.first)
        .map { col ->
            (0..area.second)
                .map { row -> ANode(col + offset.first, row + offset.second) }
        }.also { searchArea ->
            val (mx, my) = resolution
            searchArea.flatten().forEach { node ->
                // Mark the node as blocked if any static body overlaps its cell
                val (x, y) = x(node.col * mx, node.row * my)
                // Box2D stops the query when the callback returns false. The query ends once the
                // node is blocked, while non-static fixtures let it continue.
                world.query(x, y, x + mx, y + my) { fixture ->
                    if (node.block) false
                    else if (fixture.body.type == BodyDef.BodyType.StaticBody) {
                        node.block = true
                        false
                    } else true
                }
            }
        }
    /**
     * A node at col 3, row 7 is stored under "3,7". Columns and rows are distinct within the grid,
     * so keys never collide.
     */
    private val indexedNodes = searchArea.flatten().associateBy { "${it.col},${it.row}" }
    private val flatSearchArea = searchArea.flatten()

    private lateinit var players: ImmutableArray<Entity>
    private lateinit var entites: ImmutableArray<Entity>

    private val updateN = RunEveryN(5)

    /**
     * The arrays from getEntitiesFor are kept by Ashley as entities gain or lose components, so
     * they are fetched only once.
     */
    override fun addedToEngine(engine: Engine) = engine.run {
        players = getEntitiesFor(Family.one(PlayerCharacterComponent::class.java).get())
        entites = getEntitiesFor(
            Family.all(
                PathfindingAIComponent::class.java,
                PositionComponent::class.java,
                VelocityComponent::class.java
            ).get()
        )
    }

    override fun update(delta: Float) = engine.run {
        profile(ProfilerName.PATHFINDING_A) {
            updateN.update(delta) {
                logic(it)
            }
        }
    }

    fun logic(delta: Float) {
        // Without a player, nothing is updated, and velocities keep their last values.
        val player: Entity = players.firstOrNull() ?: return

        val playerPos = Mapper.position.get(player).pos

        entites.forEach { entity ->
            val ai = Mapper.pathfindingAI[entity]
            val velocity = Mapper.velocity[entity]
            val pos = Mapper.position[entity].pos

            ai.cacheRefresh -= delta
            val entityId = ai.id
            // Entities out of range are halted, but their cached path stays.
            val shouldTarget = ai.targetType.inRange(playerPos, pos, camera)

            if (!shouldTarget) {
                velocity.speed = Vector2(0f, 0f)
            } else {
                val (sx, sy) = pos
                val (mx, my) = resolution
                val (tx, ty) = playerPos
                // Positions divide by the cell size and truncate toward zero. With the default
                // resolution, position (1.0, 2.0) becomes cell (1, 3).
                val start = ANode((sx / mx).toInt(), (sy / my).toInt())
                val end = ANode((tx / mx).toInt(), (ty / my).toInt())

                // In the player's own cell, the direction runs from that cell's centre toward the
                // player, not from the entity.
                if (start == end) {
                    val (lx, ly) = end
                    velocity.speed = x(
                        lx * mx + mx / 2f, ly * my + my / 2f
                    ).let {
                        (Vector2(playerPos.x, playerPos.y) - it)
                            .nor()
                            .scl(ai.speed)
                    }
                } else {
                    if (cachedResult[entityId] == null || ai.cacheRefresh <= 0) {
                        ai.cacheRefresh += ai.cacheTimer
                        // The search window is centred on the start cell, half of ai.area on each
                        // side. With an area of (20, 20) and a start column of 10, it spans
                        // columns 0 to 20.
                        val rangeX = AStar.Range(
                            start.col - ai.area.first / 2,
                            start.col + ai.area.first / 2
                        )
                        val rangeY = AStar.Range(
                            start.row - ai.area.second / 2,
                            start.row + ai.area.second / 2
                        )
                        // The Y range is passed before the X range.
                        val result = AStar(
                            flatSearchArea, indexedNodes,
                            start, end, rangeY, rangeX
                        )
                        cachedResult[entityId] = result
                    }
                    val result = cachedResult[entityId]!!

                    // Index 1 is read as the next step; the code treats index 0 as the entity's
                    // own node.
                    val nextTarget = result.path.getOrNull(1)

                    // The entity stops once the path holds no more than targetDistance nodes. For
                    // example, with a targetDistance of 2, a two-node path halts it.
                    if (nextTarget != null && result.path.size > ai.targetDistance) {
                        // Removing the node changes the cached path itself, so later calls see the
                        // shorter list. If nothing follows it, the return skips this entity and
                        // leaves its velocity unchanged.
                        val (col, row) = if (nextTarget == start) {
                            // Skip the node the entity is already standing on
                            (result.path as MutableList<ANode>).remove(nextTarget)
                            result.path.getOrNull(1) ?: return@forEach
                        } else {
                            nextTarget
                        }

                        // The entity aims at the cell centre: column 4 at the default resolution
                        // gives x of about 2.4.
                        val nodePos = Vector2(col * resolution.x + resolution.x / 2, row * resolution.y + resolution.y / 2)
                        velocity.speed  = (nodePos - pos)
                            .nor()
                            .scl(ai.speed)

                        // This draw runs once for each chasing entity, inside the loop.
                        if (EngineConfig.Debug.DRAW_PATHFINDING_PATH)
                            drawPath(result, playerPos, resolution)

                    } else {
                        velocity.speed = Vector2(0f, 0f)
                    }
                }
            }
        }

        if (EngineConfig.Debug.DRAW_PATHFINDING_AREA)
            drawArea(flatSearchArea, resolution)
    }

    /**
     * Draws every node's cell outline, red when blocked and light gray otherwise, between one
     * begin and end pair.
     */
    fun drawArea(searchArea: List<ANode>, size: Vector2) {
        val (mx, my) = size
        shapeRenderer.begin(ShapeRenderer.ShapeType.Line)
        searchArea.forEach { node ->
            shapeRenderer.color =
                if (node.block) Color.RED
                else Color.LIGHT_GRAY

            val pos = x(node.col * mx, node.row * my)
            val size = x(mx, my)
            shapeRenderer.rect(pos.dw(), size.dw())
        }
        shapeRenderer.end()
    }

    fun drawPath(result: AStar, playerPos: Vector2, size: Vector2) {
        // The guard is needed because last() below throws on an empty path.
        if (result.path.isEmpty())
            return
        val (mx, my) = size
        shapeRenderer.begin(ShapeRenderer.ShapeType.Line)
        shapeRenderer.color = Color.ORANGE
        result.path.zipWithNext().forEach { (n1, n2) ->
            val pos1 = x(n1.col * mx + mx / 2f, n1.row * my + my / 2f)
            val pos2 = x(n2.col * mx + mx / 2f, n2.row * my + my / 2f)
            shapeRenderer.line(pos1.dw(), pos2.dw())
        }
        // draw last to player
        result.path.last().let { (lx, ly) ->
            val lastPos = x(lx * mx + mx / 2f, ly * my + my / 2f)
            shapeRenderer.line(playerPos.dw(), lastPos.dw())
        }
        shapeRenderer.end()
    }
}

/*
 * Turns entities that carry graphics components into draw instructions and renders them each
 * frame. When the system joins the engine it caches one live entity family per kind of drawable.
 * Each update builds sprite, animation, shadow, text, stats-label and dynamic-animation
 * instructions from the entities that pass a viewport test. It sorts them and draws them in a
 * single sprite batch pass. Filled rectangles and circles follow in one shape pass, and health
 * bars come last, each in passes of its own. The camera, shape renderer and sprite batch used
 * throughout are taken from `globals`.
 */
package org.dalrato.kgame.engine.ecs.system.graphics

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.utils.ImmutableArray
import com.badlogic.gdx.graphics.Camera
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.OrthographicCamera
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType
import com.badlogic.gdx.math.Vector2
import ktx.graphics.rect
import org.dalrato.kgame.engine.EngineConfig
import org.dalrato.kgame.engine.behaviour.ActionType
import org.dalrato.kgame.engine.ecs.component.PositionComponent
import org.dalrato.kgame.engine.ecs.component.draw.AnimationGfxComponent
import org.dalrato.kgame.engine.ecs.component.draw.BackgroundGfxComponent
import org.dalrato.kgame.engine.ecs.component.draw.Direction
import org.dalrato.kgame.engine.ecs.component.draw.DynamicAnimationComponent
import org.dalrato.kgame.engine.ecs.component.draw.MonsterStatsLabelComponent
import org.dalrato.kgame.engine.ecs.component.draw.ShadowComponent
import org.dalrato.kgame.engine.ecs.component.draw.ShapeCircleGfxComponent
import org.dalrato.kgame.engine.ecs.component.draw.ShapeGfxComponent
import org.dalrato.kgame.engine.ecs.component.draw.SpriteGfxComponent
import org.dalrato.kgame.engine.ecs.component.draw.TextLabelComponent
import org.dalrato.kgame.engine.ecs.component.stats.HealthBarComponent
import org.dalrato.kgame.engine.ecs.component.stats.HealthComponent
import org.dalrato.kgame.engine.ecs.system.GamePauseSystem
import org.dalrato.kgame.engine.ecs.system.Mapper
import org.dalrato.kgame.engine.ecs.system.MapperNullable
import org.dalrato.kgame.engine.ecs.system.debug.profile
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.math.component1
import org.dalrato.kgame.engine.math.component2
import org.dalrato.kgame.engine.math.copy
import org.dalrato.kgame.engine.math.dw
import org.dalrato.kgame.engine.math.minus
import org.dalrato.kgame.engine.math.plus
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.values.Asset
import org.dalrato.kgame.engine.values.ProfilerName
import org.lwjgl.opengl.GL11
import kotlin.math.max

/**
 * System for drawing all sprites & shapes
 */
class DrawSystem(val gamePauseSystem: GamePauseSystem? = null) : EntitySystem() {

    /**
     * Each of these is a live view that Ashley updates as entities gain or lose components.
     * Reading any of them before `addedToEngine` runs throws, because they are `lateinit`.
     */
    private lateinit var sprites: ImmutableArray<Entity>
    private lateinit var shapes: ImmutableArray<Entity>
    private lateinit var circleShapes: ImmutableArray<Entity>
    private lateinit var healthBars: ImmutableArray<Entity>
    private lateinit var textLabels: ImmutableArray<Entity>
    private lateinit var statsLabels: ImmutableArray<Entity>
    private lateinit var animations: ImmutableArray<Entity>
    private lateinit var shadows: ImmutableArray<Entity>
    private lateinit var dynamicAnimations: ImmutableArray<Entity>

    override fun addedToEngine(engine: Engine) {
        // Plain sprites leave out entities tagged as background, so background sprites are never
        // drawn by this list.
        sprites = engine.getEntitiesFor(
                Family.all(SpriteGfxComponent::class.java, PositionComponent::class.java)
                    .exclude(BackgroundGfxComponent::class.java).get()
            )
        shapes = engine.getEntitiesFor(Family.all(ShapeGfxComponent::class.java, PositionComponent::class.java).get())
        circleShapes = engine.getEntitiesFor(Family.all(ShapeCircleGfxComponent::class.java, PositionComponent::class.java).get())
        healthBars = engine.getEntitiesFor(
            Family.all(
                HealthBarComponent::class.java,
                HealthComponent::class.java,
                PositionComponent::class.java
            ).get()
        )
        textLabels = engine.getEntitiesFor(Family.all(TextLabelComponent::class.java, PositionComponent::class.java).get())
        statsLabels = engine.getEntitiesFor(
            Family.all(MonsterStatsLabelComponent::class.java, PositionComponent::class.java).get()
        )
        animations = engine.getEntitiesFor(Family.all(PositionComponent::class.java, AnimationGfxComponent::class.java).get())
        // Shadows need a position, a shadow and at least one of three graphics components, because
        // `textureShadowDrawInstructions` takes its layer and size from whichever one is present.
        shadows = engine.getEntitiesFor(
            Family.all(ShadowComponent::class.java, PositionComponent::class.java)
                .one(
                    SpriteGfxComponent::class.java,
                    AnimationGfxComponent::class.java,
                    DynamicAnimationComponent::class.java
                ).get()
        )
        dynamicAnimations = engine.getEntitiesFor(Family.all(DynamicAnimationComponent::class.java).get())
    }

    override
    fun update(deltaTime: Float) = engine.profile(ProfilerName.DRAW) {
        // While the pause system reports paused, a zero delta goes to every instruction, so
        // animations stop advancing but are still drawn.
        val delta = if (gamePauseSystem?.isPaused() == true) 0f else deltaTime
        this.draw(deltaTime = delta)
    }


    /**
     * The filter builds a list right away, but the instruction builders that follow map lazily.
     * Their component reads therefore happen when `sortedWith` consumes the combined sequence. The
     * 6×6 size gives a wide margin around the view.
     */
    private fun removeOutsideScreen(entities: ImmutableArray<Entity>): Sequence<Entity> = entities
        .filter {
            val position = Mapper.position.get(it)
            shouldRender(camera, position.pos, x(6f, 6f))
        }
        .asSequence()

    fun draw(deltaTime: Float) {
        val drawSprites = spriteDrawInstructions(sprites = removeOutsideScreen(sprites))
        val drawAnimations = animationDrawInstruction(animations = removeOutsideScreen(animations))
        val shadows = textureShadowDrawInstructions(shadows = removeOutsideScreen(shadows))
        val text = textLabelsDrawInstructions(textLabels = removeOutsideScreen(textLabels))
        val statsLabels = statsLabelsDrawInstructions(statsLabels = removeOutsideScreen(statsLabels))
        val dynamicAni = drawAnimationFrameInstruction(dynamicAnimations = removeOutsideScreen(dynamicAnimations))

        // The sequences are only concatenated here, and nothing is evaluated yet.
        val spritesToBeDrawn = drawSprites + drawAnimations + shadows + text + statsLabels + dynamicAni

        //--- draw textures
        GL11.glDisable(GL11.GL_DITHER)
        // Nothing in this file switches these GL states back on, so they stay off for the shape
        // and health-bar passes too.
        GL11.glDisable(GL11.GL_POINT_SMOOTH)
        GL11.glDisable(GL11.GL_LINE_SMOOTH)

        spriteBatch.apply {
            begin()
            // Instructions are ordered by layer ascending, then by y descending. Within a layer,
            // the entity lower on screen is drawn later and overlaps the ones above it. For
            // example, a y of 2 is drawn after a y of 5.
            spritesToBeDrawn
                .sortedWith(compareBy(DrawInstruction::layer, { -it.y }))
                .forEach {
                    it.draw(deltaTime)
                }
            end()
        }

        //--- draw shapes
        shapeRenderer.apply {
            begin(ShapeType.Filled)
            // Rectangles and circles share the single Filled pass opened just above.
            drawShapes(removeOutsideScreen(shapes))
            drawCircleShape(removeOutsideScreen(circleShapes))
            end()
        }

        //--- drawHealthbars
        drawHealthBars(removeOutsideScreen(healthBars))
    }
}

/**
 * Top-level properties like these are initialised when this file's facade class is first used, so
 * `globals.drawGfx` must be ready before any function here runs.
 */
internal val camera: OrthographicCamera = globals.drawGfx.camera

internal val shapeRenderer: ShapeRenderer = globals.drawGfx.shapeRenderer

internal val spriteBatch: SpriteBatch = globals.drawGfx.spriteBatch

fun animationDrawInstruction(animations: Sequence<Entity>): Sequence<DrawAnimation> {
    return animations.map {
        val position = Mapper.position[it].pos
        val animation = Mapper.animationGfx[it]
        // Animations sort on the centre y, whereas sprites and dynamic frames sort on the bottom
        // edge.
        DrawAnimation(position.y, animation.layer, animation, position)
    }
}

fun drawAnimationFrameInstruction(sprites: Sequence<Entity>): Sequence<DrawSprite> {
    return sprites.map {
        val animation = Mapper.dynamicAnimation[it]
        val position = Mapper.position[it]
        // The sort key is the bottom edge of the frame. For example, a position y of 3 with a
        // height of 2 gives 2.
        val y = position.pos.y - (animation.size.y / 2)
        DrawSprite(
            y,
            animation.layer,
            animation.dynamicAnimation.frame(),
            animation.size,
            position.pos,
            animation.rotation,
            animation.opacity,
            animation.offset,
            animation.direction
        )
    }
}

fun spriteDrawInstructions(sprites: Sequence<Entity>): Sequence<DrawSprite> {
    return sprites.map {
        val sprite = Mapper.spriteGfx[it]
        val position = Mapper.position[it]
        val y = position.pos.y - ((sprite.size.y / 2))
        // Static sprites get a zero offset and pass no direction argument.
        DrawSprite(y, sprite.layer, sprite.texture, sprite.size, position.pos, sprite.rotation, sprite.opacity, x(0f, 0f))
    }
}

fun textureShadowDrawInstructions(animationShadows: Sequence<Entity>): Sequence<DrawTextureShadow> {
    return animationShadows.mapNotNull {
        val position = Mapper.position[it]
        val shadow = Mapper.shadow[it]
        val spriteComponent = MapperNullable.Gfx.spriteGfx[it]
        val animationComponent = MapperNullable.Gfx.animationGfx[it]
        val dynamicAnimationComponent = MapperNullable.Gfx.dynamicAnimation[it]
        val pos = position.pos + shadow.offset
        // The same circle-shadow texture is fetched for every entity. The branch order gives
        // sprite precedence over animation, and animation over dynamic animation.
        globals.assetManager[Asset.Texture.circleShadow].let { texture ->
            when {
                // The shadow sits one layer below its owner, so it is drawn underneath within the
                // sorted batch.
                spriteComponent != null -> DrawTextureShadow(
                    y = position.pos.y - shadow.offset.y,
                    layer = spriteComponent.layer - 1,
                    textureRegion = texture,
                    pos = pos + Vector2(0f, -(spriteComponent.size.y / 2.1f)),
                    size = spriteComponent.size.copy().scl(shadow.scale),
                    opacity = shadow.opacity,
                    warp = shadow.warp,
                )
                animationComponent != null -> DrawTextureShadow(
                    y = position.pos.y - shadow.offset.y,
                    layer = animationComponent.layer - 1,
                    textureRegion = texture,
                    pos = pos,
                    size = animationComponent.size.copy().scl(shadow.scale),
                    opacity = shadow.opacity,
                    warp = shadow.warp,
                )
                // The shadow of a moving dynamic animation shifts a fifteenth of its width toward
                // the facing side. For example, a width of 1.5 moves it 0.1 left when facing LEFT,
                // and it is not shifted while idle.
                dynamicAnimationComponent != null -> {
                    val action = dynamicAnimationComponent.dynamicAnimation.action()
                    val offsetX = when {
                        action is ActionType.Idle -> 0f
                        dynamicAnimationComponent.direction == Direction.LEFT -> -(dynamicAnimationComponent.size.x / 15)
                        else -> (dynamicAnimationComponent.size.x / 15)
                    }
                    DrawTextureShadow(
                        y = position.pos.y - shadow.offset.y,
                        layer = dynamicAnimationComponent.layer - 1,
                        textureRegion = texture,
                        pos = pos + Vector2(0f, -(dynamicAnimationComponent.size.y / 2.5f)) + x(offsetX, 0f),
                        size = dynamicAnimationComponent.size.copy().scl(shadow.scale),
                        opacity = shadow.opacity,
                        warp = shadow.warp,
                    )
                }
                else -> null
            }
        }
    }
}

/**
 * The sort key is the entity's own y, while the text is drawn at the position plus the label
 * offset.
 */
fun textLabelsDrawInstructions(textLabels: Sequence<Entity>): Sequence<DrawText> {
    return textLabels.map {
        val textLabel = Mapper.textLabel[it]
        val (x, y) = Mapper.position[it].pos
        val (ox, oy) = textLabel.offset
        DrawText(
            y,
            textLabel.layer,
            Vector2(x + ox, y + oy),
            textLabel.text,
            textLabel.font,
            textLabel.color,
        )
    }
}

/**
 * This works the same way as `textLabelsDrawInstructions`, but reads the stats-label component.
 */
fun statsLabelsDrawInstructions(textLabels: Sequence<Entity>): Sequence<DrawText> {
    return textLabels.map {
        val textLabel = Mapper.statsLabel[it]
        val (x, y) = Mapper.position[it].pos
        val (ox, oy) = textLabel.offset
        DrawText(
            y,
            textLabel.layer,
            Vector2(x + ox, y + oy),
            textLabel.text,
            textLabel.font,
            textLabel.color,
        )
    }
}

/**
 * The entity position is treated as the centre, so half the size is subtracted to get the
 * rectangle's corner.
 */
fun drawShapes(shapes: Sequence<Entity>) {
    for (it in shapes) {
        val shape = Mapper.shapeGfx[it]
        val position = Mapper.position[it]
        shapeRenderer.color = shape.color
        val center = position.pos.dw()
        val sizeHalf = (shape.size.dw().scl(0.5f))
        shapeRenderer.rect(center - sizeHalf, shape.size.dw())
    }
}

fun drawCircleShape(shapes: Sequence<Entity>) {
    for (it in shapes) {
        val shape = Mapper.circleShapeGfx[it]
        val position = Mapper.position[it]
        shapeRenderer.color = shape.color
        val (x, y) = position.pos.dw()
        // The radius is multiplied by the 120 factor this file uses between world units and batch
        // coordinates, so a size of 0.25 gives a radius of 30.
        shapeRenderer.circle(x, y, shape.size * 120f)
    }
}

fun drawHealthBars(healthBars: Sequence<Entity>) {
    val shape = shapeRenderer
    // The red fill covers only the remaining width, and the black outline always covers the full
    // bar size.
    fun draw(pos: Vector2, size: Vector2, reminding: Float) {
        shape.begin(ShapeRenderer.ShapeType.Filled)
        shape.color = Color.RED
        shape.rect(pos.dw(), Vector2(reminding, size.y).dw())
        shape.end()

        shape.begin(ShapeRenderer.ShapeType.Line)
        shape.color = Color.BLACK
        shape.rect(pos.dw(), size.dw())
        shape.end()
    }

    for (it in healthBars) {
        val pos = Mapper.position[it].pos
        val healthBar = Mapper.healthBar[it]
        val (xh, yh) = healthBar.size
        val offset = healthBar.offset
        val healthbarPos = pos + offset
        val healthbarSize = Vector2(xh, yh)

        val health = Mapper.health[it]
        // When the config hides full bars, entities at full health are skipped entirely.
        if (!EngineConfig.Game.DISPLAY_HEALTH_BAR_ON_FULL && health.isFullHealth())
            continue

        // The fill width is the bar width times the health fraction. For example, 30 of 120 health
        // on a bar 1.0 wide fills 0.25. A negative health value is clamped to zero width.
        val remindingHealthP = (health.currentHealth / health.maxHealth)
        val healthbarReminding = xh * remindingHealthP
        draw(healthbarPos, healthbarSize, max(0f, healthbarReminding))
    }
}

/**
 * This is a box-overlap test in world units. `size` acts as a half-extent on each side of the
 * position.
 */
fun Camera.shouldRender(position: Vector2, size: Vector2): Boolean {
    // This config flag turns the culling off, so every entity is drawn.
    if (EngineConfig.Performance.DRAW_OUTSIDE_VIEWPORT) return true
    val gameWidth = 16.2f
    val gameHeight = 9.2f

    // The camera position is divided by 120 to turn it into world units. For example, a camera at
    // (960, 540) gives a view corner of (-0.1, -0.1) in a 16.2 × 9.2 view.
    val cameraLeftCorner = this.position.x / 120f - gameWidth / 2f
    val cameraBottomCorner = this.position.y / 120f - gameHeight / 2f

    val (x, y) = position
    val (xs, ys) = size

    // Box to box is fine.
    val shouldNotRender = x + xs < cameraLeftCorner ||
            x - xs > cameraLeftCorner + gameWidth ||
            y + ys < cameraBottomCorner ||
            y - ys > cameraBottomCorner + gameHeight
    // For example, with a left edge of -0.1, an entity at x = -6.5 with a half-width of 6 is
    // culled, since -0.5 < -0.1. At x = -5 it passes, since 1 ≥ -0.1.
    return !shouldNotRender
}

/*
 * Draws each frame's entities with Ashley ECS and libGDX. When the system is added to the engine
 * it caches one live entity list per component combination. Each update culls those lists against
 * the camera and turns every kind into DrawInstruction objects. It merges and sorts them by layer
 * and depth, then draws them in one SpriteBatch pass; filled rectangles and circles follow in one
 * ShapeRenderer pass, and each health bar then opens its own. The top-level camera, shapeRenderer
 * and spriteBatch vals are shared by these helpers and by DrawText, and several steps scale world
 * units to pixels by 120.
 */
package org.dalrato.kgame.engine.ecs.core.system.graphics

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.utils.ImmutableArray
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import org.lwjgl.opengl.GL11
import org.dalrato.kgame.engine.ecs.core.component.PositionComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.AnimationGfxComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.BackgroundGfxComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.DynamicAnimationComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.MonsterStatsLabelComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.ShadowComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.ShapeCircleGfxComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.ShapeGfxComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.SpriteGfxComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.TextLabelComponent
import org.dalrato.kgame.engine.ecs.core.component.stats.HealthBarComponent
import org.dalrato.kgame.engine.ecs.core.component.stats.HealthComponent
import org.dalrato.kgame.engine.ecs.core.system.GamePauseSystem
import org.dalrato.kgame.engine.ecs.core.system.Mapper
import org.dalrato.kgame.engine.ecs.core.system.debug.profile
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.values.ProfilerName
import com.badlogic.gdx.graphics.Camera
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.Vector2
import kotlin.math.max
import kotlin.sequences.Sequence
import kotlin.sequences.map
import kotlin.sequences.mapNotNull
import ktx.graphics.rect
import org.dalrato.kgame.engine.gameConfig
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.math.component1
import org.dalrato.kgame.engine.math.component2
import org.dalrato.kgame.engine.math.copy
import org.dalrato.kgame.engine.math.dw
import org.dalrato.kgame.engine.math.minus
import org.dalrato.kgame.engine.math.plus
import org.dalrato.kgame.engine.ecs.core.component.draw.Direction
import org.dalrato.kgame.engine.ecs.core.system.MapperNullable
import org.dalrato.kgame.engine.input.ActionType
import org.dalrato.kgame.engine.values.Asset

/**
 * When a GamePauseSystem is given and reports paused, instructions are drawn with zero elapsed
 * time while everything is still rendered.
 */
class DrawSystem(val gamePauseSystem: GamePauseSystem? = null) : EntitySystem() {

    /**
     * Every lateinit list below is assigned in addedToEngine, so reading one before the system
     * joins an engine throws UninitializedPropertyAccessException; Ashley keeps these arrays
     * current as entities gain or lose components.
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
        // Background sprites are excluded here, so this system never draws entities carrying
        // BackgroundGfxComponent.
        sprites = engine.getEntitiesFor(
            Family.all(SpriteGfxComponent::class.java, PositionComponent::class.java)
                .exclude(BackgroundGfxComponent::class.java)
                .get()
        )
        shapes = engine.getEntitiesFor(
            Family
                .all(ShapeGfxComponent::class.java, PositionComponent::class.java)
                .get()
        )
        circleShapes = engine.getEntitiesFor(
            Family
                .all(ShapeCircleGfxComponent::class.java, PositionComponent::class.java)
                .get()
        )
        healthBars = engine.getEntitiesFor(
            Family
                .all(
                    HealthBarComponent::class.java,
                    HealthComponent::class.java,
                    PositionComponent::class.java
                )
                .get()
        )
        textLabels = engine.getEntitiesFor(
            Family
                .all(TextLabelComponent::class.java, PositionComponent::class.java)
                .get()
        )
        statsLabels = engine.getEntitiesFor(
            Family
                .all(MonsterStatsLabelComponent::class.java, PositionComponent::class.java)
                .get()
        )
        animations = engine.getEntitiesFor(
            Family
                .all(PositionComponent::class.java, AnimationGfxComponent::class.java)
                .get()
        )
        // Only entities that have a shadow plus at least one of the three graphics components
        // qualify, matching the three branches in textureShadowDrawInstructions.
        shadows = engine.getEntitiesFor(
            Family.all(ShadowComponent::class.java, PositionComponent::class.java)
                .one(
                    SpriteGfxComponent::class.java,
                    AnimationGfxComponent::class.java,
                    DynamicAnimationComponent::class.java
                )
                .get()
        )
        dynamicAnimations = engine.getEntitiesFor(
            Family.all(DynamicAnimationComponent::class.java)
                .get()
        )
    }

    override fun update(deltaTime: Float) {
        engine.profile(ProfilerName.DRAW) {
            // A null gamePauseSystem counts as not paused, because the safe call yields null and
            // null == true is false.
            draw(if (gamePauseSystem?.isPaused == true) 0f else deltaTime)
        }
    }

    /**
     * Keeps entities whose position lies inside the camera view widened by the x(6f, 6f) margin;
     * the filter builds a List eagerly, and asSequence only adapts it for the lazy mapping
     * helpers.
     */
    private fun removeOutsideScreen(entities: ImmutableArray<Entity>) =
        entities.filter { entity ->
            Mapper.position.get(entity).let { position ->
                camera.shouldRender(position.pos, x(6f, 6f))
            }
        }.asSequence()

    /**
     * Order matters: sprite-batch content is collected, sorted and drawn first, then shapes, and
     * health bars last because they start their own ShapeRenderer batches, which would fail if the
     * shape batch were still open.
     */
    fun draw(deltaTime: Float) {

        val drawSprites =
            removeOutsideScreen(sprites)
                .run { spriteDrawInstructions(this) }

        val drawAnimations =
            removeOutsideScreen(animations)
                .run { animationDrawInstruction(this) }

        val textureShadows =
            removeOutsideScreen(shadows)
                .run { textureShadowDrawInstructions(this) }

        val textLabelsDraw =
            removeOutsideScreen(textLabels)
                .run { textLabelsDrawInstructions(this) }

        val statsLabelsDraw =
            removeOutsideScreen(statsLabels)
                .run { statsLabelsDrawInstructions(this) }

        val dynamicAnimationsDraw =
            removeOutsideScreen(dynamicAnimations)
                .run { drawAnimationFrameInstruction(this) }

        // Concatenating sequences stays lazy, so the DrawInstruction objects are only built when
        // sortedWith consumes them.
        val spritesToBeDrawn =
            drawSprites +
                    drawAnimations +
                    textureShadows +
                    textLabelsDraw +
                    statsLabelsDraw +
                    dynamicAnimationsDraw

        // Turns off dithering and point and line smoothing for the GL drawing that follows.
        GL11.glDisable(GL11.GL_DITHER)
        GL11.glDisable(GL11.GL_POINT_SMOOTH)
        GL11.glDisable(GL11.GL_LINE_SMOOTH)

        spriteBatch.begin()
        // Lower layers draw first; inside a layer, higher y draws first, so things lower on screen
        // end up on top. Example: in layer 2, y 5 draws before y 3.
        spritesToBeDrawn
            .sortedWith(compareBy({ it.layer }, { -it.y }))
            .forEach { it.draw(deltaTime) }
        spriteBatch.end()

        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled)
        removeOutsideScreen(shapes).run(::drawShapes)
        removeOutsideScreen(circleShapes).run(::drawCircleShape)
        shapeRenderer.end()

        // Runs after shapeRenderer.end() because drawHealthBars calls begin itself.
        removeOutsideScreen(healthBars).run(::drawHealthBars)
    }
}

/**
 * File-level vals are read once, when this file's top-level code is first used, so globals.drawGfx
 * must already be set up by then.
 */
val camera = globals.drawGfx.camera
val shapeRenderer = globals.drawGfx.shapeRenderer
val spriteBatch = globals.drawGfx.spriteBatch


// ======== ANIMATION =======
fun animationDrawInstruction(
    animations: Sequence<Entity>
) = animations.map { animation ->
    val pos = Mapper.position[animation]
    val gfx = Mapper.animationGfx[animation]

    // Unlike sprites, the sort depth here is the raw position y, not the bottom edge.
    DrawAnimation(
        y = pos.pos.y,
        layer = gfx.layer,
        animationGfx = gfx,
        position = pos.pos,
    )
}

// ======== DYNAMIC ANIMATION ========
fun drawAnimationFrameInstruction(
    sprites: Sequence<Entity>,
) = sprites.map { sprite ->
    val gfx = Mapper.dynamicAnimation[sprite]
    val pos = Mapper.position[sprite]

    // Sort depth is the frame's bottom edge: pos.y 5 with size.y 2 gives 4.
    DrawSprite(
        y = pos.pos.y - gfx.size.y / 2,
        layer = gfx.layer,
        texture = gfx.dynamicAnimation.frame(),
        size = gfx.size,
        position = pos.pos,
        rotation = gfx.rotation,
        opacity = gfx.opacity,
        offset = gfx.offset,
        direction = gfx.direction,
    )
}

// ======== SPRITES ========
fun spriteDrawInstructions(
    sprites: Sequence<Entity>
) = sprites.map { sprite ->
    val gfx = Mapper.spriteGfx[sprite]
    val pos = Mapper.position[sprite]

    // Same bottom-edge depth as dynamic animations; plain sprites always get a zero offset and no
    // direction.
    DrawSprite(
        y = pos.pos.y - gfx.size.y / 2,
        layer = gfx.layer,
        texture = gfx.texture,
        size = gfx.size,
        position = pos.pos,
        rotation = gfx.rotation,
        opacity = gfx.opacity,
        offset = x(0f, 0f)
    )
}

// ======== SHADOWS ========
fun textureShadowDrawInstructions(
    animationShadows: Sequence<Entity>,
) = animationShadows.mapNotNull { animation ->
    val pos = Mapper.position[animation]
    val s = Mapper.shadow[animation]
    val spriteGfx = MapperNullable.Gfx.spriteGfx[animation]
    val animationGfx = MapperNullable.Gfx.animationGfx[animation]
    val dynAnimationGrf = MapperNullable.Gfx.dynamicAnimation[animation]
    // Shadow anchor is the entity position moved by the shadow's own offset.
    val posOffset = pos.pos + s.offset

    val shadowRegion = globals.assetManager[Asset.Texture.circleShadow]

    // The first matching branch wins, so an entity with both a sprite and an animation gets the
    // sprite-based shadow; an entity matching none is dropped by mapNotNull.
    when {
        spriteGfx != null -> {
            // Layer minus one sorts the shadow before its owner, so the owner is drawn over it;
            // the position drops to near the sprite's foot, size.y / 2.1 below the anchor.
            DrawTextureShadow(
                y = pos.pos.y - s.offset.y,
                layer = spriteGfx.layer - 1,
                texture = shadowRegion,
                position = posOffset + Vector2(0f, -spriteGfx.size.y / 2.1f),
                size = spriteGfx.size.copy().scl(s.scale),
                opacity = s.opacity,
                warp = s.warp
            )
        }
        animationGfx != null -> {
            DrawTextureShadow(
                y = pos.pos.y - s.offset.y,
                layer = animationGfx.layer - 1,
                texture = shadowRegion,
                position = posOffset,
                size = animationGfx.size.copy().scl(s.scale),
                opacity = s.opacity,
                warp = s.warp
            )
        }
        dynAnimationGrf != null -> {
            // While not idle, the shadow shifts a fifteenth of the width toward the facing
            // direction: size.x 1.5 gives 0.1 to the left for LEFT, otherwise to the right.
            val isIdle = dynAnimationGrf.dynamicAnimation.action() is ActionType.Idle

            val offset = if (isIdle)
                x(0f, 0f)
            else if (dynAnimationGrf.direction == Direction.LEFT)
                x(-dynAnimationGrf.size.x / 15f, 0f)
            else
                x(dynAnimationGrf.size.x / 15f, 0f)

            // The vertical drop here is size.y / 2.5, a little less than for sprites.
            DrawTextureShadow(
                y = pos.pos.y - s.offset.y,
                layer = dynAnimationGrf.layer - 1,
                texture = shadowRegion,
                position = posOffset + Vector2(0f, -dynAnimationGrf.size.y / 2.5f) + offset,
                size = dynAnimationGrf.size.copy().scl(s.scale),
                opacity = s.opacity,
                warp = s.warp
            )
        }

        else -> return@mapNotNull null
    }
}


// ======== SHAPES ========

fun drawShapes(shapes: Sequence<Entity>) {
    shapes.forEach { shape ->
        val gfx = Mapper.shapeGfx[shape]
        val pos = Mapper.position[shape]

        shapeRenderer.color = gfx.color

        // Both the position and the size are passed through dw before drawing.
        val p = pos.pos.dw()
        val size = gfx.size.dw()

        // centred on the entity position
        shapeRenderer.rect(p - gfx.size.dw().scl(0.5f), size)
    }

}

fun drawCircleShape(shapes: Sequence<Entity>) {
    shapes.forEach { shape ->
        val gfx = Mapper.circleShapeGfx[shape]
        val pos = Mapper.position[shape]

        shapeRenderer.color = gfx.color
        pos.pos.dw().let {
            // The radius is the component size scaled by 120, so size 0.1 gives a radius of 12.
            shapeRenderer.circle(it.component1(), it.component2(), gfx.size * 120f)
        }
    }
}

// ======== TEXT ========
fun textLabelsDrawInstructions(
    textLabels: Sequence<Entity>
) = textLabels.map { label ->
    val gfx = Mapper.textLabel[label]
    val pos1 = Mapper.position[label].pos
    // The text is drawn at the position plus the label offset, but sorted by the unshifted y
    // below, so the offset never changes draw order.
    val pos = Vector2((pos1.component1() + gfx.offset.component1()),pos1.component2() + gfx.offset.component2())

    DrawText(
        y = pos1.component2(),
        position = pos,
        layer = gfx.layer,
        color = gfx.color,
        font = gfx.font,
        text = gfx.text,
    )
}

fun statsLabelsDrawInstructions(
    textLabels: Sequence<Entity>
) = textLabels.map { label ->
    val gfx = Mapper.statsLabel[label]
    val pos1 = Mapper.position[label].pos
    // Same offset and sort rules as textLabelsDrawInstructions, read from the stats-label
    // component.
    val pos = Vector2((pos1.component1() + gfx.offset.component1()),pos1.component2() + gfx.offset.component2())

    DrawText(
        y = pos1.component2(),
        position = pos,
        layer = gfx.layer,
        color = gfx.color,
        font = gfx.font,
        text = gfx.text,
    )
}

// ======== STATS =======
fun drawHealthBars(healthBars: Sequence<Entity>) = healthBars.forEach { healthBar ->
    val pos = Mapper.position[healthBar].pos
    val bar = Mapper.healthBar[healthBar]
    val barSize = bar.size
    val barPos = pos + bar.offset
    val remindingheathbar = Vector2(barSize.component1(), barSize.component2())
    val health = Mapper.health[healthBar]

    // Bars of entities at full health are skipped unless the config asks to show them.
    if (!gameConfig.gameDisplayHealthOnFull && health.isFullHealth()) return@forEach

    // Fraction of health left; 30 of 100 gives 0.3.
    val remindingHealthP = health.currentHealth / health.maxHealth

    // The red fill width is bar width times that fraction, clamped at zero so negative health
    // draws no fill; width 1 at 0.3 gives 0.3.
    remindingheathbar.x = max(0f, remindingheathbar.x * remindingHealthP)

    shapeRenderer.apply {
        // Each bar opens and closes two batches, a red fill and then a black outline of the full
        // bar size drawn over it.
        begin(ShapeRenderer.ShapeType.Filled)
        color = Color.RED
        rect(barPos.dw(), remindingheathbar.dw())
        end()

        begin(ShapeRenderer.ShapeType.Line)
        color = Color.BLACK
        rect(barPos.dw(), barSize.dw())
        end()
    }
}

// ======== VIEWPORT =======

fun Camera.shouldRender(position: Vector2, size: Vector2): Boolean {
    // With the config flag set, culling is off and every entity is drawn.
    if (gameConfig.performanceDrawOutsideViewport) return true

    // The view is taken as 16.2 by 9.2 world units, centred on the camera.
    val gameWidth = 16.2f
    val gameHeight = 9.2f
    // Camera position is divided by 120 to world units, then moved to the view's lower-left
    // corner: x 972 gives 8.1 minus 8.1, so 0.
    val cameraX = this.position.x / 120f - (gameWidth / 2)
    val cameraY = this.position.y / 120f - (gameHeight / 2)
    val sizeX = size.x
    val sizeY = size.y

    // An entity is culled only when it is more than size away from every side: with left edge 0
    // and margin 6, x -5 still renders, x -7 does not.
    val shouldNotRender =
        ((position.x + sizeX < cameraX) || (position.x - sizeX > cameraX + gameWidth)
                || (position.y + sizeY < cameraY) || (position.y - sizeY > cameraY + gameHeight))

    return !shouldNotRender
}

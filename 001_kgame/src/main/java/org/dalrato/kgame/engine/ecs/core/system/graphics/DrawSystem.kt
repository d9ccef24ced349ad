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

/**
 * Collects the textured, shape and health-bar entity groups and draws them once per update.
 * Without a pause system, the frame delta is always passed through unchanged.
 */
class DrawSystem(val gamePauseSystem: GamePauseSystem? = null) : EntitySystem() {

    private lateinit var sprites: ImmutableArray<Entity>
    private lateinit var shapes: ImmutableArray<Entity>
    private lateinit var circleShapes: ImmutableArray<Entity>
    private lateinit var healthBars: ImmutableArray<Entity>
    private lateinit var textLabels: ImmutableArray<Entity>
    private lateinit var statsLabels: ImmutableArray<Entity>
    private lateinit var animations: ImmutableArray<Entity>
    private lateinit var shadows: ImmutableArray<Entity>
    private lateinit var dynamicAnimations: ImmutableArray<Entity>

    /**
     * Ashley keeps each returned array current as entities gain or lose components, so these
     * queries only need to run once, when the system is added.
     */
    override fun addedToEngine(engine: Engine) {
        // Entities with a BackgroundGfxComponent are left out of this group.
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
        // A shadow is only drawn for an entity that also has a sprite, an animation or a dynamic
        // animation.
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
            // While paused, a delta of 0 keeps everything on screen without advancing animations.
            draw(if (gamePauseSystem?.isPaused() == true) 0f else deltaTime)
        }
    }

    /**
     * Drops entities for which shouldRender rejects the position, given the camera and a fixed 6x6
     * size.
     */
    private fun removeOutsideScreen(entities: ImmutableArray<Entity>) =
        entities.filter { entity ->
            Mapper.position.get(entity).let { position ->
                shouldRender(camera, position.pos, x(6f, 6f))
            }
        }.asSequence()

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

        // All textured instructions are merged so they can be ordered together inside one sprite
        // batch.
        val spritesToBeDrawn =
            drawSprites +
                    drawAnimations +
                    textureShadows +
                    textLabelsDraw +
                    statsLabelsDraw +
                    dynamicAnimationsDraw

        GL11.glDisable(GL11.GL_DITHER)
        GL11.glDisable(GL11.GL_POINT_SMOOTH)
        GL11.glDisable(GL11.GL_LINE_SMOOTH)

        spriteBatch.begin()
        // Sorts by layer first, then from higher y to lower y. For example, layer 0 comes before
        // layer 1, and within a layer y=5 comes before y=2, so the lower entity is drawn over it.
        spritesToBeDrawn
            .sortedWith(compareBy({ it.layer }, { -it.y }))
            .forEach { it.draw(deltaTime) }
        spriteBatch.end()

        // Starts only after the sprite batch has ended, because libGDX allows one active batch at
        // a time. Shapes therefore always draw over sprites.
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled)
        removeOutsideScreen(shapes).run(::drawShapes)
        removeOutsideScreen(circleShapes).run(::drawCircleShape)
        shapeRenderer.end()

        removeOutsideScreen(healthBars).run(::drawHealthBars)
    }
}

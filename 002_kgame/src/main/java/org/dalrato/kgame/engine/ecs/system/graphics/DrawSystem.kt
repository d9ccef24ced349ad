package org.dalrato.kgame.engine.ecs.system.graphics

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.utils.ImmutableArray
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType
import org.lwjgl.opengl.GL11
import org.dalrato.kgame.engine.ecs.component.PositionComponent
import org.dalrato.kgame.engine.ecs.component.draw.AnimationGfxComponent
import org.dalrato.kgame.engine.ecs.component.draw.BackgroundGfxComponent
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
import org.dalrato.kgame.engine.ecs.system.debug.profile
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.values.ProfilerName

/**
 * System for drawing all sprites & shapes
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

    override fun addedToEngine(engine: Engine) {
        // Entities carrying BackgroundGfxComponent are left out of this family, so this system
        // never draws them as sprites.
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
        // Only entities that also have a sprite, animation or dynamic animation get a shadow. One
        // of the three is enough.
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
        // While paused, animations get a zero delta. They stay frozen on their current frame but
        // are still drawn.
        val delta = if (gamePauseSystem?.isPaused() == true) 0f else deltaTime
        this.draw(deltaTime = delta)
    }


    /**
     * Each entity's position is checked by shouldRender with a 6 by 6 margin. The filtering
     * happens at once into a list, and only the result is wrapped as a sequence.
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

        // All texture instructions are merged into one list so that a single sort can order every
        // kind against every other.
        val spritesToBeDrawn = drawSprites + drawAnimations + shadows + text + statsLabels + dynamicAni

        //--- draw textures
        GL11.glDisable(GL11.GL_DITHER)
        GL11.glDisable(GL11.GL_POINT_SMOOTH)
        GL11.glDisable(GL11.GL_LINE_SMOOTH)

        spriteBatch.apply {
            begin()
            // The sort is by layer ascending, then by y descending. On one layer, an entity at y=3
            // is drawn before one at y=1, so the lower one ends up on top.
            spritesToBeDrawn
                .sortedWith(compareBy(DrawInstruction::layer, { -it.y }))
                .forEach {
                    it.draw(deltaTime)
                }
            end()
        }

        //--- draw shapes
        shapeRenderer.apply {
            // Shapes go in a separate filled pass after the sprite batch has ended, so they appear
            // above all textures.
            begin(ShapeType.Filled)
            drawShapes(removeOutsideScreen(shapes))
            drawCircleShape(removeOutsideScreen(circleShapes))
            end()
        }

        //--- drawHealthbars
        drawHealthBars(removeOutsideScreen(healthBars))
    }
}

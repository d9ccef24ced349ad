/*
 * Tweens a UI graphic's position and size from start values to end values over a fixed duration.
 * On every update, each entity that has all three components adds the frame delta to its elapsed
 * time. While that time is below the duration, the elapsed fraction is passed through the
 * component's interpolation, and the result blends both position and size. Once the duration is
 * reached, the end callback runs and the entity is optionally removed from the engine.
 */
package org.dalrato.kgame.engine.ecs.core.system

import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.systems.IteratingSystem
import org.dalrato.kgame.engine.ecs.core.component.PositionComponent
import org.dalrato.kgame.engine.ecs.core.component.ui.MoveGfxToTargetComponent
import org.dalrato.kgame.engine.ecs.core.component.ui.UiGfxComponent
import org.dalrato.kgame.engine.math.lerp
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.util.get

class MoveGfxToTargetSystem : IteratingSystem(Family.all(
    MoveGfxToTargetComponent::class.java,
    PositionComponent::class.java,
    UiGfxComponent::class.java,
).get()) {
    override fun processEntity(entity: Entity, deltaTime: Float) {
        val moveGfx = entity.get<MoveGfxToTargetComponent>()
        val position = entity.get<PositionComponent>()
        val uiGfx = entity.get<UiGfxComponent>()

        moveGfx.currentTime += deltaTime

        // On the frame that reaches the duration, position and size are not written and keep the
        // previous frame's values. A duration of zero or less ends on the first update. If
        // removeOnEnd is false, onEnd runs again on every later update.
        if (moveGfx.currentTime >= moveGfx.duration) {
            moveGfx.onEnd()
            if (moveGfx.removeOnEnd) engine.removeEntity(entity)
        } else {
            // Example: a currentTime of 0.3 with a duration of 1.2 gives 0.25, the share of the
            // move completed, before the interpolation curve reshapes it.
            val currentDelta = moveGfx.currentTime / moveGfx.duration
            val dx = moveGfx.interpolation.apply(currentDelta)
            val xPos = dx.lerp (moveGfx.startPos.x, moveGfx.endPos.x)
            val yPos = dx.lerp (moveGfx.startPos.y, moveGfx.endPos.y)
            val xSize = dx.lerp (moveGfx.startSize.x, moveGfx.endSize.x)
            val ySize = dx.lerp (moveGfx.startSize.y, moveGfx.endSize.y)

            position.pos = x(xPos, yPos)
            uiGfx.size = x(xSize, ySize)
        }
    }
}

/*
 * Wraps a CameraManipulation in an Ashley entity whose only component is a CameraEffectComponent
 * built from it.
 */
package org.dalrato.kgame.engine.ecs.core.entity.camera

import com.badlogic.ashley.core.Entity
import org.dalrato.kgame.engine.ecs.core.component.camera.CameraEffectComponent
import org.dalrato.kgame.engine.ecs.core.component.camera.CameraManipulation

class CameraMoveEntity(cameraMovement: CameraManipulation) : Entity() {
    init {
        this.add(CameraEffectComponent(cameraMovement))
    }
}

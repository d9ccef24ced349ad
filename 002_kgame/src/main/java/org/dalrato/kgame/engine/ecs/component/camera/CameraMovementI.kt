/*
 * Camera manipulation that turns each frame delta into a positional offset.
 */
package org.dalrato.kgame.engine.ecs.component.camera

import com.badlogic.gdx.math.Vector2

interface CameraMovementI : CameraManipulation {

    fun offset(delta: Float): Vector2
}

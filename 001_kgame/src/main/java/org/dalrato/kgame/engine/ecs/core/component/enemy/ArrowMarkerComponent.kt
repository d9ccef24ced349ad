/*
 * Ashley component with color, opacity and a mutable floatOffset that starts at a random value in
 * [0, 1) per instance.
 */
package org.dalrato.kgame.engine.ecs.core.component.enemy

import com.badlogic.ashley.core.Component
import com.badlogic.gdx.graphics.Color
import kotlin.random.Random

class ArrowMarkerComponent(
    val color: Color = Color.WHITE,
    val opacity: Float = 1.0f,
    var floatOffset: Float = Random.nextFloat(),
) : Component

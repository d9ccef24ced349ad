/*
 * Debug key binding: key code, label, screen position and callbacks to read and toggle a setting.
 */
package org.dalrato.kgame.engine.ecs.core.system.debug

import com.badlogic.gdx.math.Vector2

data class ToggleKey(
    val description: String,
    val key: Int,
    val keyname: String,
    val position: Vector2,
    val value: () -> Boolean,
    var toggle: () -> Unit

)

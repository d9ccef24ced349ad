/*
 * Bundles a key's label, code, name, screen position, state reader and toggle action.
 */
package org.dalrato.kgame.engine.ecs.system.debug

import com.badlogic.gdx.math.Vector2

data class ToggleKey(val description: String, val key: Int, val keyname: String, val position: Vector2, val value: () -> Boolean, var toggle: () -> Unit)

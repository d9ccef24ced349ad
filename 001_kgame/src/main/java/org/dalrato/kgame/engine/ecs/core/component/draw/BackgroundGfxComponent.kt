package org.dalrato.kgame.engine.ecs.core.component.draw

import com.badlogic.ashley.core.Component

/**
 * Indicates that the loaded map, should use this.
 */
class BackgroundGfxComponent() : Component

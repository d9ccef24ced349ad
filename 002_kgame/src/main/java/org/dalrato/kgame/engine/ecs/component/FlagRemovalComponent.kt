package org.dalrato.kgame.engine.ecs.component

import com.badlogic.ashley.core.Component

/**
 * Entities with this flag will be removed
 */
class FlagRemovalComponent(): Component

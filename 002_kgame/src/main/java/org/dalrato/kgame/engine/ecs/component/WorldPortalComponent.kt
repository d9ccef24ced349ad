package org.dalrato.kgame.engine.ecs.component

import com.badlogic.ashley.core.Component

/**
 * Marker component for an entity that is a world portal.
 */
class WorldPortalComponent : Component

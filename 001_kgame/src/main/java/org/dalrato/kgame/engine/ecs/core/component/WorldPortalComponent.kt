/*
 * Marker component with no fields, so its presence alone tags an entity.
 */
package org.dalrato.kgame.engine.ecs.core.component

import com.badlogic.ashley.core.Component

class WorldPortalComponent : Component

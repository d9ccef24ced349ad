/*
 * Ashley component that attaches a single texture region to an entity.
 */
package org.dalrato.kgame.engine.ecs.component.enemy

import com.badlogic.ashley.core.Component
import com.badlogic.gdx.graphics.g2d.TextureRegion

class DebrisComponent(val texture: TextureRegion) : Component

/*
 * Ashley component that holds only a texture region for debris.
 */
package org.dalrato.kgame.engine.ecs.core.component.enemy

import com.badlogic.ashley.core.Component
import com.badlogic.gdx.graphics.g2d.TextureRegion

class DebrisComponent(val texture: TextureRegion) : Component

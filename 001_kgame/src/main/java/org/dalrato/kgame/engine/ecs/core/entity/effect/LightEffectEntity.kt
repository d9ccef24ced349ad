/*
 * Bundles a caller-supplied LightStaticComponent with a FixedDurationComponent built from duration
 * into one entity; both values stay readable as properties.
 */
package org.dalrato.kgame.engine.ecs.core.entity.effect

import com.badlogic.ashley.core.Entity
import org.dalrato.kgame.engine.ecs.core.component.FixedDurationComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.LightStaticComponent

class LightEffectEntity(val lightStaticComponent: LightStaticComponent, val duration: Float) : Entity() {
    init {
        add(lightStaticComponent)
        add(FixedDurationComponent(duration))
    }
}

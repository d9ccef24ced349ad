/*
 * Plays each queued sound-effect entity once, then deletes it, skipping sounds whose cooldown is
 * still running; cooldowns count down after the entities are handled.
 */
package org.dalrato.kgame.engine.ecs.sound.system

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.utils.ImmutableArray
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.ecs.sound.component.SoundEffectComponent
import org.dalrato.kgame.engine.util.get

internal class SoundSystem : EntitySystem() {

    private lateinit var effects: ImmutableArray<Entity>

    private val soundCooldown = .05f
    /**
     * Maps a sound's hashCode to its seconds of cooldown left; while a key is present, that sound
     * is skipped.
     */
    private val timing = mutableMapOf<Int, Float>()

    override fun addedToEngine(engine: Engine) {
        effects = engine.getEntitiesFor(
            Family.all(SoundEffectComponent::class.java).get()
        )
    }

    override fun update(deltaTime: Float) {
        effects.forEach { sound ->
            val effect = sound.get<SoundEffectComponent>()
            val hash = effect.sound.hashCode()
            if (hash !in timing) {

                globals.soundPlayer.playEffect(
                    effect.sound,
                    volume = effect.volume,
                    pitch = effect.pitch,
                    pan = effect.pan
                )

                timing[hash] = soundCooldown
            }

            // Removed even when skipped, so an effect queued during its sound's cooldown is
            // dropped, not delayed.
            engine.removeEntity(sound)
        }

        // Iterate over a copy so expired entries can be removed safely
        for (key in timing.keys.toList()) {
            val cd = timing[key]!!
            timing[key] = cd - deltaTime
            // Tests the value from before this frame's subtraction: with 0.02 s frames a fresh
            // 0.05 becomes 0.03, 0.01, then -0.01, and is removed on the fourth update.
            if (cd <= 0) {
                timing.remove(key)
            }
        }
    }
}

/*
 * Ashley component that pairs a libGDX Sound with its playback settings and a SoundType that
 * defaults to EFFECT.
 */
package org.dalrato.kgame.engine.ecs.attack.component.skills

import com.badlogic.ashley.core.Component
import com.badlogic.gdx.audio.Sound
import org.dalrato.kgame.engine.ecs.sound.component.SoundType

/**
 * The defaults give neutral libGDX playback: full volume, normal pitch and centred pan.
 */
class AttackImpactSoundComponent(
    val sound: Sound,
    val type: SoundType = SoundType.EFFECT,
    val volume: Float = 1f,
    val pitch: Float = 1f,
    val pan: Float = 0f,
): Component

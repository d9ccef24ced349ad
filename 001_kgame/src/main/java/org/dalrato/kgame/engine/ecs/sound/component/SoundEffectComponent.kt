/*
 * Ashley component holding one sound plus its type, volume, pitch and pan, which SoundSystem reads
 * and plays.
 */
package org.dalrato.kgame.engine.ecs.sound.component

import com.badlogic.ashley.core.Component
import com.badlogic.gdx.audio.Sound

@Suppress("ConstructorParameterNaming")
internal class SoundEffectComponent(
    val sound: Sound,
    val type: SoundType = SoundType.EFFECT,
    val volume: Float = 1f,
    val pitch: Float = 1f,
    val pan: Float = 0f,
): Component

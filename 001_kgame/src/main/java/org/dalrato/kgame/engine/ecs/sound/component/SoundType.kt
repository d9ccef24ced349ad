/*
 * Categories of sound; only EFFECT exists, and it is the component default.
 */
package org.dalrato.kgame.engine.ecs.sound.component

@Suppress("EnumNaming")
public enum class SoundType {
    EFFECT,
}

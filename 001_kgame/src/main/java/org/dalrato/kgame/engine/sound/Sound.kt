/*
 * Holds sound effects as shared LazySound instances, each referenced by asset path.
 */
package org.dalrato.kgame.engine.sound

object Sound {
    val zombieGroan = LazySound("sound/effect/463721_samplesoundmaker_burp-monster-zombie-groan-moan-loud.mp3")
}

/*
 * Groups the main menu and action music tracks, each a LazySound referenced by asset path.
 */
package org.dalrato.kgame.engine.sound

object Music {
    val mainMenuTheme = LazySound("music/WBA Free Track - Fantasy.mp3")
    val actionTheme = LazySound("music/WBA Free Track - Substance D.mp3")
}

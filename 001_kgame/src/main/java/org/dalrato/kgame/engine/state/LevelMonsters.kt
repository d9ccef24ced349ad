/*
 * Counts of monsters, mini bosses and bosses; bosses default to zero.
 */
package org.dalrato.kgame.engine.state

data class LevelMonsters(val monsters: Int, val miniBosses: Int, val bosses: Int = 0)

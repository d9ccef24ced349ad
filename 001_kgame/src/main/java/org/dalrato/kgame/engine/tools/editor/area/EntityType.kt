/*
 * Kinds of area editor entities, each with its display text.
 */
package org.dalrato.kgame.engine.tools.editor.area

enum class EntityType(val text: String) {
    GRAPHICS("Graphics"),
    COLLISION("Collision"),
}

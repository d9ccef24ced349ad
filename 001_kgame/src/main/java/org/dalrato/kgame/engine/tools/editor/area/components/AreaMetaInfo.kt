package org.dalrato.kgame.engine.tools.editor.area.components

/**
 * How the game world places an area: its weight, how often it may occur, and the map tiers it
 * belongs to.
 */
data class AreaMetaInfo(
    var weight: Int,
    var maxOcc: Int,
    var minMapTier: Int,
    var maxMapTier: Int,
)

package org.dalrato.kgame.engine.tools.editor.area

/**
 * The saved form of an [AreaEntity], as read from an .area file.
 */
sealed class AreaEntityData

/*
 * Pairs the area editor with one EntityType for the entities it handles.
 */
package org.dalrato.kgame.engine.tools.editor.area

data class AreaEditorConfig(val entityType: EntityType)

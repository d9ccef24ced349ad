/*
 * Declares a file-private offset of 0.4 and a padding equal to its negation.
 */
@file:JvmName("AreaEntityEditorKt")

package org.dalrato.kgame.engine.tools.editor.area.components

private const val offset = 0.4f
private const val padding = -offset

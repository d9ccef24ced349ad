/*
 * Holds a UI label's position, text, colour and font.
 */
package org.dalrato.kgame.engine.ecs.core.component.ui

import com.badlogic.ashley.core.Component
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.math.Vector2

/**
 * As a data class, equality compares all four fields.
 */
data class UiTextComponent(
    val position: Vector2,
    val text: String,
    val color: Color,
    val font: BitmapFont,
) : Component

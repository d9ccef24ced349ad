/*
 * Ashley component holding a text label with offset, color, font and draw layer.
 */
package org.dalrato.kgame.engine.ecs.core.component.draw

import com.badlogic.ashley.core.Component
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.values.Asset

/**
 * When no font is passed, the default is fetched from globals.assetManager at construction time.
 */
class MonsterStatsLabelComponent(
    val text: String,
    val offset: Vector2,
    val color: Color = Color.WHITE,
    val font: BitmapFont = globals.assetManager.get<BitmapFont>(Asset.Font.retron14),
    val layer: Int = 0
) : Component

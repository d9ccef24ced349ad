package org.dalrato.kgame.engine.ecs.core.system.debug

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.input.scaledPointer
import org.dalrato.kgame.engine.math.component1
import org.dalrato.kgame.engine.math.component2
import org.dalrato.kgame.engine.math.dw

/**
 * These top-level values are read once, on first access to this file, so globals must be set up
 * before then.
 */
val camera = globals.drawGfx.camera
val shapeRenderer = globals.drawGfx.shapeRenderer
private val spriteBatch = globals.drawGfx.spriteBatch
val uiShapeRenderer = globals.drawUi.shapeRenderer
val uiSpriteBatch = globals.drawUi.spriteBatch

/**
 * Draws an orange line from the player to the pointer, and a teal line to pos2 if given, with pos2
 * labelled raw and scaled by 120.
 */
fun debugDrawMouseline(playerPos: Vector2, pos2: Vector2?, textFont: BitmapFont) {
    shapeRenderer.begin(ShapeRenderer.ShapeType.Line)
    shapeRenderer.color = Color.ORANGE
    shapeRenderer.line(playerPos.dw(), scaledPointer().dw())
    pos2?.let {
        shapeRenderer.color = Color.TEAL
        shapeRenderer.line(playerPos.dw(), it.dw())
    }

    // The shape renderer ends before the sprite batch begins, so the two never draw at once.
    shapeRenderer.end()

    if (pos2 != null) {
        val (x, y) = pos2

        spriteBatch.begin()
        textFont.draw(spriteBatch, "($x, $y)", x * 120f, y * 120f)
        // For pos2 (1.5, 2) this prints (180.0, 240.0) 22 units below the first label.
        textFont.draw(spriteBatch, "(${x * 120f}, ${y * 120f})", x * 120f, y * 120f - 22f)
        spriteBatch.end()
    }
}

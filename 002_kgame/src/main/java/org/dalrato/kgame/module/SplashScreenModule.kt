/*
 * Runs a splash screen that shows a scaled sprite, title text and an animated Bezier curve, and
 * picks the next module from input. setup places the camera at the origin, registers a DrawSystem
 * and adds one sprite entity. Each update draws the text, runs the engine's systems, then draws
 * the curve, its control points and a moving point along it. The camera sways sideways over time,
 * and nextState either restarts this screen, moves on to the game world or stays.
 */
package org.dalrato.kgame.module

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType
import com.badlogic.gdx.math.Vector2
import ktx.graphics.circle
import org.dalrato.kgame.engine.GameModule
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.asset.AssetManager
import org.dalrato.kgame.engine.asset.AssetRef
import org.dalrato.kgame.engine.ecs.core.component.PositionComponent
import org.dalrato.kgame.engine.ecs.core.component.draw.SpriteGfxComponent
import org.dalrato.kgame.engine.ecs.core.system.graphics.DrawSystem
import org.dalrato.kgame.engine.math.Bezier
import org.dalrato.kgame.engine.math.component1
import org.dalrato.kgame.engine.math.component2
import org.dalrato.kgame.engine.math.dw
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.values.Asset

class SplashScreenModule(override val engine: Engine) : GameModule() {

    private val am: AssetManager = globals.assetManager
    private val camera = globals.drawGfx.camera

    val bezier = Bezier(
            x(0.0f,0.0f),
            x(0f,1f),
            x(1.2f,0.7f),
            x(2.0f,2.0f)
    )
    var time = 0f
    /**
     * Second timer for the curve animation only; it wraps to 0 once it passes 3, while time keeps
     * growing for the camera sway.
     */
    var beizerTime = 0f

    override fun setup() {
        camera.position.x = 0f
        camera.position.y = 0f

        engine.addSystem(DrawSystem())

        val ref: AssetRef<Unit, TextureRegion> = Asset.Texture.attackBall;
        val region = am.get(ref)


        val scale : Vector2 = x(0.2f,0.2f)
        engine.addEntity((Entity()
                .add(SpriteGfxComponent(region, scale))
                .add(PositionComponent(x(1.0f,1.0f)))
                ))

    }

    override fun teardown() {

    }
    override fun update(delta: Float) {
        time += delta
        beizerTime += delta
        // --------- RENDERING ------------
        spriteBatch.begin()

        camera.update()
        shapeRenderer.projectionMatrix = camera.combined
        spriteBatch.projectionMatrix = camera.combined

        // Set after camera.update() and the matrix copies above, so each new offset reaches the
        // projection only on the next frame; sin keeps it within -50..50.
        globals.drawGfx.camera.position.x = Math.sin(time*1.0).toFloat()*50

        am.get(Asset.Font.jbt110).draw(spriteBatch, "Bleak Aether", -600f, 100f)
        am.get(Asset.Font.jbt12).draw(spriteBatch, "v0.16a", 100f, 10f)
        am.get(Asset.Font.jbt16).draw(spriteBatch, "Music by Karl Casey @ White Bat Audio", 500f, -500f)

        spriteBatch.end()

        // Runs the added systems, including the DrawSystem that renders the sprite entity.
        engine.update(delta)


        // The argument runs from about -1 up to about 2 before the wrap below; for example,
        // beizerTime 1.5 samples the curve at 0.5.
        val pos = bezier.point(beizerTime-1f)
        val debug = bezier.debugline()


        // The reset comes after sampling, so the frame that passes 3 still draws its point.
        if (beizerTime > 3f) beizerTime = 0f

        shapeRenderer.begin(ShapeType.Line)
        shapeRenderer.color = Color.WHITE
        debug.zipWithNext{ v1, v2 ->
            shapeRenderer.line(v1.dw, v2.dw)
        }

        val controlPoints = bezier.debugPoints()

        // End points are drawn filled below; only the inner control points are outlined here
        controlPoints.mapIndexed { index, v -> when(index){
            0,3 -> {}
            else -> {
                shapeRenderer.color = when(index){
                    0 -> Color.RED
                    1 -> Color.BLUE
                    2 -> Color.GREEN
                    3 -> Color.YELLOW
                    else -> Color.WHITE
                }
                val (x, y) = v.dw
                shapeRenderer.circle(x, y, 5f)
            }
        }}

        val (px, py) = pos.dw

        // Set before switching to the filled pass, so the moving point and both end points are
        // drawn orange.
        shapeRenderer.color = Color.ORANGE
        // The line batch is ended before the filled one begins, since the renderer runs one shape
        // type per begin/end pair.
        shapeRenderer.end()
        shapeRenderer.begin(ShapeType.Filled)
        shapeRenderer.circle(px, py, 5f)

        shapeRenderer.circle(controlPoints[0].dw, 5f)
        shapeRenderer.circle(controlPoints[3].dw, 5f)

        shapeRenderer.end()
    }

    override fun nextState(): GameModule {
        // R is tested before ANY_KEY because ANY_KEY also matches R; swapped, R would open
        // GameWorldModule. The restart gets a fresh Engine with no systems or entities.
        if (Gdx.input.isKeyJustPressed(Input.Keys.R)) {
            return SplashScreenModule(Engine())
        }
        // With no key or click, this module stays active.
        return if (Gdx.input.isKeyJustPressed(Input.Keys.ANY_KEY) || Gdx.input.isButtonJustPressed(Input.Buttons.LEFT)) GameWorldModule() else this
    }
}

/*
 * Draws weather on screen: drifting leaves and falling raindrops as particles in world space on
 * the graphics sprite batch, plus a full-screen rain overlay drawn through a shader on the UI
 * batch. Each frame, update flips the file-level toggles on key presses, advances the shared time,
 * then runs leaf and, when rain is on, rainEffect followed by rain. Particles live in lists that
 * are spawned on countdown timers and pruned by their remaining duration. Raindrops that run out
 * of duration are turned into splash animation entities added to the engine.
 */
package org.dalrato.kgame.engine.ecs.core.system.graphics.effect

import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.utils.ImmutableArray
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.g2d.Animation
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.graphics.glutils.ShaderProgram
import com.badlogic.gdx.math.Vector2
import kotlin.random.Random
import org.dalrato.kgame.engine.EngineConfig
import org.dalrato.kgame.engine.Log
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.ecs.core.component.PositionComponent
import org.dalrato.kgame.engine.ecs.core.component.player.PlayerCharacterComponent
import org.dalrato.kgame.engine.ecs.core.entity.effect.SingleEffectAnimationEntity
import org.dalrato.kgame.engine.ecs.core.system.debug.profile
import org.dalrato.kgame.engine.ecs.core.system.loot.setVars
import org.dalrato.kgame.engine.math.component1
import org.dalrato.kgame.engine.math.component2
import org.dalrato.kgame.engine.math.dw
import org.dalrato.kgame.engine.math.gfxToWorld
import org.dalrato.kgame.engine.math.lerp
import org.dalrato.kgame.engine.math.plus
import org.dalrato.kgame.engine.math.v2
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.util.Particle
import org.dalrato.kgame.engine.util.draw
import org.dalrato.kgame.engine.util.updateLeaf
import org.dalrato.kgame.engine.util.updateRain
import org.dalrato.kgame.engine.values.Asset
import org.dalrato.kgame.engine.values.ProfilerName

// Weather effect toggles, switched with the I and O keys
private var weatherEffectLeaf = true
private var weatherEffectRain = false

class WeatherSystem : EntitySystem() {

    private val uiSpriteBatch = globals.drawUi.spriteBatch
    private val spriteBatch = globals.drawGfx.spriteBatch

    private val am = globals.assetManager

    /**
     * A shader that fails to compile is only logged here; construction still succeeds.
     */
    private val rainShader = ShaderProgram(
            Gdx.files.internal("shader/rain/rain.vert"),
            Gdx.files.internal("shader/rain/rain.frag")
    ).also {
        ShaderProgram.pedantic = false
        if (!it.isCompiled) {
            Log.error(it.log)
        } else {
            Log.debug("Rain Shader loaded.")
        }
    }

    /**
     * Grows without reset over the system's lifetime and feeds the shader's time uniform, so the
     * overlay keeps animating across frames.
     */
    var time = 0f

    private lateinit var players: ImmutableArray<Entity>

    /**
     * Countdowns in seconds: a spawn happens when a value reaches zero or below, then it is reset
     * to the spawn interval.
     */
    private var nextLeafDuration = 0f
    private var nextRainDuration = 0f

    /**
     * Declared var because each frame replaces them with filtered copies rather than removing
     * items in place.
     */
    private var leaves = mutableListOf<Particle>()
    private var rain = mutableListOf<Particle>()

    override fun update(deltaTime: Float) {
        if (Gdx.input.isKeyJustPressed(Input.Keys.I)) {
            weatherEffectLeaf = !weatherEffectLeaf
        }
        if (Gdx.input.isKeyJustPressed(Input.Keys.O)) {
            weatherEffectRain = !weatherEffectRain
        }

        engine.profile(ProfilerName.WEATHER) {
            players = engine.getEntitiesFor(Family.all(PlayerCharacterComponent::class.java, PositionComponent::class.java).get())

            time += deltaTime

            if (weatherEffectLeaf) leaf(deltaTime)
            if (weatherEffectRain) {
                rainEffect(deltaTime)
                rain()
            }
        }
    }

    private fun rainEffect(deltaTime: Float) {
        // Every 0.03 s a burst of 20 drops spawns within 9 world units either side of the camera
        // and 4 to 5 units above it; with the camera at world x 10, drops start between x 1 and
        // 19.
        if (nextRainDuration <= 0f) {
            val (x, y) = globals.drawGfx.camera.position.v2().gfxToWorld()

            val histWidth = 9f

            repeat(20) {
                val size = lerp(Random.nextFloat(), 0.1f, 1.6f)
                val drop = Particle(
                        am.get<TextureRegion>(Asset.Texture.whiteRect),
                        size,
                        x(lerp(Random.nextFloat(), (x - histWidth), (x + histWidth)), y + lerp(Random.nextFloat(), 4f, 5f)),
                        x(0.012f, lerp(Random.nextFloat(), 0.2f, 1f)),
                        0f,
                        Color.BLUE,
                        updateRain)
                rain.add(drop)
            }
            nextRainDuration = 0.03f
        }

        // Expired drops are split off before this frame's update, so a drop is drawn on the frame
        // its duration runs out and splashes on the next.
        val splash = rain.filter { it.duration <= 0f } // splashes
        rain = rain.filter { it.duration > 0f }.toMutableList()

        // A pale translucent tint for every drop; it is set back to white afterwards so later
        // draws on the shared batch are not tinted.
        spriteBatch.color = Color(0.8f, 0.9f, 1f, 0.2f)
        spriteBatch.begin()
        rain.forEach {
            it.update(deltaTime)
            spriteBatch.draw(it.gfx, it.position.dw(), it.size.dw())
        }
        spriteBatch.end()
        spriteBatch.color = Color.WHITE

        splash.forEach {
            // Shifted 0.05 left so the 0.1-wide splash is centred on the drop.
            engine.addEntity(SingleEffectAnimationEntity(
                    am.get<Animation<TextureRegion>>(Asset.Animation.splash),
                    position = it.position + Vector2(-0.05f, 0f),
                    size = x(0.1f, 0.1f)
            ))
        }

        // Decremented after the spawn check, so a large frame time can push it negative and the
        // next frame spawns again at once.
        nextRainDuration -= deltaTime
    }

    private fun leaf(deltaTime: Float) {
        // One leaf every 0.3 s, placed within 15 units either side of the camera and 6 units above
        // it.
        if (nextLeafDuration <= 0f) {
            val (x, y) = globals.drawGfx.camera.position.v2().gfxToWorld()
            val histWidth = 15f
            val leaf = Particle(
                    globals.assetManager.get<TextureRegion>(Asset.Texture.leaf),
                    16f,
                    x(lerp(Random.nextFloat(), (x - histWidth), (x + histWidth)), y + 6f),
                    x(0.2f, 0.2f),
                    updateFun = updateLeaf)
            leaves.add(leaf)
            nextLeafDuration = 0.3f
        }

        nextLeafDuration -= deltaTime

        // Pruned before update, so a leaf whose duration ends this frame is still drawn one last
        // time.
        leaves = leaves.filter { it.duration > 0f }.toMutableList()

        leaves.forEach {
            // Each leaf is drawn with its own colour in its own begin/end pair.
            spriteBatch.color = it.color
            spriteBatch.begin()
            it.update(deltaTime)
            spriteBatch.draw(it.gfx, it.position.dw(), it.size.dw(), it.rotation)
            spriteBatch.end()
        }

        spriteBatch.color = Color.WHITE
    }

    fun rain() {
        // Alpha blending lets the shader's output mix over the scene already drawn instead of
        // replacing it.
        Gdx.gl.glEnable(GL20.GL_BLEND)
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA)
        uiSpriteBatch.begin()

        // The shader is bound after begin and its uniforms set while it is active; resetting it to
        // null afterwards returns the UI batch to its default shader.
        uiSpriteBatch.shader = rainShader
        rainShader.setVars(
                "time" to time,
                "hue" to .5f,
                "fadef" to .4f,
                "slow" to 4f,
                "gray" to 1f,
                "u_resolution" to Vector2(1000f, 1000f)
        )
        // The black square is stretched over the whole viewport purely as a quad for the shader to
        // paint.
        uiSpriteBatch.draw(am.get<TextureRegion>(Asset.Texture.blackSquare), 0f, 0f, EngineConfig.Window.VIEWPORT_WIDTH, EngineConfig.Window.VIEWPORT_HEIGHT)

        uiSpriteBatch.end()
        uiSpriteBatch.shader = null

        Gdx.gl.glDisable(GL20.GL_BLEND)
    }
}

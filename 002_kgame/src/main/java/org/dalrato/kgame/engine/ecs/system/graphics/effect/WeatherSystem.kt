package org.dalrato.kgame.engine.ecs.system.graphics.effect

import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.utils.ImmutableArray
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.glutils.ShaderProgram
import com.badlogic.gdx.math.Vector2
import kotlin.random.Random
import org.dalrato.kgame.engine.Log
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.ecs.component.PositionComponent
import org.dalrato.kgame.engine.ecs.component.player.PlayerCharacterComponent
import org.dalrato.kgame.engine.ecs.entity.effect.SingleEffectAnimationEntity
import org.dalrato.kgame.engine.ecs.system.debug.profile
import org.dalrato.kgame.engine.ecs.system.loot.setVars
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

class WeatherSystem : EntitySystem() {

    /**
     * The UI batch is used only by `rain()` for the full-screen shader quad, while `spriteBatch`
     * draws the world-space particles.
     */
    private val uiSpriteBatch = globals.drawUi.spriteBatch
    private val spriteBatch = globals.drawGfx.spriteBatch
    private val assetManager = globals.assetManager

    private val rainShader: ShaderProgram
    /**
     * Grows by `deltaTime` on every `update` and is sent as the shader's "time" uniform, so the
     * shader pass only animates while this system is being updated.
     */
    var time = 0f
    private var players: ImmutableArray<Entity>? = null

    init {
        var shaderProgram = ShaderProgram(
            Gdx.files.internal("shader/rain/rain.vert"),
            Gdx.files.internal("shader/rain/rain.frag")
        )

        ShaderProgram.pedantic = false

        // The program is assigned to `rainShader` whether or not it compiled; only the log message
        // differs.
        if (!shaderProgram.isCompiled) {
            Log.error(shaderProgram.log)
        } else {
            Log.debug("Rain Shader loaded.")
        }

        rainShader = shaderProgram
    }

    /**
     * Countdowns in seconds: when one reaches zero or below, a spawn happens and it is reset, then
     * each frame subtracts `deltaTime`.
     */
    private var nextLeafDuration = 0f
    private var nextRainDuration = 0f
    private var leaves = mutableListOf<Particle>()
    private var rain = mutableListOf<Particle>()
    private var weatherEffectLeaf = false
    private var weatherEffectRain = true

    override fun update(deltaTime: Float) {

        // `isKeyJustPressed` fires once per press, so holding the key does not toggle it every
        // frame.
        if (Gdx.input.isKeyJustPressed(Input.Keys.I)) {
            weatherEffectLeaf = !weatherEffectLeaf
        }

        if (Gdx.input.isKeyJustPressed(Input.Keys.O)) {
            weatherEffectRain = !weatherEffectRain
        }

        engine.profile(ProfilerName.WEATHER) {
            players = engine.getEntitiesFor(
                Family.all(
                    PlayerCharacterComponent::class.java,
                    PositionComponent::class.java,
                ).get()
            )

            time += deltaTime

            if (weatherEffectLeaf) {
                leaf(deltaTime)
            }

            if (weatherEffectRain) {
                rainEffect(deltaTime)
            }
        }
    }

    private fun rainEffect(deltaTime: Float) {


        // After a spawn the countdown is 0.03; at 60 fps (delta ≈ 0.0167) it becomes 0.0133, then
        // −0.0033, so a batch of 20 drops spawns every second frame, about 600 drops per second.
        if (nextRainDuration <= 0f) {

            // Drops spawn in world units within ±9 horizontally of the camera and 4 to 5 units
            // above it.
            val (initX, initY) = gfxToWorld(globals.drawGfx.camera.position.v2())


            val w = 9f

            // Each drop gets a random lifetime of 0.1–1.6 s and a random length of 0.2–1, with a
            // fixed width of 0.012.
            repeat(20) {
                rain.add(
                    Particle(
                        gfx = assetManager[Asset.Texture.whiteRect],
                        duration = lerp(Random.nextFloat(), 0.1f, 1.6f),
                        position = x(
                            lerp(
                                Random.nextFloat(),
                                initX - w,
                                initX + w
                            ),
                            initY + lerp(Random.nextFloat(), 4f, 5f)
                        ),
                        size = x(0.012f, lerp(Random.nextFloat(), 0.2f, 1f)),
                        rotation = 0f,
                        updateFunction = updateRain,
                        color = Color.BLUE
                    )
                )
            }

            nextRainDuration = 3f / 100f
        }

        //add splash for falling drops


        val splash = rain.filter { it.duration <= 0f}
        // Expiry is checked before this frame's `update`, so a drop whose duration drops to zero
        // now is still drawn once and only turned into a splash on the next frame.
        rain = rain.filter { it.duration > 0f }.toMutableList()

        // The drops share one begin/end pass, so this single pale translucent tint covers all of
        // them; it is reset to white afterwards.
        spriteBatch.setColor(Color(0.8f, 0.9f, 1f, 0.2f))

        spriteBatch.begin()

        rain.forEach {
            it.update(deltaTime)
            spriteBatch.draw(gfx = it.gfx, position = it.position.dw(), size = it.size.dw())
        }

        spriteBatch.end()
        spriteBatch.setColor(Color.WHITE)

        // Shifting left by 0.05, half the 0.1 splash width, places the splash around the drop's x
        // position.
        splash.forEach { splashDrop ->
            engine.addEntity(
                SingleEffectAnimationEntity(
                    animation = assetManager[Asset.Animation.splash],
                    position = splashDrop.position + Vector2(-0.05f, 0f),
                    size = x(0.1f, 0.1f)
                )
            )
        }


        nextRainDuration -= deltaTime
    }

    private fun leaf(deltaTime: Float) {
        // Spawns one leaf every 0.3 s, 11 units either side of the camera and 6 units above it,
        // with a 16 s lifetime.
        if (nextLeafDuration <= 0f) {

            val (initX, initY) = gfxToWorld(globals.drawGfx.camera.position.v2())

            val w = 11f

            leaves.add(
                Particle(
                    gfx = globals.assetManager[Asset.Texture.leaf],
                    duration = 16f,
                    position = x(
                        lerp(Random.nextFloat(), initX - w, initX + w),
                        initY + 6f
                    ),
                    size = x(0.2f, 0.2f),
                    updateFunction = updateLeaf,
                )
            )

            nextLeafDuration = 0.3f
        }

        nextLeafDuration -= deltaTime
        // As with rain, expired leaves are dropped before this frame's `update`, so a leaf is
        // still drawn on the frame it expires.
        leaves = leaves.filter { it.duration > 0f }.toMutableList()

        // Each leaf has its own begin/end because its color is set before `begin`, letting every
        // leaf carry its own tint.
        leaves.forEach {
            spriteBatch.setColor(it.color)
            spriteBatch.begin()
            it.update(deltaTime)
            spriteBatch.draw(gfx = it.gfx, position = it.position.dw(), size = it.size.dw(), rotation = it.rotation)
            spriteBatch.end()
        }
        spriteBatch.setColor(Color.WHITE)

    }

    /**
     * Blending is enabled so the shader's alpha can show through the 1920×1080 black quad. The
     * shader is set back to null so later UI batch draws use the default shader.
     */
    fun rain() {
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        uiSpriteBatch.begin()
        uiSpriteBatch.setShader(rainShader)
        rainShader.setVars(
            "time" to time,
            "hue" to 0.5f,
            "fadef" to 0.4f,
            "slow" to 4f,
            "gray" to 1f,
            "u_resolution" to Vector2(1000f, 1000f)
        )
        uiSpriteBatch.draw(assetManager[Asset.Texture.blackSquare], 0f, 0f, 1920f, 1080f)
        uiSpriteBatch.end()
        uiSpriteBatch.setShader(null)
        Gdx.gl.glDisable(GL20.GL_BLEND);
    }
}

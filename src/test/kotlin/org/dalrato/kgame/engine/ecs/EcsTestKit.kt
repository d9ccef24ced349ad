package org.dalrato.kgame.engine.ecs

import com.badlogic.ashley.core.Engine
import com.badlogic.gdx.ApplicationAdapter
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.backends.headless.HeadlessApplication
import com.badlogic.gdx.physics.box2d.Box2D
import java.util.Collections
import java.util.IdentityHashMap
import org.dalrato.kgame.engine.Drawing
import org.dalrato.kgame.engine.EngineConfig
import org.dalrato.kgame.engine.Globals
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.input.GlobalKeyMapper
import org.dalrato.kgame.game.GameState
import org.dalrato.kgame.module.GdxTestKit
import org.dalrato.kgame.module.FakeInput

/**
 * Headless Gdx for the ECS system tests: a GL that does nothing (shaders and frame buffers report
 * success), an input whose keys the test sets, and globals with every asset loaded by the game's
 * own loaders.
 */
object EcsTestKit {
    private val gl get() = GdxTestKit.gl

    val input: FakeInput by lazy {
        if (Gdx.app == null) HeadlessApplication(object : ApplicationAdapter() {})
        Box2D.init()
        FakeInput(Gdx.input)
    }

    private val loadedInto = Collections.newSetFromMap(IdentityHashMap<Globals, Boolean>())

    /**
     * Game files keep the globals of their first use in top-level values, so the kit keeps the
     * globals another test class set, if any, and loads every asset into it. Then a fresh run
     * state, normal speed and the unkillable cheat off.
     */
    fun use(): FakeInput {
        input.reset()
        Gdx.gl = gl
        Gdx.gl20 = gl
        Gdx.input = input
        val g = try {
            globals
        } catch (e: UninitializedPropertyAccessException) {
            Globals(Drawing(), Drawing(), keyMapper = GlobalKeyMapper(false)).also { globals = it }
        }
        if (loadedInto.add(g)) GdxTestKit.loadEverything(g.assetManager)
        g.state = GameState()
        EngineConfig.Engine.speed = 1f
        EngineConfig.Debug.UNKILLABLE = false
        return input
    }

    /**
     * Holds the keys down for one engine update of a 60th of a second.
     */
    fun Engine.press(vararg keys: Int) {
        input.keys = keys.toSet()
        update(1 / 60f)
        input.keys = setOf()
    }

    fun Engine.run(seconds: Float) {
        repeat((seconds * 60).toInt()) { update(1 / 60f) }
    }
}

package org.dalrato.kgame.module

import com.badlogic.gdx.ApplicationAdapter
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.InputProcessor
import com.badlogic.gdx.backends.headless.HeadlessApplication
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.physics.box2d.Box2D
import java.lang.reflect.Proxy
import java.nio.IntBuffer
import org.dalrato.kgame.engine.Drawing
import org.dalrato.kgame.engine.Globals
import org.dalrato.kgame.engine.asset.AssetManager
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.values.loadAll

/**
 * Headless Gdx for the screen tests: a GL that does nothing (shaders and frame buffers report
 * success), an input whose pointer, buttons and keys the test sets, and globals with every asset
 * loaded through the game's own loaders. Started once per JVM.
 */
object GdxTestKit {
    private val started by lazy { start() }

    /**
     * A GL that does nothing: shaders compile and link, frame buffers are complete, glCreate and glGen
     * give non-zero handles, and there is never an error.
     */
    val gl: GL20 by lazy {
        Proxy.newProxyInstance(GL20::class.java.classLoader, arrayOf(GL20::class.java)) { _, m, a ->
            when {
                m.name == "glGetShaderiv" || m.name == "glGetProgramiv" -> {
                    (a[2] as IntBuffer).put(0, if (a[1] == GL20.GL_COMPILE_STATUS || a[1] == GL20.GL_LINK_STATUS) 1 else 0)
                    null
                }
                m.name == "glCheckFramebufferStatus" -> GL20.GL_FRAMEBUFFER_COMPLETE
                m.name == "glGetError" -> GL20.GL_NO_ERROR
                m.returnType == Int::class.javaPrimitiveType -> 1
                m.returnType == Boolean::class.javaPrimitiveType -> false
                m.returnType == Float::class.javaPrimitiveType -> 0f
                m.returnType == String::class.java -> ""
                else -> null
            }
        } as GL20
    }

    /**
     * The fake input; also puts this kit's GL, input and globals back in place, in case another
     * test class replaced them.
     */
    val input: FakeInput
        get() = started.let { (fake, gl, kitGlobals) ->
            Gdx.gl = gl
            Gdx.gl20 = gl
            Gdx.input = fake
            globals = kitGlobals
            fake
        }

    private fun start(): Triple<FakeInput, GL20, Globals> {
        HeadlessApplication(object : ApplicationAdapter() {})
        Box2D.init()
        Gdx.gl = gl
        Gdx.gl20 = gl
        val fake = FakeInput(Gdx.input)
        globals = Globals(Drawing(), Drawing(), assetManager = AssetManager())
        loadEverything(globals.assetManager)
        return Triple(fake, gl, globals)
    }

    /**
     * Every asset of loadAll, through the async and the sync step, before returning.
     */
    fun loadEverything(am: AssetManager) = am.apply {
        loadAll(this)
        preprocess()
        while (processing) Thread.sleep(10)
        processSync()
    }

    /**
     * Presses and releases the left button at (x, y) in UI units (16 x 9).
     */
    fun click(x: Float, y: Float) = input.run {
        pointAt(x, y)
        processor?.mouseMoved(px, py)
        processor?.touchDown(px, py, 0, Input.Buttons.LEFT)
        processor?.touchUp(px, py, 0, Input.Buttons.LEFT)
    }
}

class FakeInput(real: Input) : Input by real {
    var px = 0
    var py = 0
    var buttons = setOf<Int>()
    var keys = setOf<Int>()
    var processor: InputProcessor? = null

    fun pointAt(x: Float, y: Float) {
        px = (x * 120f).toInt()
        py = (1080f - y * 120f).toInt()
    }

    fun reset() {
        buttons = setOf()
        keys = setOf()
    }

    override fun getX() = px
    override fun getY() = py
    override fun getX(pointer: Int) = px
    override fun getY(pointer: Int) = py
    override fun isButtonPressed(button: Int) = button in buttons
    override fun isButtonJustPressed(button: Int) = button in buttons
    override fun isKeyPressed(key: Int) = key in keys || (key == Input.Keys.ANY_KEY && keys.isNotEmpty())
    override fun isKeyJustPressed(key: Int) = isKeyPressed(key)
    override fun getInputProcessor() = processor
    override fun setInputProcessor(processor: InputProcessor?) {
        this.processor = processor
    }
}

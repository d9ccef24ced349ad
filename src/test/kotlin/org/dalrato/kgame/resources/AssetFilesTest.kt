/*
 * Starts a headless libGDX application, then checks that the shader and icon files the game reads
 * directly can be found.
 */
package org.dalrato.kgame.resources

import com.badlogic.gdx.ApplicationAdapter
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.backends.headless.HeadlessApplication
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import kotlin.test.assertTrue

/**
 * The files read outside the asset refs (which AssetPipelineTest loads) are shipped.
 */
class AssetFilesTest {
    companion object {
        @JvmStatic
        @BeforeAll
        fun start() {
            // Creating the application sets Gdx.files, which the tests below need; @BeforeAll runs
            // this once, before any test.
            HeadlessApplication(object : ApplicationAdapter() {})
        }
    }

    @Test
    fun `shaders and window icons exist`() {
        listOf("shader/blindness/blindness.vert", "shader/blindness/blindness.frag", "shader/rain/rain.vert",
            "shader/rain/rain.frag", "graphics/icons/128.png")
            .forEach { assertTrue(Gdx.files.internal(it).exists(), "missing $it") }
        // This icon is looked up on the classpath, not as an internal file.
        assertTrue(Gdx.files.classpath("graphics/icons/32w.png").exists())
    }
}

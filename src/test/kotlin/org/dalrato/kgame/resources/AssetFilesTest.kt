package org.dalrato.kgame.resources

import com.badlogic.gdx.ApplicationAdapter
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.backends.headless.HeadlessApplication
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator
import org.dalrato.kgame.engine.asset.AssetRef
import org.dalrato.kgame.engine.values.Asset
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import kotlin.test.assertTrue

/**
 * Every file the Asset refs name is shipped, each sheet the loaders split holds at least one cell,
 * and each font opens in FreeType.
 */
class AssetFilesTest {
    companion object {
        @JvmStatic
        @BeforeAll
        fun start() {
            HeadlessApplication(object : ApplicationAdapter() {})
        }
    }

    private fun refs(obj: Any): List<AssetRef<*, *>> =
        obj::class.nestedClasses.mapNotNull { it.objectInstance }.flatMap { refs(it) } +
            obj::class.java.declaredFields.filter { AssetRef::class.java.isAssignableFrom(it.type) }
                .map { it.isAccessible = true; it.get(obj) as AssetRef<*, *> }

    @Test
    fun `every asset file exists, sheets hold a cell and fonts open`() {
        val all = refs(Asset)
        assertTrue(all.size > 100)
        all.forEach { ref ->
            val (path, cell) = when (ref) {
                is AssetRef.TextureRef -> ref.path to null
                is AssetRef.IconRef -> ref.path to null
                is AssetRef.TilesetRef -> ref.path to ref.size
                is AssetRef.AnimationRef -> ref.path to ref.size
                is AssetRef.AnimationSetRef -> ref.path to ref.size
                is AssetRef.MusicRef -> ref.path to null
                is AssetRef.SoundRef -> ref.path to null
                is AssetRef.BitmapFontRef -> ref.path to null
            }
            assertTrue(Gdx.files.internal(path).exists(), "missing $path")
            if (cell != null) Pixmap(Gdx.files.internal(path)).let {
                assertTrue(it.width >= cell.first && it.height >= cell.second, "$path smaller than $cell")
                it.dispose()
            }
            if (ref is AssetRef.BitmapFontRef) FreeTypeFontGenerator(Gdx.files.internal(path)).dispose()
        }
    }

    @Test
    fun `shaders and window icons exist`() {
        listOf("shader/blindness/blindness.vert", "shader/blindness/blindness.frag", "shader/rain/rain.vert",
            "shader/rain/rain.frag", "graphics/icons/128.png")
            .forEach { assertTrue(Gdx.files.internal(it).exists(), "missing $it") }
        assertTrue(Gdx.files.classpath("graphics/icons/32w.png").exists())
    }
}

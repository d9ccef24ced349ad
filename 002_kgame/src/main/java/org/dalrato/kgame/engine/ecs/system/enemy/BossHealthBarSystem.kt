/*
 * Draws a boss name and health bar on the UI layer every frame while a boss entity exists. When
 * the system is added to the engine, it caches the engine's live family of BossComponent entities.
 * On each update it takes the first boss, reads its name and health, and passes them to draw. Draw
 * builds a bar from two translucent filled rects and then writes the name as text; blending is
 * switched on around both passes.
 */
package org.dalrato.kgame.engine.ecs.system.enemy

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.utils.ImmutableArray
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import ktx.graphics.color
import ktx.graphics.rect
import org.dalrato.kgame.engine.Log
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.ecs.component.enemy.BossComponent
import org.dalrato.kgame.engine.ecs.component.stats.HealthComponent
import org.dalrato.kgame.engine.ecs.system.Mapper
import org.dalrato.kgame.engine.math.dw
import org.dalrato.kgame.engine.math.lerp
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.util.middle
import org.dalrato.kgame.engine.values.Asset

class BossHealthBarSystem : EntitySystem() {
    private lateinit var boss: ImmutableArray<Entity>
    private val assetManager = globals.assetManager

    override fun addedToEngine(engine: Engine) {
        boss = engine.getEntitiesFor(
            Family.all(BossComponent::class.java)
                .get()
        )
    }

    override fun update(deltaTime: Float) {
        // With no boss alive the system returns without drawing; if several bosses exist, only the
        // first is shown.
        val entity = boss.firstOrNull() ?: return
        val bossComponent = entity.getComponent(BossComponent::class.java)
        val health = Mapper.health[entity]

        val name = bossComponent.name

        draw(name, health)
    }

    fun draw(name: String, health: HealthComponent) {
        val assetRef = Asset.Font.jbb32
        // A missing font is logged as critical and then rethrown, so the frame fails instead of
        // drawing without text.
        val font = try {
            assetManager.assets[assetRef] as BitmapFont
        } catch (ex: Exception) {
            Log.critical("AssetRef $assetRef not loaded")
            throw ex
        }

        val sb = globals.drawUi.spriteBatch
        val sr = globals.drawUi.shapeRenderer

        val text = name
        val remindingHealthP = health.currentHealth / health.maxHealth
        // The second rect's width is 16 minus this value, so the two rects always share a fixed
        // 16-unit span. For example, 30 of 120 health gives a fraction of 0.25 for the red part.
        val healthLength = lerp(remindingHealthP, 0f, 16f)

        val textpos = font.middle(text)


        // Blending must be on for the 0.6 alpha colours to show as translucent; it is switched off
        // again at the end of draw.
        Gdx.gl.glEnable(GL20.GL_BLEND)
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA)

        sr.begin(ShapeRenderer.ShapeType.Filled)
        sr.color = color(1f, 0f, 0f, 0.6f)
        sr.rect(x(0f, 8.7f).dw(), x(healthLength, 9.0f).dw())

        sr.color = color(0f, 0f, 0f, 0.6f)
        sr.rect(x(healthLength, 8.7f).dw(), x(16f - healthLength, 9f).dw())
        // The shape renderer is ended before the sprite batch begins, because libGDX does not
        // allow both to be active at once.
        sr.end()

        sb.begin()
        // The x position comes from scaling the font's middle x by 120, while the baseline uses a
        // fixed y of 1074.
        font.draw(sb, text, textpos.x * 120f, 1074f)
        sb.end()
        Gdx.gl.glDisable(GL20.GL_BLEND);
    }
}

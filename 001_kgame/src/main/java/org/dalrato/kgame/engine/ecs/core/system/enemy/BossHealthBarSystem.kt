/*
 * Draws a boss health bar and the boss's name on the UI layer each frame. The boss is the first
 * entity that has both a BossComponent and a HealthComponent. addedToEngine caches the family
 * array, and update passes that boss's name and health to draw. draw fills a red bar for the
 * remaining health and a translucent black bar for the rest, then writes the name.
 */
package org.dalrato.kgame.engine.ecs.core.system.enemy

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
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.ecs.core.component.enemy.BossComponent
import org.dalrato.kgame.engine.ecs.core.component.stats.HealthComponent
import org.dalrato.kgame.engine.ecs.core.system.Mapper
import org.dalrato.kgame.engine.math.dw
import org.dalrato.kgame.engine.math.lerp
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.util.middle
import org.dalrato.kgame.engine.values.Asset

class BossHealthBarSystem : EntitySystem() {
    private lateinit var boss: ImmutableArray<Entity>
    private val am = globals.assetManager

    override fun addedToEngine(engine: Engine) {
        // Ashley keeps this array live, so bosses added or removed later show up here without a
        // new query.
        boss = engine.getEntitiesFor(Family.all(BossComponent::class.java, HealthComponent::class.java).get())
    }

    override fun update(deltaTime: Float) {
        // With no boss in the engine nothing is drawn, and with several bosses only the first one
        // is shown.
        val boss = boss.firstOrNull() ?: return

        val bComp = boss.getComponent(BossComponent::class.java)
        val health = Mapper.health[boss]


        draw(bComp.name, health)
    }

    fun draw(name: String, health: HealthComponent) {
        val font = am.get<BitmapFont>(Asset.Font.jbb32)
        val sb = globals.drawUi.spriteBatch
        val sr = globals.drawUi.shapeRenderer

        val text = name

        val remindingHealthP = health.currentHealth / health.maxHealth
        // The red part is healthLength wide and the black part takes 16 - healthLength, so the two
        // together always span a full bar width of 16.
        val healthLength = lerp(remindingHealthP, 0f, 16f)
        val textpos = font.middle(text)

        // Blending must be on for the 0.6 alpha colours to let the scene show through the bar; it
        // is turned off again at the end of draw.
        Gdx.gl.glEnable(GL20.GL_BLEND)
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA)

        sr.begin(ShapeRenderer.ShapeType.Filled)
        sr.color = color(1.0f, 0.0f, 0.0f, 0.6f)
        sr.rect(dw(x(0f, 8.7f)), dw(x(healthLength, 9f)))
        sr.color = color(0f, 0f, 0f, 0.6f)
        sr.rect(dw(x(healthLength, 8.7f)), dw(x(16f - healthLength, 9f)))
        // The shape renderer is ended before the sprite batch begins, so the two never draw at the
        // same time.
        sr.end()

        sb.begin()
        font.draw(
            sb,
            text,
            textpos.x * 120f,
            1074f
        )
        sb.end()

        Gdx.gl.glDisable(GL20.GL_BLEND)
    }

}

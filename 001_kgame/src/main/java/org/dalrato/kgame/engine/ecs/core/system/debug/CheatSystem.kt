/*
 * Provides an in-game cheat menu. Pressing left Alt flips cheatsEnabled, and while it is on, each
 * update draws the menu text with the UI sprite batch and then reads the K, U and B keys. K sets
 * the health of every monster that has a HealthComponent to -1, U flips the global UNKILLABLE
 * flag, and B sets the first player character's health to 0. The monster and player lists come
 * from engine families captured in addedToEngine, so that call must run before update. The
 * HealthComponent mapper is created on first use in the shared mappers map.
 */
package org.dalrato.kgame.engine.ecs.core.system.debug

import com.badlogic.ashley.core.ComponentMapper
import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.utils.ImmutableArray
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.graphics.g2d.BitmapFont
import org.dalrato.kgame.engine.EngineConfig
import org.dalrato.kgame.engine.ecs.core.component.enemy.MonsterComponent
import org.dalrato.kgame.engine.ecs.core.component.player.PlayerCharacterComponent
import org.dalrato.kgame.engine.ecs.core.component.stats.HealthComponent
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.logTimed
import org.dalrato.kgame.engine.math.dw
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.util.draw
import org.dalrato.kgame.engine.util.mappers
import org.dalrato.kgame.engine.values.Asset

class CheatSystem: EntitySystem() {
    private val sb = globals.drawUi.spriteBatch
    private val am = globals.assetManager
    /**
     * Both fonts are fetched while the system is being built, so these assets must already be
     * loaded in the asset manager at that point.
     */
    private val font = am.get<BitmapFont>(Asset.Font.jbb18)
    private val smallFont = globals.assetManager.get<BitmapFont>(Asset.Font.jbr16)

    private lateinit var monsters: ImmutableArray<Entity>
    private lateinit var playerCharacter: ImmutableArray<Entity>

    /**
     * This is public, so other code can read or set it. Here only left Alt flips it, and while it
     * is false nothing is drawn and K, U and B are ignored.
     */
    var cheatsEnabled = false

    override fun addedToEngine(engine: Engine) {
        monsters = engine.getEntitiesFor(Family.all(MonsterComponent::class.java).get())
        playerCharacter = engine.getEntitiesFor(Family.all(PlayerCharacterComponent::class.java).get())
    }

    override fun update(deltaTime: Float) {
        if (Gdx.input.isKeyJustPressed(Input.Keys.ALT_LEFT)) {
            cheatsEnabled = !cheatsEnabled
        }

        if (cheatsEnabled) {
            sb.begin()
            font.draw(sb, "Cheats enabled", (0.01f x 5f).dw())

            // Rows step down 0.17 per index before dw, so the three lines sit at 4.8, 4.63 and
            // 4.46. The UNKILLABLE value is read when this list is built, before the U check
            // below, so a toggle shows in the label only on the next frame.
            listOf(
                "[K] - Kill all monsters",
                "[U] - Toggle un-killable (${EngineConfig.Debug.UNKILLABLE})",
                "[B] - Suicide",
            ).forEachIndexed { i, text ->
                smallFont.draw(sb, text, (0.04f x (4.8f - i * 0.17f)).dw())
            }
            sb.end()
            // Kill all monsters
            if (Gdx.input.isKeyJustPressed(Input.Keys.K)) {
                monsters.forEach { entity ->
                    if (!mappers.containsKey(HealthComponent::class.java)) {
                        logTimed("Added new mapper for ${HealthComponent::class.java}") {
                            mappers[HealthComponent::class.java] = ComponentMapper.getFor(HealthComponent::class.java)
                        }
                    }
                    // For a monster without a HealthComponent the cast yields null and that
                    // monster is skipped. Every other monster gets -1, which is below the 0 that
                    // the suicide key uses.
                    val health = mappers[HealthComponent::class.java]?.get(entity) as HealthComponent?
                        ?: return@forEach
                    health.currentHealth = -1f
                }
            }
            // Toggle un-killable
            if (Gdx.input.isKeyJustPressed(Input.Keys.U)) {
                EngineConfig.Debug.UNKILLABLE = !EngineConfig.Debug.UNKILLABLE
            }
            // Suicide
            if (Gdx.input.isKeyJustPressed(Input.Keys.B)) {
                val entity = playerCharacter.first()
                if (!mappers.containsKey(HealthComponent::class.java)) {
                    logTimed("Added new mapper for ${HealthComponent::class.java}") {
                        mappers[HealthComponent::class.java] = ComponentMapper.getFor(HealthComponent::class.java)
                    }
                }
                val healthComponent = mappers[HealthComponent::class.java]!![entity] as HealthComponent
                healthComponent.currentHealth = 0f
            }
        }
    }
}

/*
 * Darkens the UI when the player carries a blindness modifier. Each update reads the first
 * inventory and gets a blindness amount from ModifierEngine.blind over all its modifiers. When
 * that amount is above zero, it draws a 1920×1080 black square through the blindness shader on the
 * shared UI sprite batch and passes the amount as u_blindness. The shader is built from two
 * internal files when the system is constructed.
 */
package org.dalrato.kgame.engine.ecs.core.system.loot

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.utils.ImmutableArray
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.graphics.glutils.ShaderProgram
import org.dalrato.kgame.engine.Log
import org.dalrato.kgame.engine.asset.AssetManager
import org.dalrato.kgame.engine.ecs.core.component.player.InventoryComponent
import org.dalrato.kgame.engine.ecs.core.component.player.PlayerCharacterComponent
import org.dalrato.kgame.engine.ecs.core.system.Mapper
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.modifier.ModifierEngine
import org.dalrato.kgame.engine.values.Asset

class BlindSystem: EntitySystem() {
    private lateinit var players: ImmutableArray<Entity>
    private lateinit var inventories: ImmutableArray<Entity>

    private val am: AssetManager = globals.assetManager
    private val blindnessShader: ShaderProgram = ShaderProgram(
        Gdx.files.internal("shader/blindness/blindness.vert"),
        Gdx.files.internal("shader/blindness/blindness.frag")
    )

    init {
        // Pedantic is a global ShaderProgram flag; turning it off lets setVars send uniforms such
        // as u_resolution without throwing when the shader does not declare them.
        ShaderProgram.pedantic = false
        if (!blindnessShader.isCompiled) Log.error(blindnessShader.log)
        else Log.debug("Blindness Shader loaded.")
    }

    override fun addedToEngine(engine: Engine) {
        players = engine.getEntitiesFor(Family.one(PlayerCharacterComponent::class.java).get())
        inventories = engine.getEntitiesFor(Family.one(InventoryComponent::class.java).get())
    }

    override fun update(deltaTime: Float) {
        val player = players.firstOrNull() ?: return
        val inventoryEntity = inventories.firstOrNull() ?: return
        val inventory = Mapper.inventory.get(inventoryEntity) ?: return
        val blindness = ModifierEngine.blind(inventory.allMods())
        if (blindness > 0f) {
            uiSpriteBatch.begin()
            // Setting the shader after begin binds it, so the uniforms set next reach this
            // program.
            uiSpriteBatch.shader = blindnessShader
            blindnessShader.setVars(
                "u_blindness" to blindness
            )

            uiSpriteBatch.draw(
                am.get<TextureRegion>(Asset.Texture.blackSquare), 0F, 0F,
                1920F,
                1080F
            )
            // end flushes the square with the blindness shader; resetting the shader to null
            // restores the default shader for other users of the shared batch.
            uiSpriteBatch.end()
            uiSpriteBatch.shader = null
        }
    }
}

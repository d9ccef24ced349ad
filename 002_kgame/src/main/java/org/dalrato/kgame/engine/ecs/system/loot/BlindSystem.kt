/*
 * This system draws a full-screen blindness overlay on the shared UI sprite batch whenever the
 * inventory's modifiers give a positive blindness value. The shader is compiled when the system is
 * constructed, and a failed compile is only logged. Each update needs both a player and an
 * inventory entity. It asks ModifierEngine.blind for an amount from inventory.allMods(), and if
 * that amount is above zero it passes it to the shader as u_blindness. It then stretches a black
 * square texture across the screen.
 */
package org.dalrato.kgame.engine.ecs.system.loot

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
import org.dalrato.kgame.engine.ecs.component.player.InventoryComponent
import org.dalrato.kgame.engine.ecs.component.player.PlayerCharacterComponent
import org.dalrato.kgame.engine.ecs.system.Mapper
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.modifier.ModifierEngine
import org.dalrato.kgame.engine.values.Asset

class BlindSystem : EntitySystem() {

    private lateinit var players: ImmutableArray<Entity>
    private lateinit var inventories: ImmutableArray<Entity>

    private val am: AssetManager = globals.assetManager

    /**
     * Building the ShaderProgram compiles it at once, so the system has to be created while a GL
     * context is available.
     */
    private val blindnessShader = ShaderProgram(
        Gdx.files.internal("shader/blindness/blindness.vert"),
        Gdx.files.internal("shader/blindness/blindness.frag")
    )

    init {
        // With pedantic off, libGDX skips setting uniforms the shader does not declare instead of
        // throwing, which matters because setVars always sets u_resolution.
        ShaderProgram.pedantic = false
        if (!blindnessShader.isCompiled) {
            Log.error(blindnessShader.log)
        } else {
            Log.debug("Blindness Shader loaded.")
        }
    }

    override fun addedToEngine(engine: Engine) {
        players = engine.getEntitiesFor(
            Family
                .one(PlayerCharacterComponent::class.java)
                .get()
        )

        inventories = engine.getEntitiesFor(
            Family
                .one(InventoryComponent::class.java)
                .get()
        )
    }

    override fun update(deltaTime: Float) {
        val player = players.firstOrNull() ?: return

        val inventoryEntity = inventories.firstOrNull() ?: return
        val inventory = Mapper.inventory[inventoryEntity] ?: return

        val blindness = ModifierEngine.blind(inventory.allMods())

        if (blindness > 0) {
            // The shader is swapped in after begin so the batch binds it before setVars sends
            // uniforms and the quad is drawn.
            uiSpriteBatch.begin()
            uiSpriteBatch.shader = blindnessShader
            blindnessShader.setVars(
                "u_blindness" to blindness
            )
            // The overlay size is fixed at 1920x1080, independent of the configured window size
            // sent as u_resolution.
            uiSpriteBatch.draw(am.get<TextureRegion>(Asset.Texture.blackSquare), 0f, 0f, 1920f, 1080f)
            uiSpriteBatch.end()
            // Resetting to null after end returns later UI drawing to the batch's default shader.
            uiSpriteBatch.shader = null
        }
    }
}

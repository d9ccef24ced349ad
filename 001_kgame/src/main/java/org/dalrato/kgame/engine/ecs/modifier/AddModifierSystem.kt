/*
 * Shows a three-choice power-up screen and applies the chosen buff to the player. addedToEngine
 * collects the player entities and slows the global engine speed to 0.03, and removedFromEngine
 * sets it back to 1. Each update draws a weapon icon and the choice UI. Once the UI reports both a
 * selection and an icon position, the buff is added to the player's ModifiersComponent and an icon
 * entity is spawned that animates toward a stacked slot. The system then removes itself.
 */
package org.dalrato.kgame.engine.ecs.modifier

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.utils.ImmutableArray
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Interpolation
import org.dalrato.kgame.engine.EngineConfig
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.ecs.core.component.PositionComponent
import org.dalrato.kgame.engine.ecs.core.component.player.PlayerCharacterComponent
import org.dalrato.kgame.engine.ecs.core.component.ui.MoveGfxToTargetComponent
import org.dalrato.kgame.engine.ecs.core.component.ui.UiGfxComponent
import org.dalrato.kgame.engine.math.minus
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.modifier.Modifier
import org.dalrato.kgame.engine.ui.Buff
import org.dalrato.kgame.engine.ui.SelectPowerUpUI
import org.dalrato.kgame.engine.util.draw
import org.dalrato.kgame.engine.util.get
import org.dalrato.kgame.engine.values.Asset

/**
 * onSelect runs only when the icon's move animation finishes, right after the buff is set to
 * display again.
 */
class AddModifierSystem(
    val onSelect: () -> Unit = {},
) : EntitySystem() {
    val sb = globals.drawUi.spriteBatch
    val am = globals.assetManager
    // Assigned in addedToEngine, so update must not run before the system has been added to an
    // engine.
    private lateinit var playerEntities: ImmutableArray<Entity>

    val ui = SelectPowerUpUI(
        active = true,
        choices = listOf(
            Buff(
                "The Beef of Beefs",
                "Increases your total health pool by ${"[GOOD](+20%)"}",
                Asset.Icon.Modifier.beef,
                listOf(Modifier.Health.Increase(0.2f))
            ),
            Buff(
                "Speedy Boi",
                "Increases your movement speed by ${"[GOOD](+30%)"}, but makes you take ${"[BAD](+10%)"} more damage",
                Asset.Icon.Modifier.speedy,
                listOf(Modifier.Speed.Increase(0.3f))
            ),
            Buff(
                "Make It Rain",
                "${"[GOOD](+50%)"} damage",
                Asset.Icon.Modifier.makeItRain,
                listOf(Modifier.Damage.Increase(0.5f))
            ),
        )
    )

    override fun addedToEngine(engine: Engine) {
        playerEntities = engine.getEntitiesFor(
            Family.all(
                PositionComponent::class.java,
                PlayerCharacterComponent::class.java,
            ).get()
        )
        // Slow the game down while this system is active
        EngineConfig.Engine.speed = 0.03f
    }

    override fun removedFromEngine(engine: Engine) {
        // Runs when update calls engine.removeSystem(this), ending the slowdown once a buff is
        // picked.
        EngineConfig.Engine.speed = 1f
    }

    override fun update(delta: Float) {
        // The weapon icon is drawn every frame at 3 x 3 in its own begin/end pair, separate from
        // the UI's drawing.
        sb.begin()
        val weaponRef = Asset.Icon.Weapon.weapon01
        sb.draw(
            am.get<TextureRegion>(weaponRef),
            3f x 3f,
        )
        sb.end()

        ui.draw(delta)


        // A selection is acted on only when both values are non-null; until then the system just
        // keeps drawing.
        if (ui.selected != null && ui.iconPosition != null) {
            val buff = ui.selected!!
            // Hidden while its icon flies to the slot; onEnd sets it visible again.
            buff.display = false
            val iconPos = ui.iconPosition!!
            // first() throws if no entity has both PositionComponent and PlayerCharacterComponent.
            val player = playerEntities.first()
            val modifiersComponent = player.get<ModifiersComponent>()
            // The new size sets the icon's slot: each earlier buff shifts the end position by 0.4
            // on the second coordinate, so the third buff (size 3) ends 0.8 from displayIconPos.
            modifiersComponent.buffs += listOf(buff)
            println(ui.selected)
            engine.addEntity(
                Entity()
                    .add(UiGfxComponent(
                        am.get<TextureRegion>(buff.icon),
                        ui.iconSize
                    ))
                    .add(PositionComponent(iconPos))
                    .add(
                        MoveGfxToTargetComponent(
                        startPos = iconPos,
                        endPos = displayIconPos - (0f x (.4f * (modifiersComponent.buffs.size - 1))),
                        startSize = ui.iconSize,
                        endSize = 0.4f x 0.4f,
                        duration = 1f,
                        interpolation = Interpolation.linear,
                        onEnd = {
                        buff.display = true
                        onSelect()
                    }))

            )
            // Removing the system stops later frames from adding the same selection again.
            engine.removeSystem(this)
        }
    }
}

/*
 * Turns each pending player-attack request entity into a volley of ball projectiles, then removes
 * the request, so each request is handled in a single update. Volley size, speed, duration,
 * spacing and spread all come from ModifierEngine reading the base attack's modifiers. Chain and
 * Homing modifiers attach extra components to every ball. The closestMonster helpers at the end
 * supply the homing target.
 */
package org.dalrato.kgame.engine.ecs.core.system.attack

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.utils.ImmutableArray
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.physics.box2d.World
import kotlin.random.Random
import org.dalrato.kgame.engine.ecs.attack.component.BaseAttackComponent
import org.dalrato.kgame.engine.ecs.attack.component.PlayerAttackComponent
import org.dalrato.kgame.engine.ecs.attack.component.skills.ChainComponent
import org.dalrato.kgame.engine.ecs.attack.component.skills.HomingComponent
import org.dalrato.kgame.engine.ecs.attack.entity.BallAttackEntity
import org.dalrato.kgame.engine.ecs.core.component.PositionComponent
import org.dalrato.kgame.engine.ecs.core.component.enemy.MonsterComponent
import org.dalrato.kgame.engine.ecs.core.system.Mapper
import org.dalrato.kgame.engine.ecs.modifier.ModifiersComponent
import org.dalrato.kgame.engine.math.copy
import org.dalrato.kgame.engine.math.minus
import org.dalrato.kgame.engine.math.perpendicular
import org.dalrato.kgame.engine.math.plus
import org.dalrato.kgame.engine.modifier.Modifier
import org.dalrato.kgame.engine.modifier.ModifierEngine
import org.dalrato.kgame.engine.util.get
import org.dalrato.kgame.engine.util.getOrNull

class PlayerAttackSystem(
    private val world: World,
) : EntitySystem() {

    private lateinit var attacks: ImmutableArray<Entity>

    override fun addedToEngine(engine: Engine) {
        attacks = engine.getEntitiesFor(
            Family.all(PlayerAttackComponent::class.java, BaseAttackComponent::class.java).get(),
        )
    }

    override fun update(deltaTime: Float) {
        attacks.forEach {
            val attack = Mapper.playerAttack[it]

            val baseAttack = it.get<BaseAttackComponent>().attack

            val baseMods = baseAttack.modifiers
            // This component is optional; when it is present, the same instance is added to every
            // ball of the volley.
            val globalMods = it.getOrNull<ModifiersComponent>()

            val projectiles = ModifierEngine.Attack.projectiles(baseMods)
            val duration = ModifierEngine.Attack.duration(baseMods)

            val dir = (attack.targetPos - attack.playerPos).nor()
            val ms = ModifierEngine.Attack.projectileSpeed(baseMods)
            val spacing = ModifierEngine.Attack.spacing(baseMods)

            val spread = ModifierEngine.Attack.spread(baseMods)

            (0 until projectiles).forEach {
                // Each ball gets its own random extra speed in [0, 0.5) on top of the modifier
                // speed.
                val speedMod = Random.nextFloat() * 0.5f
                // This is a signed index from the volley's centre. Three balls give -1, 0, 1 and
                // four balls give -1.5, -0.5, 0.5, 1.5, so the volley is symmetric about the aim
                // line.
                val fromCentre = it - (projectiles - 1) / 2f

                // Balls are offset sideways by spacing times their index from the volley's centre.
                // Their target is offset by that amount scaled by spread, so the volley fans out.
                val attackEntity =
                    BallAttackEntity(
                        world = world,
                        startPosition = attack.playerPos +
                            (dir.copy().nor().perpendicular().scl(spacing * fromCentre)),
                        target = attack.targetPos +
                            ((dir.copy().nor().perpendicular().scl(spacing * fromCentre)).scl(spread)),
                        speed = ms + speedMod,
                        duration = duration,
                        baseAttack = baseAttack,
                    )

                // Only the first Chain modifier counts; any further Chain entries are ignored.
                baseMods.firstOrNull { it is Modifier.Attack.Chain }?.let {
                    attackEntity.add(ChainComponent((it as Modifier.Attack.Chain).value))
                }

                baseMods.firstOrNull { it is Modifier.Attack.Homing }?.let {
                    // The homing target is the monster closest to the aimed point, not to the
                    // player. With no monsters, the ball gets no HomingComponent. This lookup runs
                    // again for every ball.
                    engine.closestMonsterPos(attack.targetPos)?.let {
                        attackEntity.add(
                            HomingComponent(
                                target = it,
                                force = 10f,
                                rampUp = 1f,
                            ),
                        )
                    }
                }

                if (globalMods != null) {
                    println(globalMods)
                    attackEntity.add(globalMods)
                }

                engine.addEntity(attackEntity)
            }
            // Here it refers to the request entity, not to the ball index used inside the loop.
            engine.removeEntity(it)
        }
    }
}

/**
 * Queries all entities with MonsterComponent and PositionComponent on each call. Returns the one
 * at the smallest straight-line distance from position, or null when there are none.
 */
fun Engine.closestMonsterEntity(position: Vector2): Entity? {
    val monsters = getEntitiesFor(Family.all(MonsterComponent::class.java, PositionComponent::class.java).get())
    return monsters.minByOrNull { it.get<PositionComponent>().pos.dst(position) }
}

/**
 * Returns the position of the closest monster, or null when no monster exists.
 */
fun Engine.closestMonsterPos(position: Vector2) = closestMonsterEntity(position)?.let{it.get<PositionComponent>().pos}

package org.dalrato.kgame.engine.values

import kotlin.reflect.KCallable
import org.dalrato.kgame.engine.asset.AssetManager
import org.dalrato.kgame.engine.asset.AssetRef

// Collects the asset refs declared as properties on the receiver object via reflection
private inline fun <reified T : AssetRef<*, *>> Any.members(): List<T> {
    // Every callable except the three Any methods is called with the receiver as its only
    // argument, so the object may hold only no-argument properties. Each value must be a T, or the
    // reified cast throws.
    return this::class.members
        .filterIsInstance<KCallable<*>>()
        .filter { it.name !in listOf("equals", "hashCode", "toString") }
        .map { it.call(this) as T }
}

fun loadAll(assetManager: AssetManager) {
    // These three go through loadSync before anything else is passed to load.
    assetManager.loadSync(Asset.Font.jbt26)
    assetManager.loadSync(Asset.Font.retron18)
    assetManager.loadSync(Asset.Texture.attackBall)

    // attackBall is also a member of Texture, so it reaches load again after its loadSync.
    Asset.Texture.members<AssetRef.TextureRef>().forEach { assetManager.load(it) }

    Asset.Tileset.members<AssetRef.TilesetRef>().forEach { assetManager.load(it) }

    assetManager.load(Asset.Font.jbt110, Asset.Font.jbt12, Asset.Font.jbt16, Asset.Font.jbb32, Asset.Font.jbr48)

    assetManager.load(Asset.Font.retron14, Asset.Font.retron24, Asset.Font.retron46)

    assetManager.load(Asset.Music.main, Asset.Music.menu)

    assetManager.load(Asset.Sound.attack1)

    assetManager.load(Asset.Sound.takeDamage)

    assetManager.load(Asset.Sound.explosion)

    assetManager.load(Asset.Sound.running)

    assetManager.load(Asset.Sound.zombieGroan)

    assetManager.load(Asset.Sound.dodge)

    assetManager.load(Asset.AnimationSet.zombie, Asset.AnimationSet.adventurer)

    assetManager.load(Asset.Animation.explosion)

    assetManager.load(Asset.Animation.slowExplode)

    assetManager.load(Asset.Animation.poisonCloud)

    assetManager.load(Asset.Animation.fireAttack)

    assetManager.load(Asset.Animation.mouseClick)

    assetManager.load(Asset.Animation.splash)

    assetManager.load(Asset.Animation.worldPortal)


    assetManager.load(Asset.Icon.Boot.starter, Asset.Icon.Boot.smallIron, Asset.Icon.Boot.largeIron, Asset.Icon.Boot.ofSpeed)
    assetManager.load(Asset.Icon.Special.ring1)
    assetManager.load(Asset.Icon.Weapon.weapon01, Asset.Icon.Weapon.weapon05, Asset.Icon.Weapon.weapon10)

    assetManager.load(Asset.Icon.Boss.zombie)
}

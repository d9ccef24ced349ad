/*
 * Registers every game asset ref with an AssetManager. Three refs, two fonts and one texture, go
 * through loadSync before anything else. All others are handed to load, either named one by one or
 * gathered by reflection from an asset group object. The reflective helper picks up every property
 * of a group, so a ref added to Texture, Tileset, UI, Font, Icon.Modifier or Icon.Weapon is
 * included here without editing this list.
 */
package org.dalrato.kgame.engine.values

import kotlin.reflect.KCallable
import org.dalrato.kgame.engine.asset.AssetManager
import org.dalrato.kgame.engine.asset.AssetRef
import org.dalrato.kgame.engine.asset.AssetRef.BitmapFontRef
import org.dalrato.kgame.engine.asset.AssetRef.IconRef
import org.dalrato.kgame.engine.asset.AssetRef.TextureRef
import org.dalrato.kgame.engine.asset.AssetRef.TilesetRef

// Collects the asset refs declared as properties on the receiver object via reflection
private inline fun <reified T : AssetRef<*, *>> Any.members(): List<T> {
    // Each member left after the name filter is called with only the receiver and cast to the
    // reified T. The cast is checked at runtime, so every member of the group must be a
    // parameterless property whose value is a T, or this throws.
    return this::class.members
        .filterIsInstance<KCallable<*>>()
        .filter { it.name !in listOf("equals", "hashCode", "toString") }
        .map { it.call(this) as T }
}

fun loadAll(assetManager: AssetManager) {
    // These loadSync calls come first, so these three refs are passed to the manager before any
    // ref is queued through load.
    assetManager.loadSync(Asset.Font.jbt26)
    assetManager.loadSync(Asset.Font.retron18)
    assetManager.loadSync(Asset.Texture.attackBall)

    Asset.Texture.members<TextureRef>().forEach { assetManager.load(it) }
    Asset.Tileset.members<TilesetRef>().forEach { assetManager.load(it) }
    Asset.UI.members<TextureRef>().forEach { assetManager.load(it) }
    // jbt26 and retron18 were already given to loadSync above and reach the manager a second time
    // here.
    Asset.Font.members<BitmapFontRef>().forEach { assetManager.load(it) }
    Asset.Icon.Modifier.members<IconRef>().forEach { assetManager.load(it) }
    // load also takes several refs in one call, as it does here and for the animation sets and
    // boots below.
    assetManager.load(Asset.Music.main, Asset.Music.menu)
    assetManager.load(Asset.Sound.attack1)
    assetManager.load(Asset.Sound.takeDamage)
    assetManager.load(Asset.Sound.explosion)
    assetManager.load(Asset.Sound.running)
    assetManager.load(Asset.Sound.zombieGroan)
    assetManager.load(Asset.Sound.dodge)
    assetManager.load(Asset.Sound.buttonClick)
    assetManager.load(Asset.Sound.hover)
    assetManager.load(Asset.AnimationSet.zombie, Asset.AnimationSet.adventurer)
    assetManager.load(Asset.Animation.explosion)
    assetManager.load(Asset.Animation.slowExplode)
    assetManager.load(Asset.Animation.poisonCloud)
    assetManager.load(Asset.Animation.fireAttack)
    assetManager.load(Asset.Animation.mouseClick)
    assetManager.load(Asset.Animation.splash)
    assetManager.load(Asset.Animation.worldPortal)
    assetManager.load(
        Asset.Icon.Boot.starter,
        Asset.Icon.Boot.smallIron,
        Asset.Icon.Boot.largeIron,
        Asset.Icon.Boot.ofSpeed
    )
    assetManager.load(Asset.Icon.Special.ring1)
    Asset.Icon.Weapon.members<IconRef>().forEach { assetManager.load(it) }
    assetManager.load(Asset.Icon.Boss.zombie)
    assetManager.load(Asset.Presentation.me)
    assetManager.load(Asset.Presentation.unity)

}

/*
 * Supplies loot-list factories for LootTable, which invokes one on every roll. Each invocation
 * builds a new boot equipment with randomly generated boot modifiers and a new coin. The boot gets
 * weight 0.2 and the coin 0.4, and both get rarity 0.1. simpleDropTable gives the boot a small
 * icon and a random modifier count, while bigTable gives it a large icon and always four
 * modifiers.
 */
package org.dalrato.kgame.engine.item

import com.badlogic.gdx.graphics.g2d.TextureRegion
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.modifier.RandomItemGenerator
import org.dalrato.kgame.engine.modifier.bootsModifier
import org.dalrato.kgame.engine.values.Asset
import kotlin.random.Random

/**
 * The modifier count is 1 or 2: nextFloat lies in [0, 1), so times 2 truncates to 0 or 1, and
 * adding 1 gives the final count.
 */
val simpleDropTable: () -> List<Loot<Item>> = {
    val boot = Equipment(
        gfx = globals.assetManager.get<TextureRegion>(
            Asset.Icon.Boot.smallIron
        ),
        slot = EquipmentSlot.BOOTS,
        modifiers = RandomItemGenerator(bootsModifier).generate(
            (Random.nextFloat() * 2).toInt() + 1
        ),
    )

    listOf(
        Loot(
            weight = .2f,
            rarity = .1f,
            item = boot
        ),
        Loot(
            weight = .4f,
            rarity = .1f,
            item = Coin()
        )
    )
}


/**
 * Same weight and rarity as simpleDropTable, but a large boot with a fixed four modifiers.
 */
val bigTable: () -> List<Loot<Item>> = {
    val boot = Equipment(
        gfx = globals.assetManager.get<TextureRegion>(
            Asset.Icon.Boot.largeIron
        ),
        slot = EquipmentSlot.BOOTS,
        modifiers = RandomItemGenerator(bootsModifier).generate(
            4
        ),
    )

    listOf(
        Loot(
            weight = .2f,
            rarity = .1f,
            item = boot
        ),
        Loot(
            weight = .4f,
            rarity = .1f,
            item = Coin()
        )
    )
}

/*
 * Loads the game's textures and sprite sheets into named fields when a TextureStore is built, then
 * registers some of them under string ids with tags for lookup. Kotlin runs the property
 * initializers in the order they are declared. That is why the tag catalog near the end can index
 * into tile lists declared above it, and why the id map comes after it. Sheets are cut into cells
 * given as integer pairs built with the private x infix. The catalog logs repeated names or
 * regions rather than failing, and getById resolves ids against its map, falling back to the leaf
 * entry.
 */
package org.dalrato.kgame.engine.storage

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.TextureRegion
import org.dalrato.kgame.engine.Globals
import org.dalrato.kgame.engine.Log
import org.dalrato.kgame.engine.util.allTextureFromRegion
import org.dalrato.kgame.engine.util.textureFromRegion
import org.dalrato.kgame.engine.util.texturesFromRegion
import org.dalrato.kgame.engine.util.tx
import org.dalrato.kgame.engine.values.Tag

/**
 * The legacy eager store, built on first use of globals.textureStore.
 */
val Globals.textureStore by lazy { TextureStore() }

/**
 * Every field is loaded in the constructor, so building one instance does all the file loading at
 * once; the lazy Globals property delays this until first access.
 */
@Suppress("PrivatePropertyName")
class TextureStore {

	val bleakGrass: List<TextureRegion> = allTextureFromRegion("graphics/sprite/grassTiles.png", 32, 32)
	val redBossTiles: List<TextureRegion> =
		allTextureFromRegion("graphics/texture/bleakaether/redBossTiles.png", 32, 32)
	val concreteTiles: List<TextureRegion> =
		allTextureFromRegion("graphics/texture/bleakaether/concretTiles.png", 32, 32)


	/**
	 * A single cell from a 32x32 grid, taken at pair 0 x 0.
	 */
	val circleShadow: TextureRegion = textureFromRegion("graphics/texture/bleakaether/shadows.png", 32, 32, 0 x 0)

	/**
	 * onEach returns the same list after setting Linear filtering on each region's backing
	 * Texture; the filter belongs to the Texture, so it also applies to any other region that
	 * shares that Texture object.
	 */
	val grassTiles = texturesFromRegion("graphics/texture/collectionTopDown/TX Tileset Grass.png", 32, 32,
		0 x 0,
		0 x 1,
		0 x 2,
		0 x 3,
		1 x 0,
		1 x 1,
		1 x 2,
		1 x 3,
		2 x 0,
		2 x 1,
		2 x 2,
		2 x 3,
		3 x 0,
		3 x 1,
		3 x 3,
		3 x 4
	).onEach { it.texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear) }

	val stoneTiles = texturesFromRegion("graphics/texture/collectionTopDown/TX Tileset Stone Ground.png", 32,
		32,
		1 x 1,
		2 x 1,
		3 x 1
	).onEach { it.texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear) }

	val desertTiles = texturesFromRegion("graphics/texture/cldemo/!CL_DEMO_32x32.png", 32, 32, 0 x 13)
		.onEach { it.texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear) }

	/**
	 * Private because it is only reached through the road0 to road7 catalog entries, which use
	 * indices 0 to 7 for the eight pairs listed here. Unlike grassTiles, no filter is set here
	 * even though the file path is the same.
	 */
	private val roadTiles = texturesFromRegion("graphics/texture/collectionTopDown/TX Tileset Grass.png", 32, 32,
		4 x 0,
		4 x 1,
		5 x 0,
		5 x 1,
		6 x 0,
		6 x 1,
		7 x 0,
		7 x 1
	)

	val wallTop =
		texturesFromRegion("graphics/texture/collectionTopDown/TX Tileset Wall.png", 32, 32, 1 x 2, 1 x 12, 1 x 13,
			1 x 14)
			.onEach { it.texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear) }

	val wallMid = texturesFromRegion("graphics/texture/collectionTopDown/TX Tileset Wall.png", 32, 32, 6 x 1, 6 x 2, 6 x 3, 6 x 4)
		.onEach { it.texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear) }

	val wallBottom = texturesFromRegion("graphics/texture/collectionTopDown/TX Tileset Wall.png", 32, 32, 7 x 1, 7 x 2, 7 x 3, 7 x 4)
		.onEach { it.texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear) }

	val sideWallLeft =
		texturesFromRegion("graphics/texture/collectionTopDown/TX Tileset Wall.png", 32, 32, 2 x 12, 3 x 12, 4 x 12)
			.onEach { it.texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear) }
	val sideWallRight =
		texturesFromRegion("graphics/texture/collectionTopDown/TX Tileset Wall.png", 32, 32, 2 x 13, 3 x 13, 4 x 13)
			.onEach { it.texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear) }

	/**
	 * The sizes passed here set the grid cell size for each sheet, 16x16 for these single sprites,
	 * while whiteRect uses 18x24.
	 */
	val coin: TextureRegion = textureFromRegion("graphics/texture/coin.png", 16, 16, 0 x 0)
	val shoe: TextureRegion = textureFromRegion("graphics/texture/Shoe.png", 16, 16, 0 x 0)
	val blackSquare: TextureRegion = textureFromRegion("graphics/texture/black_square.png", 16, 16, 0 x 0)
	val attackBall: TextureRegion = textureFromRegion("graphics/texture/attackBall.png", 16, 16, 0 x 0)
	val whiteRect: TextureRegion = textureFromRegion("graphics/texture/white_rect.png", 18, 24, 0 x 0)
		.apply { texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear) }
	val leaf: TextureRegion = textureFromRegion("graphics/sprite/colorless/leaf.png", 16, 16, 0 x 0)
	val arrow: TextureRegion = textureFromRegion("graphics/sprite/colorless/arrow.png", 16, 16, 0 x 0)

	val explosion: List<TextureRegion> = allTextureFromRegion("graphics/sprite/simpleExplosion.png", 32, 32)
	val poisonCloud: List<TextureRegion> = allTextureFromRegion("graphics/sprite/poisonCloud.png", 32, 32)
	val fireAttack: List<TextureRegion> = allTextureFromRegion("graphics/sprite/basic_fire_attack.png", 10, 10)

	val scorchMark: TextureRegion = textureFromRegion("graphics/sprite/scorchmark.png", 32, 32, 0 x 0)
	val bloodsplatter: TextureRegion = textureFromRegion("graphics/texture/bloodsplatter.png", 16, 16, 0 x 0)
	val zombieDebris: List<TextureRegion> = texturesFromRegion("graphics/sprite/Zombie.png", 32, 32,
		4 x 0,
		4 x 1,
		4 x 2,
		4 x 3,
		4 x 5,
		4 x 6,
		4 x 7,
		4 x 8
	)
	val worldPortal: List<TextureRegion> = allTextureFromRegion("graphics/sprite/worldPortal.png", 64, 64)
	val mouseClickSprite: List<TextureRegion> = allTextureFromRegion("graphics/sprite/mouseclick.png", 16, 16)
	val waterSplashSprite: List<TextureRegion> = allTextureFromRegion("graphics/sprite/colorless/splash.png", 16, 16)
	/**
	 * These are whole Texture objects, not regions, so callers cut frames from them themselves.
	 */
	val zombieSprite = Texture(Gdx.files.internal("graphics/sprite/Zombie.png"))
	val bringerOfDoomSprite = Texture(Gdx.files.internal("graphics/sprite/BringerOfDoomSprite.png"))
	val adventurerSprite = Texture(Gdx.files.internal("graphics/sprite/adventurer-v1.5-Sheet.png"))

	/**
	 * Uses libGDX's TextureRegion(texture, x, y, width, height) with pixel coordinates; treeMedium
	 * starts at x=160, just right of treeLarge's 160-pixel width, and its shadow uses the same
	 * rectangle on the shadow sheet.
	 */
	val treeLarge = TextureRegion("graphics/texture/collectionTopDown/TX Plant.png".tx(), 0, 0, 160, 160)
	val treeLargeShadow = TextureRegion("graphics/texture/collectionTopDown/TX Shadow Plant.png".tx(), 0, 0, 160, 160)
	val treeMedium = TextureRegion("graphics/texture/collectionTopDown/TX Plant.png".tx(), 160, 0, 96, 160)
	val treeMediumSadow = TextureRegion("graphics/texture/collectionTopDown/TX Shadow Plant.png".tx(), 160, 0, 96, 160)
	/**
	 * The three medium trees sit side by side in 128-pixel cells at x = 0, 128 and 256.
	 */
	val treeMedium2 = TextureRegion("graphics/texture/bleakaether/mediumtree.png".tx(), 0, 0, 128, 128)
	val treeMedium3 = TextureRegion("graphics/texture/bleakaether/mediumtree.png".tx(), 128, 0, 128, 128)
	val treeMedium4 = TextureRegion("graphics/texture/bleakaether/mediumtree.png".tx(), 256, 0, 128, 128)

	/**
	 * Cells are 24x26 and 20x14 pixels here, not square, so the grid sizes must match these sheets
	 * exactly.
	 */
	val blackRock = texturesFromRegion("graphics/texture/rocks/Black_block.png", 24, 26,
		0 x 0,
		0 x 1,
		1 x 0,
		1 x 1
	)
	val stepstone = texturesFromRegion("graphics/texture/rocks/Stepstone.png", 20, 14,
		0 x 0,
		1 x 0,
		2 x 0,
		3 x 0,
		4 x 0
	)
	val hexagons = texturesFromRegion("graphics/sprite/hexagon.png", 20, 22,
		0 x 0,
		0 x 1,
		0 x 2,
		0 x 5,
		0 x 8,
		0 x 11,
		0 x 12
	)
	val hexTiles = allTextureFromRegion("graphics/texture/bleakaether/hexTiles.png", 54, 62)

	val vsetgamesLogo = Texture(Gdx.files.internal("graphics/vsetgameslogo.png"))
		.apply { setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear) }

	/**
	 * Built after every list it indexes. concreteTiles must hold at least 16 regions, blackRock at
	 * least 4 and stepstone at least 5, or building the store throws IndexOutOfBoundsException.
	 * Entries with Tag.BROKEN mark damaged variants within the same ROAD group.
	 */
	val textureMeta = TextureMetaStore(
		TextureMeta("largeTree", treeLarge),
		TextureMeta("mediumTree", treeMedium),
        TextureMeta("mediumTree2", treeMedium2),
        TextureMeta("mediumTree3", treeMedium3),
        TextureMeta("mediumTree4", treeMedium4),
		TextureMeta("largeTreeShadow", treeLargeShadow, listOf(Tag.EFFECT)),
		TextureMeta("scorch", scorchMark),
		TextureMeta("blood", bloodsplatter),
		TextureMeta("leaf", leaf),
		TextureMeta("road0", roadTiles[0], listOf(Tag.ROAD, Tag.BACKGROUND)),
		TextureMeta("road1", roadTiles[1], listOf(Tag.ROAD, Tag.BACKGROUND)),
		TextureMeta("road2", roadTiles[2], listOf(Tag.ROAD, Tag.BACKGROUND)),
		TextureMeta("road3", roadTiles[3], listOf(Tag.ROAD, Tag.BACKGROUND)),
		TextureMeta("road4", roadTiles[4], listOf(Tag.ROAD, Tag.BACKGROUND)),
		TextureMeta("road5", roadTiles[5], listOf(Tag.ROAD, Tag.BACKGROUND)),
		TextureMeta("road6", roadTiles[6], listOf(Tag.ROAD, Tag.BACKGROUND, Tag.BROKEN)),
		TextureMeta("road7", roadTiles[7], listOf(Tag.ROAD, Tag.BACKGROUND, Tag.BROKEN)),
		TextureMeta("croad0", concreteTiles[0], listOf(Tag.ROAD, Tag.BACKGROUND)),
		TextureMeta("croad1", concreteTiles[1], listOf(Tag.ROAD, Tag.BACKGROUND)),
		TextureMeta("croad2", concreteTiles[2], listOf(Tag.ROAD, Tag.BACKGROUND)),
		TextureMeta("croad3", concreteTiles[3], listOf(Tag.ROAD, Tag.BACKGROUND)),
		TextureMeta("croad4", concreteTiles[4], listOf(Tag.ROAD, Tag.BACKGROUND, Tag.BROKEN)),
		TextureMeta("croad5", concreteTiles[5], listOf(Tag.ROAD, Tag.BACKGROUND, Tag.BROKEN)),
		TextureMeta("croad6", concreteTiles[6], listOf(Tag.ROAD, Tag.BACKGROUND, Tag.BROKEN)),
		TextureMeta("croad7", concreteTiles[7], listOf(Tag.ROAD, Tag.BACKGROUND, Tag.BROKEN)),

 		TextureMeta("croad8", concreteTiles[8], listOf(Tag.ROAD, Tag.BACKGROUND)),
        TextureMeta("croad9", concreteTiles[9], listOf(Tag.ROAD, Tag.BACKGROUND)),
        TextureMeta("croad10", concreteTiles[10], listOf(Tag.ROAD, Tag.BACKGROUND)),
        TextureMeta("croad11", concreteTiles[11], listOf(Tag.ROAD, Tag.BACKGROUND)),
        TextureMeta("croad12", concreteTiles[12], listOf(Tag.ROAD, Tag.BACKGROUND)),
        TextureMeta("croad13", concreteTiles[13], listOf(Tag.ROAD, Tag.BACKGROUND)),
        TextureMeta("croad14", concreteTiles[14], listOf(Tag.ROAD, Tag.BACKGROUND, Tag.BROKEN)),
        TextureMeta("croad15", concreteTiles[15], listOf(Tag.ROAD, Tag.BACKGROUND, Tag.BROKEN)),

        TextureMeta("rock0", blackRock[0], listOf(Tag.ROCK, Tag.DECORATION)),
        TextureMeta("rock1", blackRock[1], listOf(Tag.ROCK, Tag.DECORATION)),
        TextureMeta("rock2", blackRock[2], listOf(Tag.ROCK, Tag.DECORATION)),
        TextureMeta("rock3", blackRock[3], listOf(Tag.ROCK, Tag.DECORATION)),

        TextureMeta("stepstone0", stepstone[0], listOf(Tag.ROCK, Tag.DECORATION)),
        TextureMeta("stepstone1", stepstone[1], listOf(Tag.ROCK, Tag.DECORATION)),
        TextureMeta("stepstone2", stepstone[2], listOf(Tag.ROCK, Tag.DECORATION)),
        TextureMeta("stepstone3", stepstone[3], listOf(Tag.ROCK, Tag.DECORATION)),
        TextureMeta("stepstone4", stepstone[4], listOf(Tag.ROCK, Tag.DECORATION)),
	)
    /**
     * Id-to-meta map used by getById; it has to come after textureMeta, because an earlier
     * declaration would read it before it exists.
     */
    val textures = textureMeta.textureStore

	/**
	 * Packs two grid indices into a Pair for the region helpers; 4 x 1 is simply Pair(4, 1).
	 */
	private infix fun Int.x(index: Int) = Pair(this, index)

	/**
	 * Keeps the catalog list and checks it once, when it is built. Duplicates are only logged, so
	 * startup goes on with them present.
	 */
	class TextureMetaStore(vararg textureMetas: TextureMeta) {
		private val meta: List<TextureMeta> = textureMetas.toList()

		init {
			// A repeated name is an error because associateBy below keeps only the last entry for
			// each key, and the earlier one can then never be looked up.
			meta.duplicates { it.name }.let {
				if (it.isNotEmpty()) {
					Log.error("TextureMetaStore ${it.size} duplicate keys detected: $it")
				}
			}
			// Regions are compared by their equals, so one region object registered under two
			// names is reported here, but only as a warning.
			meta.duplicates { it.texture }.let {
				if (it.isNotEmpty()) {
					Log.warn("TextureMetaStore ${it.size} duplicate textures detected!")
				}
			}
		}

		// Returns every occurrence after the first, so a value seen three times appears twice. For
		// names [a, b, a, a], all ends as [a, b] and dupes as [a, a], and the log reports 2. The
		// contains check makes this quadratic in the list size.
		private fun <T> List<TextureMeta>.duplicates(prop: (TextureMeta) -> T): List<T> {
			val all = mutableListOf<T>()
			val dupes = mutableListOf<T>()
			map(prop).forEach {
				if (all.contains(it)) dupes.add(it)
				else all.add(it)
			}
			return dupes
		}

		// Declared after the init block, so it is filled only once the duplicate checks have run.
		val textureStore: Map<String, TextureMeta> = meta.associateBy { it.name }
	}

	/**
	 * Tags default to an empty list, so untagged entries such as trees and scorch carry no
	 * category.
	 */
	data class TextureMeta(
		val name: String,
		val texture: TextureRegion,
		val tags: List<Tag> = listOf()
	) {
		/**
		 * Computed once from the region at construction. It is not a constructor parameter, so it
		 * plays no part in the data class equals or copy. For treeMedium it is (96, 160).
		 */
		val textureSize = Pair(texture.regionWidth, texture.regionHeight)
	}

	/**
	 * An unknown id is logged and answered with the leaf entry, so callers always get a
	 * TextureMeta. The !! throws only if "leaf" is ever removed from the catalog.
	 */
	fun getById(id: String): TextureMeta =
		textures[id] ?: run {
			Log.error("No texture of id=$id found")
			textures["leaf"]!!
		}

}

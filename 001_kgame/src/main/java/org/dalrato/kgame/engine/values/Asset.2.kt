/*
 * Declares the game's asset catalogue as nested singleton objects, each grouping typed references
 * that pair a resource-root constant from GameInfo with a relative path. loadAll walks this
 * catalogue and hands references to an AssetManager: three through loadSync first, the rest
 * through load. Some groups are gathered by the reflective members helper and others are named by
 * hand. Adding a property to a reflectively scanned group makes it load without touching loadAll,
 * while a group named by hand needs a matching line there.
 */
package org.dalrato.kgame.engine.values

import kotlin.reflect.KCallable
import org.dalrato.kgame.engine.asset.AssetManager
import org.dalrato.kgame.engine.asset.AssetRef
import org.dalrato.kgame.engine.asset.AssetRef.AnimationRef
import org.dalrato.kgame.engine.asset.AssetRef.AnimationSetRef
import org.dalrato.kgame.engine.asset.AssetRef.BitmapFontRef
import org.dalrato.kgame.engine.asset.AssetRef.IconRef
import org.dalrato.kgame.engine.asset.AssetRef.MusicRef
import org.dalrato.kgame.engine.asset.AssetRef.SoundRef
import org.dalrato.kgame.engine.asset.AssetRef.TextureRef
import org.dalrato.kgame.engine.asset.AssetRef.TilesetRef

/**
 * Paths are formed as a GameInfo root constant plus a suffix that carries its own leading slash,
 * e.g. RES_TEXTURES + "/iceSheet.png", so a root ending in a slash would yield a double slash.
 */
object Asset {

    /**
     * loadAll scans this object reflectively as TextureRef, so every property added here must be a
     * TextureRef or the checked cast inside members throws during loadAll.
     */
    object Texture {

        val attackBall = TextureRef(GameInfo.RES_TEXTURES + "/placeholder-attack.png")

        val iceTiles = TextureRef(GameInfo.RES_TEXTURES + "/iceSheet.png")
        val grassTiles = TextureRef(GameInfo.RES_TEXTURES + "/world.png")

        val bridgeV01 = TextureRef(GameInfo.RES_TEXTURES + "/bridgeMiddle01.png")
        val bridgeV02 = TextureRef(GameInfo.RES_TEXTURES + "/bridgeBack01.png")

        val treeSquareWide01 = TextureRef(GameInfo.RES_TEXTURES + "/treeSquareWide01.png")

        val allTrees01 = TextureRef(GameInfo.RES_TEXTURES + "/allTrees01.png")
        val allTrees02 = TextureRef(GameInfo.RES_TEXTURES + "/allTrees02.png")

        val allMushrooms01 = TextureRef(GameInfo.RES_TEXTURES + "/allMushrooms01.png")

        val stone01 = TextureRef(GameInfo.RES_TEXTURES + "/Stone01.png")
    }

    /**
     * Each TilesetRef takes a list of image paths: sandTileset lists nine separate sheets in
     * numeric order, while the other two wrap a single sheet in a one-element list. This group is
     * also scanned reflectively, as TilesetRef.
     */
    object Tileset {
        val sandTileset = TilesetRef(listOf(
            GameInfo.RES_TEXTURES + "/tilesets/sand1.png",
            GameInfo.RES_TEXTURES + "/tilesets/sand2.png",
            GameInfo.RES_TEXTURES + "/tilesets/sand3.png",
            GameInfo.RES_TEXTURES + "/tilesets/sand4.png",
            GameInfo.RES_TEXTURES + "/tilesets/sand5.png",
            GameInfo.RES_TEXTURES + "/tilesets/sand6.png",
            GameInfo.RES_TEXTURES + "/tilesets/sand7.png",
            GameInfo.RES_TEXTURES + "/tilesets/sand8.png",
            GameInfo.RES_TEXTURES + "/tilesets/sand9.png"
        ))

        val fourColorWorldTileset = TilesetRef(listOf(
            GameInfo.RES_TEXTURES + "/tilesets/fourColorWorldTileset.png"
        ))

        val allBasicTilesHighQuality = TilesetRef(listOf(
            GameInfo.RES_TEXTURES + "/tilesets/allBasicTilesHighQuality.png"
        ))
    }

    /**
     * Also scanned as TextureRef, so this group may hold only TextureRef properties, even though
     * some images here are .jpg rather than .png.
     */
    object UI {
        val blackSquareTexture = TextureRef(GameInfo.RES_TEXTURES + "/blackSquare.png")
        val whiteBackground = TextureRef(GameInfo.RES_TEXTURES + "/ui/whiteBackground.jpg")

        val whiteSquare = TextureRef(GameInfo.RES_TEXTURES + "/ui/whiteSquareTexture.jpg")

        val grid = TextureRef(GameInfo.RES_TEXTURES + "/ui/grid.png")

        val placeholder = TextureRef(GameInfo.RES_TEXTURES + "/placeholder.png")

        val healthBarRed = TextureRef(GameInfo.RES_TEXTURES + "/hb01_red.png")
        val healthBarGreen = TextureRef(GameInfo.RES_TEXTURES + "/hb01_green.png")
        val healthBarEmpty = TextureRef(GameInfo.RES_TEXTURES + "/hb01_empty.png")

        val doorClosed = TextureRef(GameInfo.RES_TEXTURES + "/closedDoor.png")
        val doorOpen = TextureRef(GameInfo.RES_TEXTURES + "/openDoor.png")
    }

    /**
     * Not scanned: loadAll names both tracks in one load call, so a new track needs its own
     * argument there.
     */
    object Music {

        val main = MusicRef(GameInfo.RES_MUSIC + "/mainMusic.mp3")
        val menu = MusicRef(GameInfo.RES_MUSIC + "/titleScreenMusic.mp3")
    }

    /**
     * Every sound is queued by its own explicit line in loadAll, and a property added here is not
     * picked up automatically.
     */
    object Sound {
        val zombieGroan = SoundRef(GameInfo.RES_SOUNDS + "/zombie-growl.wav")

        val explosion = SoundRef(GameInfo.RES_SOUNDS + "/explosion.wav")

        val attack1 = SoundRef(GameInfo.RES_SOUNDS + "/attack1.wav")

        val dodge = SoundRef(GameInfo.RES_SOUNDS + "/dodge.wav")

        val takeDamage = SoundRef(GameInfo.RES_SOUNDS + "/take_damage.wav")

        val running = SoundRef(GameInfo.RES_SOUNDS + "/running.wav")

        val buttonClick = SoundRef(GameInfo.RES_SOUNDS + "/click007.wav")

        val hover = SoundRef(GameInfo.RES_SOUNDS + "/hover.wav")

    }

    /**
     * Unlike Animation, these references point at directory paths under RES_ANIMATIONS with no
     * file extension rather than at single .gif files.
     */
    object AnimationSet {
        val zombie = AnimationSetRef(GameInfo.RES_ANIMATIONS + "/zombie")
        val adventurer = AnimationSetRef(GameInfo.RES_ANIMATIONS + "/Adventurer")
    }

    /**
     * Each ref is one .gif file, and loadAll queues all seven one by one.
     */
    object Animation {

        val explosion = AnimationRef(GameInfo.RES_ANIMATIONS + "/explosionAnimation.gif")
        val slowExplode = AnimationRef(GameInfo.RES_ANIMATIONS + "/slowExplosionAnim.gif")
        val poisonCloud = AnimationRef(GameInfo.RES_ANIMATIONS + "/poisonCloudAnimation.gif")

        val fireAttack = AnimationRef(GameInfo.RES_ANIMATIONS + "/fireAttackAnimation.gif")

        val mouseClick = AnimationRef(GameInfo.RES_ANIMATIONS + "/clickPosAnim.gif")

        val splash = AnimationRef(GameInfo.RES_ANIMATIONS + "/splash.gif")

        val worldPortal = AnimationRef(GameInfo.RES_ANIMATIONS + "/portal.gif")

    }

    /**
     * Only the innermost objects hold refs. Nested objects are not members of their parent's
     * class, so members() called on Weapon would not reach Melee, Ranged or Magic.
     */
    object Icon {
        object Boss {
            val zombie = IconRef(GameInfo.RES_ICONS + "/0101.png")
        }

        object Weapon {
            object Melee {
                val basic = IconRef(GameInfo.RES_ICONS + "/0401.png")
                val sword = IconRef(GameInfo.RES_ICONS + "/0501.png")
                val bigSword = IconRef(GameInfo.RES_ICONS + "/0601.png")
                val deadly = IconRef(GameInfo.RES_ICONS + "/0701.png")
            }

            object Ranged {
                val basic = IconRef(GameInfo.RES_ICONS + "/0402.png")
                val twoShots = IconRef(GameInfo.RES_ICONS + "/0502.png")
            }

            object Magic {
                val basic = IconRef(GameInfo.RES_ICONS + "/0403.png")
            }
        }

        object Armour {
            object Chest {
                val leather = IconRef(GameInfo.RES_ICONS + "/0201.png")
            }
        }

        object Boot {
            val starter = IconRef(GameInfo.RES_ICONS + "/0202.png")
            val smallIron = IconRef(GameInfo.RES_ICONS + "/0302.png")
            val largeIron = IconRef(GameInfo.RES_ICONS + "/0402.png")
            val ofSpeed = IconRef(GameInfo.RES_ICONS + "/0501.png")
        }

        object Modifier

        object Special {
            val weapon1 = IconRef(GameInfo.RES_ICONS + "/1666.png")
            val weapon2 = IconRef(GameInfo.RES_ICONS + "/1302.png")
            val weapon3 = IconRef(GameInfo.RES_ICONS + "/1601.png")
            val weapon4 = IconRef(GameInfo.RES_ICONS + "/1301.png")

            val ring1 = IconRef(GameInfo.RES_ICONS + "/0301.png")
        }
    }

    /**
     * Scanned as BitmapFontRef. The optional second constructor argument is given for jbt26 and
     * retron18 and left at its default for roboto.
     */
    object Font {
        val roboto = BitmapFontRef(GameInfo.RES_FONTS + "/Roboto-Regular.ttf")
        val jbt26 = BitmapFontRef(GameInfo.RES_FONTS + "/m6x11plus.ttf", 26)
        val retron18 = BitmapFontRef(GameInfo.RES_FONTS + "/Retron2000.ttf", 18)
    }

    /**
     * These plain TextureRefs sit outside Texture, so the reflective Texture scan does not reach
     * them, and loadAll queues me and unity by name.
     */
    object Presentation {
        val ct2023Logo = TextureRef(GameInfo.RES_TEXTURES + "/presentation/ct2023-logo.png")
        val me = TextureRef(GameInfo.RES_TEXTURES + "/presentation/me.png")
        val unity = TextureRef(GameInfo.RES_TEXTURES + "/presentation/unity.png")
    }
}

/**
 * Queues the catalogue on the given manager. jbt26, retron18 and attackBall go through loadSync
 * before any other request, and every later call uses load with one ref or several refs per call.
 * The reflective scans rely on members, which uses full Kotlin reflection and so needs
 * kotlin-reflect on the runtime classpath.
 */
fun loadAll(assetManager: AssetManager) {
    assetManager.loadSync(Asset.Font.jbt26)
    assetManager.loadSync(Asset.Font.retron18)
    assetManager.loadSync(Asset.Texture.attackBall)

    // Gathers every TextureRef property of Texture, including attackBall, and queues each one. A
    // property of any other type would make the cast in members throw here.
    Asset.Texture.members<TextureRef>().forEach { assetManager.load(it) }
    Asset.Tileset.members<TilesetRef>().forEach { assetManager.load(it) }
    Asset.UI.members<TextureRef>().forEach { assetManager.load(it) }
    Asset.Font.members<BitmapFontRef>().forEach { assetManager.load(it) }
    Asset.Icon.Modifier.members<IconRef>().forEach { assetManager.load(it) }
    // From here on, the groups are not scanned, so each ref must be named explicitly.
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
    // All four boot icons are requested in a single load call.
    assetManager.load(
        Asset.Icon.Boot.starter,
        Asset.Icon.Boot.smallIron,
        Asset.Icon.Boot.largeIron,
        Asset.Icon.Boot.ofSpeed
    )
    assetManager.load(Asset.Icon.Special.ring1)
    // Each weapon object is scanned on its own, since members only sees properties declared
    // directly on the object it is called on.
    Asset.Icon.Weapon.Melee.members<IconRef>().forEach { assetManager.load(it) }
    Asset.Icon.Weapon.Ranged.members<IconRef>().forEach { assetManager.load(it) }
    Asset.Icon.Weapon.Magic.members<IconRef>().forEach { assetManager.load(it) }
    assetManager.load(Asset.Icon.Boss.zombie)
    assetManager.load(Asset.Presentation.me)
    assetManager.load(Asset.Presentation.unity)

}

// Reads every asset reference declared as a property of this object via reflection.
private inline fun <reified T : AssetRef<*, *>> Any.members(): List<T> =
    this::class.members
        .filterIsInstance<KCallable<*>>()
        .filter { it.name !in listOf("equals", "hashCode", "toString") }
        .map { it.call(this) as T }

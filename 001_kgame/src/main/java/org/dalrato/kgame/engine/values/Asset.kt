/*
 * Gathers the game's asset references into nested singleton objects, one per kind: animation sets,
 * single animations, music, sounds, fonts, tilesets, icons, UI parts, textures and presentation
 * images. Each field builds an AssetRef subtype from a file path plus size, frame or crop data.
 * Kotlin creates each nested object's fields once, when that object is first accessed. Other code
 * then reaches an asset by name, for example Asset.Sound.dodge. Several fields read the same image
 * file, so changing that file's layout affects every field that points into it.
 */
package org.dalrato.kgame.engine.values

import org.dalrato.kgame.engine.asset.AnimationData
import org.dalrato.kgame.engine.asset.AssetRef
import org.dalrato.kgame.engine.asset.TxSize
import org.dalrato.kgame.engine.asset.TxSize.Companion.s128
import org.dalrato.kgame.engine.asset.TxSize.Companion.s16
import org.dalrato.kgame.engine.asset.TxSize.Companion.s32

/**
 * Holds no state of its own. It only namespaces the nested objects, and each of those initialises
 * its fields on its own first access.
 */
object Asset {

    /**
     * Each sheet here supplies six named AnimationData entries from one image file. Only idle and
     * moving pass repeating = true; the other four take whatever default AnimationData declares
     * for that parameter.
     */
    object AnimationSet {
        /**
         * The frames are 50 by 37, not square. The rows are listed out of order: attack reads row
         * 7 while dodge reads row 3.
         */
        val adventurer = AssetRef.AnimationSetRef(
            path = "graphics/sprite/adventurer-v1.5-Sheet.png",
            size = 50 to 37,
            idle = AnimationData(frames = 1 to 4, textureId = 0, duration = 1f, repeating = true),
            moving = AnimationData(frames = 2 to 7, textureId = 1, duration = 1f, repeating = true),
            attack = AnimationData(frames = 4 to 7, textureId = 7, duration = 1f),
            dodge = AnimationData(frames = 3 to 7, textureId = 3, duration = 0.7f),
            death = AnimationData(frames = 1 to 6, textureId = 4, duration = 0.3f),
            stagger = AnimationData(frames = 2 to 7, textureId = 2, duration = 0.3f),
        )
        /**
         * dodge and death are identical here: the same frames 1 to 8, row 4 and speed 0.3f. A
         * zombie's dodge and death therefore look the same, and editing one does not change the
         * other.
         */
        val zombie = AssetRef.AnimationSetRef(
            path = "graphics/sprite/Zombie.png",
            size = 32 to 32,
            idle = AnimationData(frames = 1 to 8, textureId = 0, duration = 1f, repeating = true),
            moving = AnimationData(frames = 1 to 8, textureId = 2, duration = 1f, repeating = true),
            attack = AnimationData(frames = 2 to 5, textureId = 1, duration = 0.5f),
            dodge = AnimationData(frames = 1 to 8, textureId = 4, duration = 0.3f),
            death = AnimationData(frames = 1 to 8, textureId = 4, duration = 0.3f),
            stagger = AnimationData(frames = 1 to 8, textureId = 5, duration = 0.3f),
        )
    }


    /**
     * Each AnimationRef here holds only a sheet path, a frame size and a speed value, with none of
     * the per-row frame ranges that the AnimationData entries above carry.
     */
    object Animation {
        /**
         * explosion and slowExplode read the same sheet with the same 32 by 32 frame size and
         * differ only in speed, 0.03f against 0.04f. A change to that sheet's layout must be made
         * in both entries.
         */
        val explosion = AssetRef.AnimationRef(
            path = "graphics/sprite/simpleExplosion.png",
            size = 32 to 32,
            speed = 0.03f,
        )
        val slowExplode = AssetRef.AnimationRef(
            path = "graphics/sprite/simpleExplosion.png",
            size = 32 to 32,
            speed = 0.04f,
        )
        /**
         * poisonCloud has speed 0.1f, the largest value in this object; the other entries range
         * from 0.03f to 0.08f.
         */
        val poisonCloud = AssetRef.AnimationRef(
            path = "graphics/sprite/poisonCloud.png",
            size = 32 to 32,
            speed = 0.1f,
        )
        /**
         * fireAttack uses a 10 by 10 frame size, unlike the 16, 32 and 64 sizes of its neighbours,
         * so these numbers must match its own image rather than a shared convention.
         */
        val fireAttack = AssetRef.AnimationRef(
            path = "graphics/sprite/basic_fire_attack.png",
            size = 10 to 10,
            speed = 0.08f,
        )
        val mouseClick = AssetRef.AnimationRef(
            path = "graphics/sprite/mouseclick.png",
            size = 16 to 16,
            speed = 0.03f,
        )
        val splash = AssetRef.AnimationRef(
            path = "graphics/sprite/colorless/splash.png",
            size = 16 to 16,
            speed = 0.03f,
        )
        val worldPortal = AssetRef.AnimationRef(
            path = "graphics/sprite/worldPortal.png",
            size = 64 to 64,
            speed = 0.08f,
        )
    }

    /**
     * MusicRef takes only a path here, so any other setting for these tracks is left to the code
     * that uses the refs.
     */
    object Music {
        val main = AssetRef.MusicRef("music/WBA Free Track - Substance D.mp3")
        val menu = AssetRef.MusicRef("music/WBA Free Track - Fantasy.mp3")
    }

    /**
     * Effects and interface sounds share one object; the SFX and UI split exists only in the
     * comments. Every path ends in .mp3 except running, which is a .wav, so whatever plays these
     * refs must accept both formats.
     */
    object Sound {
        // SFX
        val attack1 = AssetRef.SoundRef("sound/attack/221540__sfxartist1__melee-attack-2-trim.mp3")
        val takeDamage = AssetRef.SoundRef("sound/effect/578788__sfxartist2__grunt-loud.mp3")
        val explosion = AssetRef.SoundRef("sound/effect/587196_sfxartist3_explosion-06-mono.mp3")
        val running = AssetRef.SoundRef("sound/running/430708__sfxartist4__running.wav")
        val zombieGroan = AssetRef.SoundRef("sound/effect/463721_sfxartist5_burp-monster-zombie-groan-moan-loud.mp3")
        val dodge = AssetRef.SoundRef("sound/effect/430076_sfxartist6_whoosh.mp3")

        // UI
        val buttonClick = AssetRef.SoundRef("sound/ui/button_click2_l.mp3")
        val hover = AssetRef.SoundRef("sound/ui/ui_tap-variant-01.mp3")

    }

    /**
     * Each entry pairs a font file with a second argument, and the same file appears several
     * times, once per value. In every jb and retron entry the number in the field name equals that
     * second argument: jbt110 passes 110 and retron46 passes 46. Keep the name and the argument in
     * step when changing either.
     */
    object Font {
        /**
         * The jbt, jbb and jbr prefixes read the Thin, Bold and Regular files respectively.
         */
        val jbt110 = AssetRef.BitmapFontRef("font/JetBrainsMono/JetBrainsMono-Thin.ttf", 110)
        val jbt80 = AssetRef.BitmapFontRef("font/JetBrainsMono/JetBrainsMono-Thin.ttf", 80)

        val jbt12 = AssetRef.BitmapFontRef("font/JetBrainsMono/JetBrainsMono-Thin.ttf", 12)

        val jbt16 = AssetRef.BitmapFontRef("font/JetBrainsMono/JetBrainsMono-Thin.ttf", 16)
        val jbt26 = AssetRef.BitmapFontRef("font/JetBrainsMono/JetBrainsMono-Thin.ttf", 26)

        val jbb18 = AssetRef.BitmapFontRef("font/JetBrainsMono/JetBrainsMono-Bold.ttf", 18)
        val jbb20 = AssetRef.BitmapFontRef("font/JetBrainsMono/JetBrainsMono-Bold.ttf", 20)
        val jbb24 = AssetRef.BitmapFontRef("font/JetBrainsMono/JetBrainsMono-Bold.ttf", 24)
        val jbb32 = AssetRef.BitmapFontRef("font/JetBrainsMono/JetBrainsMono-Bold.ttf", 32)

        /**
         * jbr16, jbr20, bekkSmall, retron14, retron16 and retron18 pass a third argument of 2.
         * Every other entry omits it and gets BitmapFontRef's default for that parameter.
         */
        val jbr16 = AssetRef.BitmapFontRef("font/JetBrainsMono/JetBrainsMono-Regular.ttf", 16, 2)
        val jbr18 = AssetRef.BitmapFontRef("font/JetBrainsMono/JetBrainsMono-Regular.ttf", 18)
        val jbr20 = AssetRef.BitmapFontRef("font/JetBrainsMono/JetBrainsMono-Regular.ttf", 20, 2)
        val jbr24 = AssetRef.BitmapFontRef("font/JetBrainsMono/JetBrainsMono-Regular.ttf", 24)
        val jbr48 = AssetRef.BitmapFontRef("font/JetBrainsMono/JetBrainsMono-Regular.ttf", 48)


        /**
         * The bekk entries all read one file with values 100, 60, 46 and 24. Their names carry no
         * number, so the argument is the only record of each value.
         */
        val bekkLarge = AssetRef.BitmapFontRef("font/presentation/DINOT.ttf", 100)
        val bekkMediumLarge = AssetRef.BitmapFontRef("font/presentation/DINOT.ttf", 60)
        val bekkMedium = AssetRef.BitmapFontRef("font/presentation/DINOT.ttf", 46)
        val bekkSmall = AssetRef.BitmapFontRef("font/presentation/DINOT.ttf", 24, 2)

        val retron14 = AssetRef.BitmapFontRef("font/Retron2000.ttf", 14, 2)
        val retron16 = AssetRef.BitmapFontRef("font/Retron2000.ttf", 16, 2)
        val retron18 = AssetRef.BitmapFontRef("font/Retron2000.ttf", 18, 2)
        val retron24 = AssetRef.BitmapFontRef("font/Retron2000.ttf", 24)
        val retron46 = AssetRef.BitmapFontRef("font/Retron2000.ttf", 46)
    }

    /**
     * Each TilesetRef takes a path and a tile size. grass, stone and desert add a third list
     * argument; the others leave it out.
     */
    object Tileset {
        val bleakGrass = AssetRef.TilesetRef(
            "graphics/sprite/grassTiles.png", 32 to 32
        )
        val redBossTiles = AssetRef.TilesetRef(
            "graphics/texture/bleakaether/redBossTiles.png", 32 to 32
        )
        /**
         * (0..31).toList() yields the 32 ints 0 through 31, whereas stone and desert each pass a
         * one-element list, 9 and 13.
         */
        val grass = AssetRef.TilesetRef(
            "graphics/texture/collectionTopDown/TX Tileset Grass.png", 32 to 32, (0..31).toList()
        )
        val stone = AssetRef.TilesetRef(
            "graphics/texture/collectionTopDown/TX Tileset Stone Ground.png", 32 to 32, listOf(9),
        )
        val desert = AssetRef.TilesetRef(
            "graphics/texture/cldemo/!CL_DEMO_32x32.png", 32 to 32, listOf(13),
        )
        /**
         * hexTiles has the only non-square tile size here, 54 by 62; every other tileset uses 32
         * by 32.
         */
        val hexTiles = AssetRef.TilesetRef(
            "graphics/texture/bleakaether/hexTiles.png", 54 to 62,
        )
    }

    /**
     * Most icons are cells of one shared iconset image, cut with TxSize.Grid and the s32 constant.
     * Within Boot every entry keeps the first Grid argument at 78, and within Weapon at 42, so
     * entries in a group differ only in their second argument.
     */
    object Icon {
        object Boot { val starter = AssetRef.IconRef("graphics/texture/icons-artist/iconset.png", TxSize.Grid(78,  1,  s32))
            val smallIron = AssetRef.IconRef("graphics/texture/icons-artist/iconset.png", TxSize.Grid(78,  0,  s32))
            val largeIron = AssetRef.IconRef("graphics/texture/icons-artist/iconset.png", TxSize.Grid(78,  3,  s32))
            val ofSpeed = AssetRef.IconRef("graphics/texture/icons-artist/iconset.png", TxSize.Grid(78, 9, s32))}
        /**
         * weapon05, weapon07, weapon10 and weapon13 repeat their second Grid argument in the field
         * name, but weapon01 passes 0.
         */
        object Weapon { val weapon01 = AssetRef.IconRef("graphics/texture/icons-artist/iconset.png", TxSize.Grid(42,  0,  s32))
            val weapon05 = AssetRef.IconRef("graphics/texture/icons-artist/iconset.png", TxSize.Grid(42,  5,  s32))
            val weapon07 = AssetRef.IconRef("graphics/texture/icons-artist/iconset.png", TxSize.Grid(42,  7,  s32))
            val weapon10 = AssetRef.IconRef("graphics/texture/icons-artist/iconset.png", TxSize.Grid(42, 10,  s32))
            val weapon13 = AssetRef.IconRef("graphics/texture/icons-artist/iconset.png", TxSize.Grid(42, 13,  s32)) }
        object Special { val ring1 = AssetRef.IconRef("graphics/texture/icons-artist/iconset.png", TxSize.Grid(89, 0, s32)) }

        /**
         * Boss.zombie is the only icon cut with TxSize.Position and s16. It reads Zombie.png,
         * which AnimationSet.zombie and the zombieDebris textures also read, so a change to that
         * image's layout affects all of them.
         */
        object Boss { val zombie = AssetRef.IconRef("graphics/sprite/Zombie.png", TxSize.Position(15, 2, s16)) }
        /**
         * Unlike Boot and Weapon, these entries vary both Grid arguments: (2, 11), (4, 11) and (3,
         * 12).
         */
        object Modifier { val beef = AssetRef.IconRef("graphics/texture/icons-artist/iconset.png", TxSize.Grid(2, 11, s32))
            val speedy = AssetRef.IconRef("graphics/texture/icons-artist/iconset.png", TxSize.Grid(4, 11, s32))
            val makeItRain = AssetRef.IconRef("graphics/texture/icons-artist/iconset.png", TxSize.Grid(3, 12, s32)) }

    }

    /**
     * Button and checkbox states each come from a single file. The first Grid argument steps 0, 1,
     * 2, and up to 3 for the checkbox, while the second stays 0 and the size is shared. The order
     * of states in this code must therefore match their order in the image.
     */
    object UI {
        val buttonDefault = AssetRef.TextureRef("graphics/ui/menu_button.png", TxSize.Grid(0, 0, 75 to 21))
        val buttonHover = AssetRef.TextureRef("graphics/ui/menu_button.png", TxSize.Grid(1, 0, 75 to 21))
        val buttonPressed = AssetRef.TextureRef("graphics/ui/menu_button.png", TxSize.Grid(2, 0, 75 to 21))
        val checkboxUnchecked = AssetRef.TextureRef("graphics/ui/checkbox.png", TxSize.Grid(0, 0, 15 to 14))
        val checkboxUncheckedHover = AssetRef.TextureRef("graphics/ui/checkbox.png", TxSize.Grid(1, 0, 15 to 14))
        val checkboxChecked = AssetRef.TextureRef("graphics/ui/checkbox.png", TxSize.Grid(2, 0, 15 to 14))
        val checkboxCheckedHovered = AssetRef.TextureRef("graphics/ui/checkbox.png", TxSize.Grid(3, 0, 15 to 14))

        /**
         * The slider parts use TxSize.Position instead of Grid. The two bars share first argument
         * 1 and size 73 by 4, and differ only in the second argument, 12 against 18.
         */
        val sliderBar = AssetRef.TextureRef("graphics/ui/slider.png", TxSize.Position(1, 12, 73 to 4))
        val sliderBarDark = AssetRef.TextureRef("graphics/ui/slider.png", TxSize.Position(1, 18, 73 to 4))
        /**
         * The two handles share the size 9 by 10 and second argument 1. sliderHandleHovered has
         * first argument 1 and sliderHandle has 11.
         */
        val sliderHandleHovered = AssetRef.TextureRef("graphics/ui/slider.png", TxSize.Position(1, 1, 9 to 10))
        val sliderHandle = AssetRef.TextureRef("graphics/ui/slider.png", TxSize.Position(11, 1, 9 to 10))
    }

    /**
     * Only the walkway, tree and rock entries pass a tag list; every other TextureRef here omits
     * that argument.
     */
    object Texture {
        val leaf = AssetRef.TextureRef("graphics/sprite/colorless/leaf.png", TxSize.Grid(0, 0, s16))

        /**
         * concreteWalkway00 to 07 use first Grid argument 0 with second 0 to 7, and 08 to 14 use
         * first argument 1 with second 0 to 6. The two-digit suffix is therefore a running count,
         * not a grid position. All fifteen carry ROAD and BACKGROUND, and BROKEN is added only to
         * 04 to 07 and to 13 and 14.
         */
        val concreteWalkway00 = AssetRef.TextureRef("graphics/texture/bleakaether/concreteTiles.png", TxSize.Grid(0, 0, s32), listOf(Tag.ROAD, Tag.BACKGROUND))
        val concreteWalkway01 = AssetRef.TextureRef("graphics/texture/bleakaether/concreteTiles.png", TxSize.Grid(0, 1, s32), listOf(Tag.ROAD, Tag.BACKGROUND))
        val concreteWalkway02 = AssetRef.TextureRef("graphics/texture/bleakaether/concreteTiles.png", TxSize.Grid(0, 2, s32), listOf(Tag.ROAD, Tag.BACKGROUND))
        val concreteWalkway03 = AssetRef.TextureRef("graphics/texture/bleakaether/concreteTiles.png", TxSize.Grid(0, 3, s32), listOf(Tag.ROAD, Tag.BACKGROUND))
        val concreteWalkway04 = AssetRef.TextureRef("graphics/texture/bleakaether/concreteTiles.png", TxSize.Grid(0, 4, s32), listOf(Tag.ROAD, Tag.BACKGROUND, Tag.BROKEN))
        val concreteWalkway05 = AssetRef.TextureRef("graphics/texture/bleakaether/concreteTiles.png", TxSize.Grid(0, 5, s32), listOf(Tag.ROAD, Tag.BACKGROUND, Tag.BROKEN))
        val concreteWalkway06 = AssetRef.TextureRef("graphics/texture/bleakaether/concreteTiles.png", TxSize.Grid(0, 6, s32), listOf(Tag.ROAD, Tag.BACKGROUND, Tag.BROKEN))
        val concreteWalkway07 = AssetRef.TextureRef("graphics/texture/bleakaether/concreteTiles.png", TxSize.Grid(0, 7, s32), listOf(Tag.ROAD, Tag.BACKGROUND, Tag.BROKEN))
        val concreteWalkway08 = AssetRef.TextureRef("graphics/texture/bleakaether/concreteTiles.png", TxSize.Grid(1, 0, s32), listOf(Tag.ROAD, Tag.BACKGROUND))
        val concreteWalkway09 = AssetRef.TextureRef("graphics/texture/bleakaether/concreteTiles.png", TxSize.Grid(1, 1, s32), listOf(Tag.ROAD, Tag.BACKGROUND))
        val concreteWalkway10 = AssetRef.TextureRef("graphics/texture/bleakaether/concreteTiles.png", TxSize.Grid(1, 2, s32), listOf(Tag.ROAD, Tag.BACKGROUND))
        val concreteWalkway11 = AssetRef.TextureRef("graphics/texture/bleakaether/concreteTiles.png", TxSize.Grid(1, 3, s32), listOf(Tag.ROAD, Tag.BACKGROUND))
        val concreteWalkway12 = AssetRef.TextureRef("graphics/texture/bleakaether/concreteTiles.png", TxSize.Grid(1, 4, s32), listOf(Tag.ROAD, Tag.BACKGROUND))
        val concreteWalkway13 = AssetRef.TextureRef("graphics/texture/bleakaether/concreteTiles.png", TxSize.Grid(1, 5, s32), listOf(Tag.ROAD, Tag.BACKGROUND, Tag.BROKEN))
        val concreteWalkway14 = AssetRef.TextureRef("graphics/texture/bleakaether/concreteTiles.png", TxSize.Grid(1, 6, s32), listOf(Tag.ROAD, Tag.BACKGROUND, Tag.BROKEN))

        /**
         * The three trees are the only entries in this object that use the s128 constant, each
         * tagged TREE.
         */
        val treeMedium01 = AssetRef.TextureRef("graphics/texture/bleakaether/mediumtree.png", TxSize.Grid(0, 0, s128), listOf(Tag.TREE))
        val treeMedium02 = AssetRef.TextureRef("graphics/texture/bleakaether/mediumtree.png", TxSize.Grid(0, 1, s128), listOf(Tag.TREE))
        val treeMedium03 = AssetRef.TextureRef("graphics/texture/bleakaether/mediumtree.png", TxSize.Grid(0, 2, s128), listOf(Tag.TREE))

        /**
         * The four rocks cover each combination of 0 and 1 in the two Grid arguments, all with
         * size 24 by 26 and the ROCK tag.
         */
        val blackRock01 = AssetRef.TextureRef("graphics/texture/rocks/Black_block.png", TxSize.Grid(0, 0, 24 to 26), listOf(Tag.ROCK))
        val blackRock02 = AssetRef.TextureRef("graphics/texture/rocks/Black_block.png", TxSize.Grid(0, 1, 24 to 26), listOf(Tag.ROCK))
        val blackRock03 = AssetRef.TextureRef("graphics/texture/rocks/Black_block.png", TxSize.Grid(1, 0, 24 to 26), listOf(Tag.ROCK))
        val blackRock04 = AssetRef.TextureRef("graphics/texture/rocks/Black_block.png", TxSize.Grid(1, 1, 24 to 26), listOf(Tag.ROCK))

        /**
         * coin and attackBall give their size as the literal 16 to 16 rather than one of the
         * imported TxSize constants.
         */
        val coin = AssetRef.TextureRef("graphics/texture/coin.png", TxSize.Grid(0, 0, 16 to 16))
        val attackBall = AssetRef.TextureRef("graphics/texture/attackBall.png", TxSize.Grid(0, 0, 16 to 16))

        /**
         * zombieDebris01 to 08 keep first Grid argument 4 and step the second from 0 to 7 with
         * s32, all inside Zombie.png.
         */
        val zombieDebris01 = AssetRef.TextureRef("graphics/sprite/Zombie.png", TxSize.Grid(4, 0, s32))
        val zombieDebris02 = AssetRef.TextureRef("graphics/sprite/Zombie.png", TxSize.Grid(4, 1, s32))
        val zombieDebris03 = AssetRef.TextureRef("graphics/sprite/Zombie.png", TxSize.Grid(4, 2, s32))
        val zombieDebris04 = AssetRef.TextureRef("graphics/sprite/Zombie.png", TxSize.Grid(4, 3, s32))
        val zombieDebris05 = AssetRef.TextureRef("graphics/sprite/Zombie.png", TxSize.Grid(4, 4, s32))
        val zombieDebris06 = AssetRef.TextureRef("graphics/sprite/Zombie.png", TxSize.Grid(4, 5, s32))
        val zombieDebris07 = AssetRef.TextureRef("graphics/sprite/Zombie.png", TxSize.Grid(4, 6, s32))
        val zombieDebris08 = AssetRef.TextureRef("graphics/sprite/Zombie.png", TxSize.Grid(4, 7, s32))

        /**
         * Entries made with TxSize.Absolute pass only a size, with no Grid or Position indices.
         */
        val arrow = AssetRef.TextureRef("graphics/sprite/colorless/arrow.png", TxSize.Absolute(16 to 16))
        val circleShadow = AssetRef.TextureRef("graphics/texture/bleakaether/shadows.png", TxSize.Absolute(32 to 32))
        val whiteRect = AssetRef.TextureRef("graphics/texture/white_rect.png", TxSize.Absolute(18 to 24))
        val blackSquare = AssetRef.TextureRef("graphics/texture/black_square.png", TxSize.Absolute(16 to 16))
        val scorchMark = AssetRef.TextureRef("graphics/sprite/scorchmark.png", TxSize.Absolute(32 to 32))

        val bloodsplatter = AssetRef.TextureRef("graphics/texture/bloodsplatter.png", TxSize.Absolute(16 to 16))

        /**
         * The four parallax layers share the size 480 by 272. They are numbered in the order bg,
         * far-trees, mid-trees and close-trees given by their file names.
         */
        val parallax1 = AssetRef.TextureRef("graphics/parallax/parallax_demon_woods_pack/layers/parallax-demon-woods-bg.png", TxSize.Absolute(480 to 272))
        val parallax2 = AssetRef.TextureRef("graphics/parallax/parallax_demon_woods_pack/layers/parallax-demon-woods-far-trees.png", TxSize.Absolute(480 to 272))
        val parallax3 = AssetRef.TextureRef("graphics/parallax/parallax_demon_woods_pack/layers/parallax-demon-woods-mid-trees.png", TxSize.Absolute(480 to 272))
        val parallax4 = AssetRef.TextureRef("graphics/parallax/parallax_demon_woods_pack/layers/parallax-demon-woods-close-trees.png", TxSize.Absolute(480 to 272))
    }

    /**
     * Two images with the largest Absolute sizes in this file, 1000 by 600 and 1500 by 700. The
     * path, not the field name, decides which image each field refers to.
     */
    object Presentation {
        val me = AssetRef.TextureRef("presentation/me.png", TxSize.Absolute(1000 to 600))
        val unity = AssetRef.TextureRef("presentation/unreal.png", TxSize.Absolute(1500 to 700))
    }

}

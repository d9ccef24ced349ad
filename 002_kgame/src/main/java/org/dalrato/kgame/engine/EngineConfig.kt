package org.dalrato.kgame.engine

import com.badlogic.gdx.math.Vector2
import org.dalrato.kgame.engine.math.x

/**
 * Engine config that contains all the configs.
 */
object EngineConfig {
    const val TARGET_FPS = 200
    const val VSYNC = true
    /**
     * Pixels per game unit: 1920 / 16 = 120.
     */
    const val SCALE = 1920f / 16f
    /**
     * The virtual minimum screen
     */
    object Window {
        const val width = 1920f
        const val height = 1080f
        /**
         * This is 16:9
         */
        const val VIEWPORT_WIDTH = 1920f
        const val VIEWPORT_HEIGHT = 1080f
        /**
         * The game area is 16 by 9 units, which at SCALE fills 1920x1080 pixels.
         */
        const val gameWidth = 16f
        const val gameHeight = 9f
        /**
         * 16 / 9 ≈ 1.78, the same ratio as the 1920x1080 viewport.
         */
        const val aspectRatio = gameWidth / gameHeight
        /**
         * The middle of the game area
         */
        val MIDDLE = Vector2(gameWidth / 2, gameHeight / 2)
        /**
         * The actual screen size
         */
        var screenWidth = 1920
        /**
         * Real screen size starts at the virtual size.
         */
        var screenHeight = 1080
        /**
         * Zero gutters match a screen exactly at the virtual size.
         */
        var gutterHeight = 0
        var gutterWidth = 0
    }
    /**
     * Tweaks to the engine.
     */
    object Engine {
        /**
         * About 0.533 game units, which at 120 pixels per unit is 64 pixels.
         */
        const val gridSize = 1f / 1.875f
        var PRODUCTION_MODE = false
        var DEBUG_MODE = false
        /**
         * Multiplies every frame's delta; 0.5 runs the game at half pace.
         */
        var speed = 1f
        val CAMERA_FOLLOW_INFRONT = false
    }
    object Areas {
        /**
         * Debug-prefixed areas are left out unless DEBUG_MODE is on too.
         */
        var DEBUG_AREA = true
    }
    object Effects {
        var LIGHTS = true
        var SCREEN_SHAKE = true
    }
    object Performance {
        var DRAW_OUTSIDE_VIEWPORT = false
        var RUN_EVERY_N = false
    }
    object Game {
        var playerStartPos = x(0f,0f)
        var DISPLAY_HEALTH_BAR_ON_FULL = true
    }
    object Volume {
        /**
         * Master volume
         */
        var MASTER = 0.5f
        var MUSIC = 0.4f
        var EFFECTS = 0.4f
    }
    object Debug {
        val DISPLAY_POS = false
        var MICRO_PROFILER = false
        var DRAW_PATHFINDING_AREA = false
        var DRAW_PATHFINDING_PATH = false
        var DISPLAY_COORDS = false
        var DISPLAY_PHYSICS = false
        var DISPLAY_PHYSICS_SCALED = false

        var PRINT = true
        /**
         * What level of logging
         */
        var LOG_LEVEL = LogLevel.DEBUG
        var PROFILER = true
        var PROFILER_DETAILED = false
        /**
         * Whether or not to zoom out the camera during debug
         */
        var ZOOM_OUT_DEBUG = true
        /**
         * Debug camera zoom
         */
        var DEBUG_CAMERA_ZOOM = 1f
        /**
         * Camera debug window
         */
        var DISPLAY_CAMERA_DEBUG = false
        var UNKILLABLE = false
        var ENGINE_SPEED_CONTROL = false
    }
}

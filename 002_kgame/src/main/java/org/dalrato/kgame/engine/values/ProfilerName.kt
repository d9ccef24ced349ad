/*
 * Profiler categories, each with a display label, a libGDX Color and an enabled flag that defaults
 * to true.
 */
package org.dalrato.kgame.engine.values

import com.badlogic.gdx.graphics.Color

enum class ProfilerName(
        val profilerName: String,
        val color: Color,
        val enabled: Boolean = true
) {
    /**
     * Colors are not unique: DEBUG1 repeats PROFILER's DARK_GRAY, DEBUG2 repeats OTHER's GRAY and
     * DEBUG5 repeats this WHITE.
     */
    DIFFMAX("DiffMax", Color.WHITE),
    GLOBAL("Global", Color.BLUE),
    DRAW("Draw", Color.GREEN),
    DRAWBG("Draw Background", Color.FOREST),
    PHYSICS("Physics", Color.YELLOW),
    BOX2D("Box2d Physics", Color.ORANGE),
    PROFILER("Profiler", Color.DARK_GRAY),
    /**
     * PATHFINDING, PATHFINDING_A, ATTACKING and WEATHER are the only entries built with enabled
     * set to false.
     */
    PATHFINDING("Pathfinding", Color.MAGENTA, enabled = false),
    PATHFINDING_A("Pathfinding A*", Color.GOLD, enabled = false),
    ATTACKING("Attacking", Color.CHARTREUSE, enabled = false),
    WEATHER("Weather", Color.MAROON, enabled = false),
    OTHER("Other", Color.GRAY),
    LIGHT("Light", Color.GOLDENROD),
    SHADOW("Shadow", Color.SLATE),

    // For custom debugging
    DEBUG1("Deubg 1", Color.DARK_GRAY),
    DEBUG2("Deubg 2", Color.GRAY),
    DEBUG3("Deubg 3", Color.LIGHT_GRAY),
    DEBUG4("Deubg 4", Color.BROWN),
    DEBUG5("Deubg 5", Color.WHITE),
}

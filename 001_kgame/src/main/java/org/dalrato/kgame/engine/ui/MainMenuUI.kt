package org.dalrato.kgame.engine.ui

import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.ui.component.SimpleUILayout
import org.dalrato.kgame.engine.ui.component.UIButton
import org.dalrato.kgame.engine.ui.component.UIComponent
import org.dalrato.kgame.engine.ui.component.UILabel

/**
 * The main menu's buttons. They only set flags in state; MainMenuModule polls them.
 */
class MainMenuUI : SimpleUILayout() {
    data class State(var newGame: Boolean = false, var settings: Boolean = false)

    val state = State()

    override val labels = emptyList<UILabel>()
    override val components: List<UIComponent> = listOf(
        UIButton("New game", x(7.06f, 1.5f)) { state.newGame = true },
        UIButton("Settings", x(7.06f, 0.8f)) { state.settings = true },
    )

    /**
     * Cleared on opening, so a choice made before the menu was left is not read again.
     */
    override fun open() {
        state.newGame = false
        state.settings = false
        super.open()
    }
}

/*
 * A layout with no labels and one "Continue" button. Clicking the button only sets
 * proceedToMapSelect on the global state; this layout does not switch screens itself.
 */
package org.dalrato.kgame.engine.ui

import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.ui.component.SimpleUILayout
import org.dalrato.kgame.engine.ui.component.UIButton
import org.dalrato.kgame.engine.ui.component.UIComponent
import org.dalrato.kgame.engine.ui.component.UILabel

class ProceedToNextLevelUI : SimpleUILayout() {
    override val labels = emptyList<UILabel>()
    override val components: List<UIComponent> = listOf(
        UIButton(
            text = "Continue",
            position = x(7.1f, 2.7f),
            f = {
                globals.state.proceedToMapSelect = true
            }
        )
    )
}

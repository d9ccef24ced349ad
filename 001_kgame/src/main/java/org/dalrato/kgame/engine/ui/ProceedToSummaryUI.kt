/*
 * A layout with no labels and one "Summary" button. Clicking the button only sets proceedToSummary
 * on the global state; this layout does not switch screens itself.
 */
package org.dalrato.kgame.engine.ui

import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.ui.component.SimpleUILayout
import org.dalrato.kgame.engine.ui.component.UIButton
import org.dalrato.kgame.engine.ui.component.UIComponent
import org.dalrato.kgame.engine.ui.component.UILabel

class ProceedToSummaryUI : SimpleUILayout() {
    override val labels = emptyList<UILabel>()
    override val components: List<UIComponent> = listOf(
        UIButton(
            text = "Summary",
            position = x(7.05f, 1f),
            f = {
                globals.state.proceedToSummary = true
            }
        )
    )
}

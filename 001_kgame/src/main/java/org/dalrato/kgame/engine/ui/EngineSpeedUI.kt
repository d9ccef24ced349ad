/*
 * Shows and edits the global game speed in EngineConfig.Engine.speed through a label, a slider and
 * six preset buttons. Each control writes the speed, then calls updateStuff so the slider and
 * label match the new value. open binds input for the slider and buttons and sets active, and
 * close unbinds them and clears it. draw renders nothing while inactive. Built with active true,
 * the panel opens at once.
 */
package org.dalrato.kgame.engine.ui

import com.badlogic.gdx.graphics.g2d.BitmapFont
import org.dalrato.kgame.engine.EngineConfig
import org.dalrato.kgame.engine.math.offset
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.ui.component.UIButton
import org.dalrato.kgame.engine.ui.component.UIComponent
import org.dalrato.kgame.engine.ui.component.UILabel
import org.dalrato.kgame.engine.ui.component.UILayout
import org.dalrato.kgame.engine.ui.component.UISlider
import org.dalrato.kgame.engine.ui.component.bindInput
import org.dalrato.kgame.engine.ui.component.unbindInput
import org.dalrato.kgame.engine.values.Asset
import org.dalrato.kgame.presentation.am

class EngineSpeedUI(active: Boolean) : UILayout {
    override var active: Boolean = active

    val position = x(14f, 8.6f)
    val buttonOffset = 0.6f

    /**
     * The text is fixed at construction, and later changes come only through updateStuff.
     */
    val speedInfo = UILabel("Game Speed: ${EngineConfig.Engine.speed}", position, font = am.get<BitmapFont>(Asset.Font.jbr16))
    // The slider works on 0..1 and maps to a game speed of 0..3
    val speedSlider = UISlider(EngineConfig.Engine.speed / 3f, position.offset(y = 0.2f), 3f) { value ->
        EngineConfig.Engine.speed = value * 3f
        updateStuff()
    }
    /**
     * Labels are drawn but never passed to bindInput, so they take no input.
     */
    val labels = listOf(speedInfo)

    /**
     * The buttons form two rows of three, spaced 0.6 apart in x, at y offsets -0.2 and -0.36 from
     * the label.
     */
    val components = listOf<UIComponent>(
        speedSlider,
        UIButton("0.1", position.offset(y = -0.2f), 1f, am.get<BitmapFont>(Asset.Font.jbr16), 3f) {
            EngineConfig.Engine.speed = 0.1f
            updateStuff()
        },
        UIButton("0.5", position.offset(buttonOffset, -0.2f), 1f, am.get<BitmapFont>(Asset.Font.jbr16), 3f) {
            EngineConfig.Engine.speed = 0.5f
            updateStuff()
        },
        UIButton("1.0", position.offset(buttonOffset * 2, -0.2f), 1f, am.get<BitmapFont>(Asset.Font.jbr16), 3f) {
            EngineConfig.Engine.speed = 1.0f
            updateStuff()
        },
        UIButton("1.5", position.offset(y = -0.36f), 1f, am.get<BitmapFont>(Asset.Font.jbr16), 3f) {
            EngineConfig.Engine.speed = 1.5f
            updateStuff()
        },
        UIButton("2.0", position.offset(buttonOffset, -0.36f), 1f, am.get<BitmapFont>(Asset.Font.jbr16), 3f) {
            EngineConfig.Engine.speed = 2.0f
            updateStuff()
        },
        UIButton("3.0", position.offset(buttonOffset * 2, -0.36f), 1f, am.get<BitmapFont>(Asset.Font.jbr16), 3f) {
            EngineConfig.Engine.speed = 3.0f
            updateStuff()
        },
    )

    /**
     * This runs after every property above, so the components exist before open binds them.
     */
    init {
        if(this.active) {
            open()
        }
    }

    fun updateStuff() {
        // Maps the speed back to 0..1, so the 3.0 preset puts the slider at 1.0.
        speedSlider.value = EngineConfig.Engine.speed / 3f
        speedInfo.text = "Game Speed: ${EngineConfig.Engine.speed}"
    }

    override fun open() {
        bindInput(components)
        active = true
    }

    override fun close() {
        unbindInput(components)
        active = false
    }

    override fun draw(delta: Float) {
        if(!active) return
        // Labels are drawn first, so the components paint over them where they overlap.
        labels.forEach { it.draw(delta) }
        components.forEach { it.draw(delta) }
    }
}

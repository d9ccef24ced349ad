package org.dalrato.kgame.engine.input

import com.badlogic.gdx.controllers.Controller
import com.badlogic.gdx.controllers.Controllers

/**
 * Merges controller and keyboard input; controller is whatever is current at construction and may
 * be null.
 */
class GlobalKeyMapper(useController: Boolean = true) {
    val controller: Controller? = Controllers.getCurrent()
    val usingController = useController && controller != null

    //// ACTION KEYS
    fun confirm() = usingController && controller.clicked(controller?.mapping?.buttonA) || InputKey.CONFIRM.clicked()
    /**
     * cancel reads only the keyboard, while up and down read only the controller.
     */
    fun cancel() = InputKey.CANCEL.clicked()
    fun equipItem() = usingController && controller.clicked(controller?.mapping?.buttonY) || InputKey.PICKUP_ITEM.clicked()
    fun selectMap() = usingController && controller.clicked(controller?.mapping?.buttonStart) || InputKey.SELECT_MAP.clicked()

    /// DPAD
    fun left() = usingController && controller.clicked(controller?.mapping?.buttonDpadLeft) || InputKey.LEFT.clicked()
    fun right() = usingController && controller.clicked(controller?.mapping?.buttonDpadRight) || InputKey.RIGHT.clicked()
    fun up() = usingController && controller.clicked(controller?.mapping?.buttonDpadUp)
    fun down() = usingController && controller.clicked(controller?.mapping?.buttonDpadDown)
}

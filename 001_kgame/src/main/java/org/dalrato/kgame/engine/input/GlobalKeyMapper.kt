package org.dalrato.kgame.engine.input

import com.badlogic.gdx.controllers.Controller
import com.badlogic.gdx.controllers.Controllers

/**
 * Merges controller and keyboard input; controller is whatever is current at construction, and
 * null when there is none or the controller is not used, so its buttons then never click.
 */
class GlobalKeyMapper(useController: Boolean = true) {
    val controller: Controller? = if (useController) Controllers.getCurrent() else null
    val usingController = controller != null

    //// ACTION KEYS
    fun confirm() = controller.clicked(controller?.mapping?.buttonA) || InputKey.CONFIRM.clicked()
    /**
     * cancel reads only the keyboard, while up and down read only the controller.
     */
    fun cancel() = InputKey.CANCEL.clicked()
    fun equipItem() = controller.clicked(controller?.mapping?.buttonY) || InputKey.PICKUP_ITEM.clicked()
    fun selectMap() = controller.clicked(controller?.mapping?.buttonStart) || InputKey.SELECT_MAP.clicked()

    /// DPAD
    fun left() = controller.clicked(controller?.mapping?.buttonDpadLeft) || InputKey.LEFT.clicked()
    fun right() = controller.clicked(controller?.mapping?.buttonDpadRight) || InputKey.RIGHT.clicked()
    fun up() = controller.clicked(controller?.mapping?.buttonDpadUp)
    fun down() = controller.clicked(controller?.mapping?.buttonDpadDown)
}

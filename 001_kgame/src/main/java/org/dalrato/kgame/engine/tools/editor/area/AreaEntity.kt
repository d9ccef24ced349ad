package org.dalrato.kgame.engine.tools.editor.area

import com.badlogic.ashley.core.Entity

/**
 * An entity placed in the area editor: its editable base data, the Ashley entity it shows as, and
 * its line in the .area file.
 */
sealed class AreaEntity {
    abstract val base: BaseEntityData
    abstract val entity: Entity

    abstract fun update()

    abstract fun save(): String
}

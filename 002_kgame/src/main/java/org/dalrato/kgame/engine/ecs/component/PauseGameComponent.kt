/*
 * Component carrying one immutable pause flag, set when it is constructed.
 */
package org.dalrato.kgame.engine.ecs.component

import com.badlogic.ashley.core.Component

class PauseGameComponent(val pause: Boolean): Component

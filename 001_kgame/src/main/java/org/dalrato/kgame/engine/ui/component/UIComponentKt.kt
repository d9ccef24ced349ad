/*
 * Attaches UI components to libGDX input through one shared InputMultiplexer, detaches them again
 * and draws them in list order.
 */
@file:JvmName("UIComponentKt")

package org.dalrato.kgame.engine.ui.component

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.InputMultiplexer

fun List<UIComponent>.bindInput() {
    // Any current processor that is not a multiplexer is replaced and no longer receives input.
    if (Gdx.input.inputProcessor !is InputMultiplexer) {
        Gdx.input.inputProcessor = InputMultiplexer()
    }
    (Gdx.input.inputProcessor as? InputMultiplexer)?.let {
        forEach { r ->
            it.addProcessor(r)
        }
    }
}

@JvmName("bindInputOf")
fun bindInput(components: List<UIComponent>) = components.bindInput()

/**
 * Does nothing unless the current processor is a multiplexer.
 */
fun List<UIComponent>.unbindInput() {
    (Gdx.input.inputProcessor as? InputMultiplexer)?.let {
        forEach { r ->
            it.removeProcessor(r)
        }
    }
}

@JvmName("unbindInputOf")
fun unbindInput(components: List<UIComponent>) = components.unbindInput()

fun List<UIComponent>.draw(delta: Float) {
    forEach {
        it.draw(delta)
    }
}

/*
 * Entry point that only constructs an AssetManager; JvmName keeps the generated class named
 * AssetManagerKt.
 */
@file:JvmName("AssetManagerKt")

package org.dalrato.kgame.engine.asset

fun main() {
    AssetManager()
}

/*
 * Keeps a file-private reference to the global asset manager, captured at class load.
 */
@file:JvmName("BossScenarioComponentKt")

package org.dalrato.kgame.engine.ecs.core.component.scenario

import org.dalrato.kgame.engine.asset.AssetManager
import org.dalrato.kgame.engine.globals

private val am: AssetManager = globals.assetManager

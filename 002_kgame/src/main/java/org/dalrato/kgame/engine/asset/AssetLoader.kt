/*
 * Generic loader contract: loadAsync's E result is passed as preloaded to loadSync, which returns
 * the ASSET that unload takes.
 */
package org.dalrato.kgame.engine.asset

interface AssetLoader<E, ASSET, AR : AssetRef<E, ASSET>> {
    fun loadAsync(ref: AR): E
    fun loadSync(ref: AR, preloaded: E): ASSET
    fun unload(asset: ASSET)
}

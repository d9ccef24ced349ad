/*
 * Loads assets in two stages through loaders registered per asset-reference class. load queues
 * references in asyncLoadQueue. preprocess runs each queued item's loadAsync on a background
 * thread and moves the result, with its preprocessed value, into syncLoadQueue. processSync runs
 * loadSync on the calling thread and stores each finished asset in assets and, by reference id, in
 * assetsIdMap. The volatile processing flag joins the stages, so needsSyncProcess turns true only
 * after the background pass ends.
 */
package org.dalrato.kgame.engine.asset

import java.util.Collections
import kotlin.concurrent.thread
import kotlin.reflect.KClass
import org.dalrato.kgame.engine.Log
import org.dalrato.kgame.engine.TimeSummed
import org.dalrato.kgame.engine.asset.assetloader.AnimationLoader
import org.dalrato.kgame.engine.asset.assetloader.AnimationSetLoader
import org.dalrato.kgame.engine.asset.assetloader.BitmapFontLoader
import org.dalrato.kgame.engine.asset.assetloader.IconLoader
import org.dalrato.kgame.engine.asset.assetloader.MusicLoader
import org.dalrato.kgame.engine.asset.assetloader.SoundLoader
import org.dalrato.kgame.engine.asset.assetloader.TextureLoader
import org.dalrato.kgame.engine.asset.assetloader.TilesetLoader
import org.dalrato.kgame.engine.logTimed

class AssetManager {
    /**
     * Keyed by the exact reified reference class, so a reference type has at most one loader and a
     * subclass of a registered type finds none.
     */
    val loaders = mutableMapOf<KClass<*>, AssetLoader<*, *, *>>()

    /**
     * Both queues are touched by the worker thread and the caller at once; compound steps still
     * lock the list explicitly.
     */
    val asyncLoadQueue: MutableList<QueueAsync<*, *, *>> = Collections.synchronizedList(mutableListOf<QueueAsync<*, *, *>>())
    val syncLoadQueue: MutableList<QueueSync<*, *, *>> = Collections.synchronizedList(mutableListOf<QueueSync<*, *, *>>())

    /**
     * Keyed by the reference itself, so lookups rely on AssetRef equality.
     */
    val assets = mutableMapOf<AssetRef<*, *>, Any>()
    val assetsIdMap = mutableMapOf<String, Any>()

    @Volatile
    var processing = false

    fun needsSyncProcess(): Boolean = syncLoadQueue.isNotEmpty() && !processing

    /**
     * Counts finished, preprocessed and still-queued items; with 3 loaded, 2 preprocessed and 5
     * queued this gives 10.
     */
    fun getTotal(): Int = assets.keys.size + syncLoadQueue.size + asyncLoadQueue.size

    /**
     * With the same numbers this gives 5, so the ratio to getTotal rises as the worker drains
     * asyncLoadQueue.
     */
    fun getLoaded(): Int = assets.keys.size + syncLoadQueue.size

    init {
        logTimed("Added asset loaders") {
            addLoader(AnimationLoader())
            addLoader(SoundLoader())
            addLoader(MusicLoader())

            addLoader(TextureLoader())
            addLoader(BitmapFontLoader())
            addLoader(AnimationSetLoader())
            addLoader(TilesetLoader())

            addLoader(IconLoader())
        }
    }

    /**
     * Needs to be inlined so that we have the type of the asset ref and can figure out the type of the loader.
     */
    inline fun <E, ASSET, reified REF : AssetRef<E, ASSET>> addLoader(assetLoader: AssetLoader<E, ASSET, REF>) {
        // Reified REF makes the reference class available at runtime as the map key.
        val type = REF::class

        // A second loader for the same reference class is logged and ignored, and the first stays
        // registered.
        if (loaders.containsKey(type)) {
            Log.error("Loader '${assetLoader::class.qualifiedName}' already registered")
        } else {
            Log.info("Adding asset loader: ${assetLoader::class.qualifiedName}")
            loaders[type] = assetLoader
        }
    }

    @Suppress("UNCHECKED_CAST")
    inline fun <E : Any, ASSET : Any, reified REF : AssetRef<E, ASSET>> load(vararg assetRefs: REF) {
        assetRefs.forEach {
            // The unchecked cast holds because addLoader stores each loader under its own REF
            // class.
            val assetLoader = loaders[REF::class] as AssetLoader<E, ASSET, REF>?

            if (assetLoader == null) {
                Log.critical("No loader for type ${REF::class.qualifiedName}")
                // A missing loader skips only this reference, and the remaining varargs are still
                // queued.
                return@forEach
            }

            // Only finished assets are checked, so a reference already waiting in either queue can
            // be queued again.
            if (assets.containsKey(it)) {
                Log.error("Asset $it already loaded")
            } else {
                asyncLoadQueue += QueueAsync(it, assetLoader)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    inline fun <E : Any, ASSET : Any, reified REF : AssetRef<E, ASSET>> load(assetRef: REF) {
        val assetLoader = loaders[REF::class] as AssetLoader<E, ASSET, REF>?

        if (assetLoader == null) {
            Log.critical("No loader for type ${REF::class.qualifiedName}")
            return
        }

        if (assets.containsKey(assetRef)) {
            Log.error("Asset $assetRef already loaded")
        } else {
            asyncLoadQueue += QueueAsync(assetRef, assetLoader)
        }
    }

    @Suppress("UNCHECKED_CAST")
    inline fun <E, ASSET : Any, reified REF : AssetRef<E, ASSET>> loadSync(assetRef: REF) {
        val assetLoader = loaders[REF::class] as AssetLoader<E, ASSET, REF>?

        if (assetLoader == null) {
            Log.critical("No loader for type ${REF::class.qualifiedName}")
            return
        }

        if (assets.containsKey(assetRef)) {
            Log.error("Asset $assetRef already loaded")
        } else {
            Log.debug("Loaded sync $assetRef")
            // Both loader stages run at once on the calling thread without the queues, and the
            // result goes into assets only, not assetsIdMap.
            assets[assetRef] = assetLoader.loadSync(assetRef, assetLoader.loadAsync(assetRef))
        }
    }

    @Suppress("UNCHECKED_CAST")
    inline fun <E, reified ASSET, reified REF : AssetRef<E, ASSET>> unload(assetRef: REF) {
        // The non-null cast throws here if no loader is registered for this reference type.
        val assetLoader = loaders[REF::class] as AssetLoader<E, ASSET, REF>

        // A missing entry gives null, which the cast rejects for a non-nullable ASSET; the failure
        // is logged and rethrown.
        val asset = try {
            assets[assetRef] as ASSET
        } catch (ex: Exception) {
            Log.critical("AssetRef $assetRef not loaded")
            throw ex
        }

        // The entries are removed before the loader releases the asset.
        assets.remove(assetRef)
        // The identity check keeps the id entry when a different asset has since been stored under
        // that id.
        if (assetsIdMap[assetRef.id] === asset) assetsIdMap.remove(assetRef.id)

        assetLoader.unload(asset)
    }

    inline fun <E, reified ASSET> get(assetRef: AssetRef<E, ASSET>): ASSET = try {
        assets[assetRef] as ASSET
    } catch (ex: Exception) {
        Log.critical("AssetRef $assetRef not loaded")
        throw ex
    }

    /**
     * The reified cast checks the stored value against T, so a wrong type or missing id is logged
     * and rethrown.
     */
    inline fun <reified T> getById(id: String): T = try {
        assetsIdMap[id] as T
    } catch (ex: Exception) {
        Log.critical("AssetRef id '$id' not loaded")
        throw ex
    }

    fun <E, ASSET> contains(assetRef: AssetRef<E, ASSET>) = assetRef in assets

    fun clear() {
    }

    fun preprocess() {
        // Set before the thread starts so needsSyncProcess is false from the moment preprocess is
        // called.
        processing = true

        val timer = TimeSummed("Preprocessing all unloaded assets", 10)
        thread {
            while (true) {
                // The item is peeked, not removed, so it stays counted while the slow loadAsync
                // runs outside the lock.
                val q = synchronized(asyncLoadQueue) { asyncLoadQueue.firstOrNull() } ?: break
                val q1 = timer.time(q.assetRef.toString()) { q.loadAsync() }
                // Adding and removing under one lock moves the item between queues in one step for
                // code that locks asyncLoadQueue.
                synchronized(asyncLoadQueue) {
                    syncLoadQueue += q1
                    asyncLoadQueue.remove(q)
                }
            }
            timer.display()

            // Cleared only once asyncLoadQueue is empty.
            processing = false
        }
    }

    fun processSync() {
        val timer = TimeSummed("Synchronized loading", 10)
        while (true) {
            val q = synchronized(syncLoadQueue) { syncLoadQueue.firstOrNull() } ?: break
            val (ref, v) = timer.time(q.assetRef.toString()) { q.loadSync() }
            assets[ref] = v
            // A later asset with the same id replaces the earlier one here, which is why unload
            // compares by identity.
            assetsIdMap[ref.id] = v
            syncLoadQueue.remove(q)
        }
        timer.display()
    }

    @Suppress("UNCHECKED_CAST")
    inline fun <reified REF : AssetRef<*, ASSET>, reified ASSET> allRefs(): List<Pair<REF, ASSET>> {
        Log.info("Filtering ${assets.size}")
        // Keeps entries whose key is a REF and pairs each with its value cast to ASSET.
        return assets
            .filter { (k, _) -> k is REF }
            .map { (k, v) -> Pair(k as REF, v as ASSET) }
    }

    /**
     * Matches on the value's type alone, so assets of one class loaded through different reference
     * types are all returned.
     */
    inline fun <reified ASSET> all(): List<ASSET> = assets
        .values
        .filterIsInstance<ASSET>()

    data class QueueSync<E : Any, ASSET : Any, REF : AssetRef<E, ASSET>>(
        val assetRef: REF,
        val assetLoader: AssetLoader<E, ASSET, REF>,
        val preprocessed: E,
    ) {
        fun loadSync(): Pair<REF, ASSET> = Pair(
            assetRef,
            assetLoader.loadSync(assetRef, preprocessed)
        )
    }

    class QueueAsync<E : Any, ASSET : Any, REF : AssetRef<E, ASSET>>(
        val assetRef: REF,
        private val assetLoader: AssetLoader<E, ASSET, REF>,
    ) {
        fun loadAsync(): QueueSync<E, ASSET, REF> = QueueSync(
            assetRef,
            assetLoader,
            assetLoader.loadAsync(assetRef)
        )
    }
}

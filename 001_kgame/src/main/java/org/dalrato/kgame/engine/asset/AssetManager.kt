/*
 * Loads game assets in two phases. `load` queues a `QueueAsync` per reference. `preprocess` drains
 * that queue on a background thread through each loader's `loadAsync` and moves each result into
 * `syncLoadQueue`. `processSync` then runs `loadSync` on the calling thread and stores each asset
 * both by reference and by id. Loaders are looked up by the reified reference class, and
 * `needsSyncProcess` tells the caller when the second phase may run.
 */
package org.dalrato.kgame.engine.asset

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
     * One loader per reference class; a second registration for the same class is rejected and the
     * first is kept.
     */
    @PublishedApi
    internal val loaders = mutableMapOf<KClass<*>, AssetLoader<*, *, *>>()

    // Unpreprocessed assets
    @PublishedApi
    internal val asyncLoadQueue = mutableListOf<QueueAsync<*, *, *>>()

    /**
     * Binds a reference to its loader so their type parameters stay consistent while stored in the
     * star-projected queue.
     */
    class QueueAsync<E : Any, ASSET, REF : AssetRef<E, ASSET>>(
        val assetRef: REF,
        private val assetLoader: AssetLoader<E, ASSET, REF>
    ) {
        fun loadAsync(): QueueSync<E, ASSET, REF> =
            QueueSync(assetRef, assetLoader, assetLoader.loadAsync(assetRef))
    }

    // Assets waiting to be loaded on main/rendering thread
    @PublishedApi
    internal val syncLoadQueue = mutableListOf<QueueSync<*, *, *>>()

    data class QueueSync<E : Any, ASSET, REF : AssetRef<E, ASSET>>(
        val assetRef: REF,
        val assetLoader: AssetLoader<E, ASSET, REF>,
        val preprocessed: E
    ) {
        fun loadSync(): Pair<REF, ASSET> = Pair(assetRef, assetLoader.loadSync(assetRef, preprocessed))
    }

    /**
     * Keyed by reference; the stored value may be null.
     */
    @PublishedApi
    internal val assets = mutableMapOf<AssetRef<*, *>, Any?>()

    // Loaded assets keyed by their id
    @PublishedApi
    internal val assetsIdMap = mutableMapOf<String, Any?>()

    /**
     * Volatile because the `preprocess` thread writes it while another thread reads it through
     * `needsSyncProcess`.
     */
    @Volatile
    var processing = false

    /**
     * Stays false while `preprocess` runs, so entries already moved to the sync queue wait until
     * the whole async queue is drained.
     */
    fun needsSyncProcess() = !processing && syncLoadQueue.isNotEmpty()

    val total
        get() = assets.keys.size + syncLoadQueue.size + asyncLoadQueue.size

    /**
     * Counts preprocessed entries as loaded before `processSync` stores them; with 3 stored, 2
     * sync and 5 async entries, `loaded` is 5 and `total` is 10.
     */
    val loaded
        get() = assets.keys.size + syncLoadQueue.size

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

    // Public interface
    inline fun <reified E : Any, ASSET, reified REF : AssetRef<E, ASSET>> addLoader(assetLoader: AssetLoader<E, ASSET, REF>) {
        if (loaders.containsKey(REF::class)) {
            Log.error("Loader '${assetLoader::class.qualifiedName}' already registered")
            return
        }
        Log.info("Adding asset loader: ${assetLoader::class.qualifiedName}")
        loaders[REF::class] = assetLoader
    }

    /**
     * Each reference is checked on its own, so a missing loader or an already stored asset skips
     * only that reference.
     */
    inline fun <reified E : Any, ASSET, reified REF : AssetRef<E, ASSET>> load(vararg assetRefs: REF) {
        for (assetRef in assetRefs) {
            if (loaders[REF::class] == null) {
                Log.critical("No loader for type ${REF::class.qualifiedName}")
                continue
            }
            if (assets.containsKey(assetRef)) {
                Log.error("Asset $assetRef already loaded")
                continue
            }
            // The unchecked cast matches `addLoader`, which stored this loader under the same
            // `REF::class` key.
            val q = QueueAsync(assetRef, loaders[REF::class] as AssetLoader<E, ASSET, REF>)
            synchronized(asyncLoadQueue) { asyncLoadQueue.add(q) }
        }
    }

    inline fun <reified E : Any, ASSET, reified REF : AssetRef<E, ASSET>> load(assetRef: REF) {
        if (loaders[REF::class] == null) {
            Log.critical("No loader for type ${REF::class.qualifiedName}")
            return
        }
        if (assets.containsKey(assetRef)) {
            Log.error("Asset $assetRef already loaded")
            return
        }
        val q = QueueAsync(assetRef, loaders[REF::class] as AssetLoader<E, ASSET, REF>)
        synchronized(asyncLoadQueue) { asyncLoadQueue.add(q) }
    }

    /**
     * Runs both loader stages on the calling thread and skips the queues. The result is stored
     * only by reference, so `getById` will not find it.
     */
    inline fun <reified E : Any, ASSET, reified REF : AssetRef<E, ASSET>> loadSync(assetRef: REF) {
        if (loaders[REF::class] == null) {
            Log.critical("No loader for type ${REF::class.qualifiedName}")
            return
        }
        if (assets.containsKey(assetRef)) {
            Log.error("Asset $assetRef already loaded")
            return
        }
        Log.debug("Loaded sync $assetRef")
        val loader = loaders[REF::class] as AssetLoader<E, ASSET, REF>
        assets[assetRef] = loader.loadSync(assetRef, loader.loadAsync(assetRef))
    }

    inline fun <reified E : Any, reified ASSET, reified REF : AssetRef<E, ASSET>> unload(assetRef: REF) {
        val assetLoader = loaders[REF::class] as AssetLoader<E, ASSET, REF>
        // A reference that is not stored reads as null, which fails the cast when `ASSET` is
        // non-nullable; the failure is logged and rethrown.
        val asset = try {
            assets[assetRef] as ASSET
        } catch (ex: Exception) {
            Log.critical("AssetRef $assetRef not loaded")
            throw ex
        }
        assets.remove(assetRef)
        // The id entry is removed only if it still holds this same instance, because `processSync`
        // lets a later reference with the same id overwrite it.
        if (assetsIdMap[assetRef.id] === asset) assetsIdMap.remove(assetRef.id)
        assetLoader.unload(asset)
    }

    inline operator infix fun <reified ASSET> get(assetRef: AssetRef<*, ASSET>): ASSET = try {
        assets[assetRef] as ASSET
    } catch (ex: Exception) {
        Log.critical("AssetRef $assetRef not loaded")
        throw ex
    }

    inline fun <reified T> getById(id: String): T = try {
        assetsIdMap[id] as T
    } catch (ex: Exception) {
        Log.critical("AssetRef id '$id' not loaded")
        throw ex
    }

    inline fun <reified E : Any, ASSET> contains(assetRef: AssetRef<E, ASSET>): Boolean =
        assets.containsKey(assetRef)

    // TODO: release all loaded assets
    fun clear() {
    }

    fun preprocess() {
        // Set before the thread starts so `needsSyncProcess` turns false immediately.
        processing = true
        val timer = TimeSummed("Preprocessing all unloaded assets", 10)
        thread {
            while (true) {
                // Peeks without removing, holding the lock only briefly, so `load` calls are not
                // blocked during a slow `loadAsync`. Entries added meanwhile are picked up, and
                // the loop stops once the queue is empty.
                val el = synchronized(asyncLoadQueue) { asyncLoadQueue.firstOrNull() } ?: break
                val q = timer.time("${el.assetRef}") { el.loadAsync() }
                synchronized(syncLoadQueue) { syncLoadQueue.add(q) }
                // Removed only after the sync queue holds the result, so the entry always counts
                // toward `total`.
                synchronized(asyncLoadQueue) { asyncLoadQueue.remove(el) }
            }
            timer.display()
            processing = false
        }
    }

    fun processSync() {
        val timer = TimeSummed("Synchronized loading", 10)
        // Holds the sync-queue lock for the whole pass, so the `preprocess` thread waits to add
        // entries until it finishes.
        synchronized(syncLoadQueue) {
            val iterator = syncLoadQueue.iterator()
            while (iterator.hasNext()) {
                val el = iterator.next()
                val (r, v) = timer.time<Pair<AssetRef<*, *>, Any?>>("${el.assetRef}") { el.loadSync() }
                assets[r] = v
                // A later asset with the same id replaces the earlier one in the id map.
                assetsIdMap[r.id] = v
                iterator.remove()
            }
        }
        timer.display()
    }

    @Suppress("UNCHECKED_CAST")
    inline fun <reified REF : AssetRef<*, ASSET>, reified ASSET> allRefs(): List<Pair<REF, ASSET>> {
        Log.info("Filtering ${assets.size}")
        // Selects entries whose key is an instance of `REF`; the values are cast without a check.
        return assets
            .filter { it.key is REF }
            .map {
            Pair(
                it.key as REF,
                it.value as ASSET
            )
        }
    }

    inline fun <reified ASSET> all(): List<ASSET> {
        // Null values are kept only when `ASSET` is a nullable type.
        return assets.values.filterIsInstance<ASSET>()
    }
}

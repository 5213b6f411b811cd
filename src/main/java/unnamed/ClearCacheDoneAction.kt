package unnamed

import com.facebook.drawee.backends.pipeline.Fresco

/** Empties the app's cache folder and, when it runs, Fresco's image caches. */
class ClearCacheDoneAction : () -> Unit {

    companion object {
        @JvmField
        val instance = ClearCacheDoneAction()
    }

    override fun invoke() {
        if (Fresco.hasBeenInitialized()) {
            Fresco.getImagePipeline().clearCaches()
        }
        ProcessContext.getContext()?.cacheDir?.listFiles()?.forEach { it.deleteRecursively() }
    }
}

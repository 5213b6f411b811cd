package unnamed

import java.io.File

/** The size in bytes of the app's cache folder, shown on the clear-cache row. */
class InitAdapterAction : () -> Long {

    companion object {
        @JvmField
        val instance = InitAdapterAction()

        fun sizeOf(file: File?): Long {
            if (file == null || !file.exists()) return 0L
            if (file.isFile) return file.length()
            return file.listFiles()?.sumOf { sizeOf(it) } ?: 0L
        }
    }

    override fun invoke(): Long = sizeOf(ProcessContext.getContext()?.cacheDir)
}

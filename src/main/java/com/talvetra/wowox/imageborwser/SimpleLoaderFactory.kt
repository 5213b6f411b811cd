/*
 * Factory lambda that builds a new SimpleLoader on every call.
 */
package com.talvetra.wowox.imageborwser

import com.talvetra.framework.utils.image.SimpleLoader

object SimpleLoaderFactory : () -> SimpleLoader {
    override fun invoke(): SimpleLoader {
        return SimpleLoader()
    }
}

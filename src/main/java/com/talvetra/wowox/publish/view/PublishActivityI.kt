/*
 * Each invocation creates a separate PublishPresenter, and no instance is cached.
 */
package com.talvetra.wowox.publish.view

import unnamed.PublishPresenter

object PublishActivityI : () -> PublishPresenter by {
    PublishPresenter()
}

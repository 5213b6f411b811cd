/*
 * Each invocation reads the preference keyed by PublishActivity.getKeyPublishMood(), defaulting to
 * true.
 */
package com.talvetra.wowox.publish.view

import unnamed.PreferenceUtils

object PublishActivityC: ()-> Boolean by {
    PreferenceUtils.getBoolean(PublishActivity.getKeyPublishMood(), true)
}

package com.talvetra.framework.floatview

import android.content.Context
import android.widget.TextView
import com.talvetra.framework.R

/**
 * The floating window of a running FaceTime call: the users of the call and the call time
 * (mm:ss) at the moment the window was made.
 */
class FaceTimeFloatView(context: Context) : BaseFloatView(context, R.layout.float_face_time) {

    private val usersText: TextView = findViewById(R.id.face_time_float_users)
    private val timeText: TextView = findViewById(R.id.face_time_float_time)

    fun setData(items: List<String>, time: Long) {
        usersText.text = items.joinToString("、")
        val seconds = time / 1000
        timeText.text = String.format("%02d:%02d", seconds / 60, seconds % 60)
    }
}

/*
 * Makes a tap on a TextView's plain text count as a click on its parent. When the link handling
 * does not consume a finger lift, performClick is called on the TextView's parent, provided that
 * parent is a ViewGroup. getInstance creates one shared instance on first call, without
 * synchronization.
 */
package com.talvetra.framework.view;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

/**
 * Passes a tap that no link handled on to the parent view group.
 */
public class ParentClickLinkMovementMethod extends LinkMovementMethod {

    private static ParentClickLinkMovementMethod instance;

    public static ParentClickLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new ParentClickLinkMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent ev) {
        // The superclass result decides the outcome. When a link span handles the event, nothing
        // more happens. Only an unhandled ACTION_UP reaches the parent, so down and move events
        // never click it.
        boolean handlerMove = super.onTouchEvent(widget, buffer, ev);
        if (!handlerMove && ev.getAction() == MotionEvent.ACTION_UP) {
            ViewParent parent = widget.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).performClick();
            }
        }
        // The superclass result is returned unchanged, so forwarding the click does not mark the
        // event as consumed.
        return handlerMove;
    }
}

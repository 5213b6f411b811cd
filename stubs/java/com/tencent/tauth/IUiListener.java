// Stand-in for the QQ open SDK (com.tencent.tauth), which no registry serves: what the app's
// QQ sign-in and share code calls. The QQ app isn't on this machine, so nothing is ever signed in.
package com.tencent.tauth;

/** Receives the outcome of a QQ sign-in or share. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}

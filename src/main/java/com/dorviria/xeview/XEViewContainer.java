/*
 * Lists the calls a host makes to set up the 3D view, load scenes, toggle touch and forward resume
 * and pause.
 */
package com.dorviria.xeview;

public interface XEViewContainer {

    void attachView(XERenderView view);

    void prepareRender(XEViewPresenter.PresenterListener listener);

    void applyConfig(XEViewConfig config);

    void loadScene(String scenePath);

    void loadSceneWithCallback(String scenePath, XERenderView.SceneLoadCallback callback);//图片渲染完毕后调用

    void setTouchEnabled(boolean touchEnabled);

    void onResume();

    void onPause();

}

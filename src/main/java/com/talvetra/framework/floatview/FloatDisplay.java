/*
 * Backend for one floating view: size, gravity, view and show/hide are required, while position
 * access defaults to 0 or does nothing and getView returns null.
 */
package com.talvetra.framework.floatview;

abstract class FloatDisplay {

    abstract void setSize(int x, int y);
    abstract void setGravity(int gravity, int x, int y);
    abstract void setView(BaseFloatView view);
    abstract void show();
    abstract void hide();

    int getX(){ return 0;}
    int getY(){ return 0;}
    void setX(int x){}
    void setY(int y){}
    void setPosition(int x, int y){}
    BaseFloatView getView(){
        return null;
    }
}

/*
 * Draws each incoming RenderFrame onto an output surface through EGL. drawFrame runs on the thread
 * that holds the EGL environment. It first destroys any surface handed over by releaseSurface, and
 * tears everything down on an end-of-stream frame. While enabled and with a surface set, it
 * creates the EGL window surface and a TextureRenderer on first use, makes the surface current,
 * draws through onDraw and swaps buffers. Subclasses override onDraw; the base version only saves
 * a capture requested through requestCapture.
 */
package unnamed;

import android.opengl.EGLSurface;
import android.opengl.GLES20;

import java.io.File;

public class SurfaceRenderer implements FrameRenderer<RenderFrame> {

    private int width;
    private int height;

    protected Object surface;
    protected EGLSurface eglSurface;
    private EGLSurface releasedSurface;
    private GlFilter eglEnv;
    private boolean capturePending;
    private RecordEventListener captureCallback;
    private String savePath;
    private boolean enabled=false;
    private int renderMode=2;
    private String tag =getClass().getSimpleName()+"---";

    public SurfaceRenderer(){}


    public void setSize(int width,int height){
        this.width =width;
        this.height=height;
    }

    public void setSurface(Object surface){
        ConsoleLogger.logInfo(tag,"setSurface: ");
        this.surface =surface;
        // The tag grows by the surface's text on every call.
        tag +=surface;
    }

    public interface FrameDrawnListener{
        void onFrameDrawn(EGLSurface eglSurface, RenderFrame renderFrame);
    }

    public void setRenderMode(int mode)
    {
        renderMode=mode;
    }

    public void enable(){
        enabled=true;
    }

    public void disable(){
        enabled=false;
    }

    @Override
    public void drawFrame(RenderFrame renderFrame) {
        // A surface released since the last frame is torn down here, where the EGL environment is.
        if(releasedSurface!=null){
            renderFrame.env.destroySurface(releasedSurface);
            releasedSurface=null;
            if(eglEnv!=null){
                eglEnv.onDestroy();
                eglEnv=null;
            }
        }
        EGLSurface renderSurface=eglSurface;
        Object mSurface=surface;
        // End of stream tears down the surface and renderer even while the renderer is disabled.
        if(renderFrame.endOfStream&&renderSurface !=null){
            renderFrame.env.destroySurface(renderSurface);
            eglSurface=null;
            if(eglEnv!=null){
                eglEnv.onDestroy();
                eglEnv=null;
            }
            return;
        }
        if(!enabled){
            return;
        }
        if(mSurface!=null){
            // On the first frame after setSurface, the frame's size is the source and the setSize
            // values are the target given to setupFramebuffer.
            if(renderSurface==null){
                renderSurface=renderFrame.env.createWindowSurface(mSurface);
                eglSurface=renderSurface;

                eglEnv = new TextureRenderer();
                eglEnv.onInit();
                eglEnv.onSizeChanged(renderFrame.width,renderFrame.height);

                GlUtils.setupFramebuffer(eglEnv.getVertexMatrix(),renderMode,
                        renderFrame.width,renderFrame.height,width,height);
                GlUtils.setTextureParams(eglEnv.getVertexMatrix(),false,true);

            }

            renderFrame.env.makeCurrent(renderSurface);
            // The viewport uses the size from setSize, not the frame's size.
            GLES20.glViewport(0,0,width,height);

            eglEnv.setTextureMatrix(renderFrame.textureMatrix);

            onDraw(renderSurface,renderFrame);
            renderFrame.env.swapBuffers(renderSurface);
        }
    }



    protected void onDraw(EGLSurface renderSurface, RenderFrame renderFrame) {

        // Runs after makeCurrent and before swapBuffers, so the read-back targets this renderer's
        // surface.
        saveCapture();
    }


    private void saveCapture(){

        if(capturePending){
            capturePending=false;

            // Removes one trailing slash. For example, "dir/" becomes "dir/capture_<millis>.png".
            if(savePath.endsWith("/")){
                savePath=savePath.substring(0,savePath.length()-1);
            }

            String path=savePath+File.separator+"capture_"+System.currentTimeMillis()+".png";
            ScreenshotSaver.saveScreen(path,width,height);

            if(captureCallback!=null){
                captureCallback.onCaptured(path);
            }
        }

    }

    /**
     * The EGL surface and the renderer made for the surface are destroyed by the next drawFrame,
     * on the thread that holds the EGL environment.
     */
    public void releaseSurface(){
        EGLSurface released=eglSurface;
        eglSurface =null;
        surface=null;
        if(released!=null){
            releasedSurface=released;
        }
    }

    /**
     * The capture is taken once, on the next frame that reaches onDraw.
     */
    public void requestCapture(String savePath, RecordEventListener listener){
        this.savePath=savePath;
        capturePending=true;
        captureCallback=listener;
    }


}

/*
 * Wraps a native beauty-scoring object reached through a handle. The constructor creates it,
 * LoadModel must succeed before ProcessFrame does any work, and Release or finalization frees it.
 * Every public method synchronizes on the instance, so loading, scoring and releasing never
 * overlap on one object.
 */
package com.welnotec.beautyscore;

import com.welnotec.MMFrame;
import com.welnotec.OsUtils;
import com.welnotec.ReadFile2Bytes;

public class BeautyScore {
	/**
	 * Native handle, where 0 means no native object exists; each method checks it before calling
	 * native code.
	 */
	private long mOBJPtr = 0;
	private boolean inited = false;
	
	public BeautyScore(){
		this.Create();
	}
	
	public synchronized void Create() {
		// Freeing first keeps a repeated Create from leaking the earlier native object, and it
		// clears inited, so the model must be loaded again.
		this.Release();
		mOBJPtr = nativeCreate();
	}
	
	public synchronized void Release() {
		if (mOBJPtr != 0) {
			nativeRelease(mOBJPtr);
			mOBJPtr = 0;
			this.inited = false;
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		this.Release();
	}
	
	public synchronized boolean LoadModel(String modelpath){
		// After a successful load, later calls return true without loading, even for a different
		// model; after a failure, a retry is allowed.
		if (mOBJPtr != 0 && false == this.inited) {
			byte[] modelbyte = ReadFile2Bytes.StringPath2Bytes(modelpath);
			this.inited = nativeLoadModel(mOBJPtr, modelbyte);
		}
		return this.inited;
	}
	
	public synchronized boolean LoadModel(byte[] modelbytes){
		if (mOBJPtr != 0 && false == this.inited) {
			this.inited = nativeLoadModel(mOBJPtr, modelbytes);
		}
		return this.inited;
	}
	
	public synchronized boolean ProcessFrame(final MMFrame mmframe, final BeautyScoreParams params, BeautyScoreInfo beautyscoreinfo){
		boolean ifsuccess = false;
		// With no handle or no loaded model, the native call is skipped and false is returned.
		if(mOBJPtr != 0 && this.inited){
			ifsuccess = nativeProcessFrame( mOBJPtr,  mmframe,  params,  beautyscoreinfo);
		}
		return ifsuccess; 
	}
	
    static {
    	// A missing library throws UnsatisfiedLinkError when the class initializes.
    	if(OsUtils.isWindows()){
    		System.loadLibrary("mmcv_base");
    		System.loadLibrary("mmcv_api_base");
    		System.loadLibrary("mmcv_api_imagequality");
    		System.loadLibrary("mmcv_api_facerecognition");
    		System.loadLibrary("mmcv_api_beautyscore");
    	}else{ 
    		System.loadLibrary("gnustl_shared");  // if using GnuStl
    		System.loadLibrary("mmcv_base");
    		System.loadLibrary("mmcv_api_base");
    		System.loadLibrary("mmcv_api_imagequality");
    		System.loadLibrary("mmcv_api_facerecognition");
    		System.loadLibrary("mmcv_api_beautyscore");
    	}
    }
	
    private static native long nativeCreate();
    private static native void nativeRelease(long mOBJPtr);
    private static native boolean nativeLoadModel(long mOBJPtr,byte[] modelbyte);
    private static native boolean nativeProcessFrame(long mOBJPtr,MMFrame mmframe, BeautyScoreParams params, BeautyScoreInfo beautyscoreinfo );
}

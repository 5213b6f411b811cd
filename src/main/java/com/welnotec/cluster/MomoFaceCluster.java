/*
 * Static entry points that pass a face list and a cluster list to native clustering code. They
 * cover incremental clustering (with a separate server variant), choosing representative faces and
 * computing distances between neighboring clusters. Every public method is static synchronized on
 * the class, so at most one of these native calls runs at a time through this class.
 */
package com.welnotec.cluster;

import com.welnotec.OsUtils;

import java.util.ArrayList;

public class MomoFaceCluster {
	/**
	 * Passes the lists through unchanged, faces first and then clusters, matching the order of
	 * each native method.
	 */
	public static synchronized void ProcessMomoIncrementCluster(ArrayList<MomoFaceNode> faceIfArray,ArrayList<MomoClusterNode> clusterIfArray){
		processMomoIncrementCluster(faceIfArray,clusterIfArray);
	}

	public static synchronized void ProcessMomoIncrementClusterServer(ArrayList<MomoFaceNode> faceIfArray,ArrayList<MomoClusterNode> clusterIfArray){
		processMomoIncrementClusterServer(faceIfArray,clusterIfArray);
	}

	public static synchronized void CalcClusterRepresentFaces(ArrayList<MomoFaceNode> faceIfArray,ArrayList<MomoClusterNode> clusterIfArray){
		calcClusterRepresentFaces(faceIfArray,clusterIfArray);
	}

	public static synchronized void CalcDistanceClusterNeighbor(ArrayList<MomoFaceNode> faceIfArray,ArrayList<MomoClusterNode> clusterIfArray){
		calcDistanceClusterNeighbor(faceIfArray,clusterIfArray);
	}

	static {
		// The libraries load when the class initializes, before any method can run; non-Windows
		// systems also load gnustl_shared first, and a missing library throws
		// UnsatisfiedLinkError.
		if(OsUtils.isWindows()){
			System.loadLibrary("mmcv_base");
			System.loadLibrary("mmcv_api_base");
			System.loadLibrary("mmcv_api_cluster");
		}else{
			System.loadLibrary("gnustl_shared");  // if using GnuStl
			System.loadLibrary("mmcv_base");
			System.loadLibrary("mmcv_api_base");
			System.loadLibrary("mmcv_api_cluster");
		}
	}

	private static native void processMomoIncrementCluster(ArrayList<MomoFaceNode> faceIfArray,ArrayList<MomoClusterNode> clusterIfArray);//MomoFaceNode的vector和MomoClusterNode的vector,顺序传入。
	private static native void processMomoIncrementClusterServer(ArrayList<MomoFaceNode> faceIfArray,ArrayList<MomoClusterNode> clusterIfArray);
	private static native void calcClusterRepresentFaces(ArrayList<MomoFaceNode> faceIfArray,ArrayList<MomoClusterNode> clusterIfArray);
	private static native void calcDistanceClusterNeighbor(ArrayList<MomoFaceNode> faceIfArray,ArrayList<MomoClusterNode> clusterIfArray);
}

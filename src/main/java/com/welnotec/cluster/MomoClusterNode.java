/*
 * Serializable record of one face cluster as passed to the native clustering calls. It holds face
 * id arrays for members and representatives, a cover image and face, and an array of neighbor
 * distances. The array and string fields keep the caller's references, and the getters return
 * them, so a change made through either side shows in the node.
 */
package com.welnotec.cluster;

import java.io.Serializable;

public class MomoClusterNode implements Serializable{
	/**
	 * -1 marks a node whose id has not been set, as after the no-argument constructor.
	 */
	private int clusterId = -1;//cluster id
	private int[] includeFaceId;
	private int[] representFaces;
	private String coverImageId;
	private int coverFaceId;
	/**
	 * Starts as ten null slots, and the five-argument constructor keeps this default; the
	 * six-argument constructor and the setter replace it, possibly with an array of another length
	 * or with null.
	 */
	private MomoClusterIDDistance[] distanceClusterNeighbor = new MomoClusterIDDistance[10];
	
	public MomoClusterNode(){
		
	}
	
	public MomoClusterNode(int[] includeFaceId, int[] representFaces,int clusterId ,String coverImageId,int coverFaceId){
		this.includeFaceId = includeFaceId;
		this.representFaces = representFaces;
		this.clusterId = clusterId;
		this.coverImageId = coverImageId;
		this.coverFaceId = coverFaceId;
	}
	
	public MomoClusterNode(int[] includeFaceId, int[] representFaces,int clusterId ,String coverImageId,int coverFaceId,MomoClusterIDDistance[] distanceClusterNeighbor){
		this.includeFaceId = includeFaceId;
		this.representFaces = representFaces;
		this.clusterId = clusterId;
		this.coverImageId = coverImageId;
		this.coverFaceId = coverFaceId;
		this.distanceClusterNeighbor = distanceClusterNeighbor;
	}
	
	public int getClusterId() {
		return clusterId;
	}
	
	public void setClusterId(int clusterId) {
		this.clusterId = clusterId;
	}
	
	public int[] getIncludeFaceId() {
		return includeFaceId;
	}
	

	public int[] getRepresentFaces() {
		return representFaces;
	}
	
	public void setRepresentFaces(int[] representFaces) {
		this.representFaces = representFaces;
	}

	
	public void setIncludeFaceId(int[] includeFaceId) {
		this.includeFaceId = includeFaceId;
	}
	
	public String getCoverImageId() {
		return coverImageId;
	}

	public void setCoverImageId(String coverImageId) {
		this.coverImageId = coverImageId;
	}
	
	public int getCoverFaceId() {
		return coverFaceId;
	}

	public void setCoverFaceId(int coverFaceId) {
		this.coverFaceId = coverFaceId;
	}

	public MomoClusterIDDistance[] getDistanceClusterNeighbor() {
		return distanceClusterNeighbor;
	}

	public void setDistanceClusterNeighbor(
			MomoClusterIDDistance[] distanceClusterNeighbor) {
		this.distanceClusterNeighbor = distanceClusterNeighbor;
	}
}

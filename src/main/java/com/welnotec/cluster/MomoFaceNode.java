/*
 * Serializable record of one detected face for the clustering calls. It holds its id, the image
 * id, a feature vector, a take-time string, a rectangle, Euler angles and two integer
 * classification fields. Arrays and strings are stored by reference, not copied.
 */
package com.welnotec.cluster;

import java.io.Serializable;

public class MomoFaceNode implements Serializable{

	/**
	 * The no-argument constructor leaves every field at the Java default (0 or null) until the
	 * setters fill it.
	 */
	private int faceId;
	private String imgId;
	private float[] feature;
	private String takeTime;
	private float[] faceRect;
	private float[] eulerAngle;
	private int face_ornot;
	private int face_angle_cls;
	
	public MomoFaceNode(){
	
	}
	
	/**
	 * The parameter order differs from the field order, with feature first and then faceId, so
	 * positional callers must follow this signature.
	 */
	public MomoFaceNode(float[] feature,int faceId, String imgId, String takeTime , float[] faceRect, float[] eulerAngle, int face_ornot, int face_angle_cls){
		this.feature = feature;
		this.faceId = faceId;
		this.imgId = imgId;
		this.takeTime = takeTime;
		this.faceRect = faceRect;
		this.eulerAngle = eulerAngle;
        this.face_ornot = face_ornot;
        this.face_angle_cls = face_angle_cls;
	}

	public float[] getFeature() {
		return feature;
	}
	
	public float[] getFaceRect() {
		return faceRect;
	}
	
	public int getFaceId() {
		return faceId;
	}
	
	public String getImgId(){
		return imgId;
	}
	
	public String getTakeTime(){
		return takeTime;
	}
	
	public int getFaceOrNot(){
		return face_ornot;
	}
	
	public int getFaceAngleCls(){
		return face_angle_cls;
	}
	
	public void setFaceId(int id){
		this.faceId = id;
	}
	
	public void setImgId(String id){
		this.imgId = id;
	}
	
	public void setFeature(float[] featurearray){
		this.feature = featurearray;
	}
	
	public void setTakeTime(String takeTime){
		this.takeTime = takeTime;
	}
	
	public void setFaceRect(float[] facerect){
		this.faceRect = facerect;
	}

	public float[] getEulerAngle() {
		return eulerAngle;
	}

	public void setEulerAngle(float[] eulerAngle) {
		this.eulerAngle = eulerAngle;
	}
	
	public void setFaceOrNot(int face_ornot) {
		this.face_ornot = face_ornot;
	}
	
	public void setFaceAngleCls(int face_angle_cls) {
		this.face_angle_cls = face_angle_cls;
	}

}

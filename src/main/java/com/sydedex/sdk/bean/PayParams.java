/*
 * Holds payment parameters both as typed fields and as entries of the JSONObject it extends, so
 * the object itself can be serialised as the JSON payload. Each setter stores the field and then
 * puts the same value under a JSON key, while getters read only the field. The constructor sets
 * zero or empty defaults without putting anything, so a key appears in the JSON only after its
 * setter has run.
 */
package com.sydedex.sdk.bean;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class PayParams extends JSONObject {

	@NonNull
	private int serverID;

	@NonNull
	private String serverNAME;

	@NonNull
	private String roleID;

	@NonNull
	private String roleNAME;
	
	@NonNull
	private String productID;
	
	@NonNull
	private String productNAME;
	
	@NonNull
	private float amount;

	private String extension;
	
	public PayParams(){
		serverID = 0;
		serverNAME = "";
		roleID = "";
		roleNAME = "";
		productID = "";
		productNAME = "";
		amount = 0f;
		extension = "";
	}
	
	public int getServerID() {
		return serverID;
	}

	public void setServerID(int serverID) {
		this.serverID = serverID;
		
		try {
			this.put("serverID", serverID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getServerNAME() {
		return serverNAME;
	}

	/**
	 * With org.json, putting a null value removes the key. Passing null to a String setter
	 * therefore leaves the field null and the key absent from the JSON.
	 */
	public void setServerNAME(String serverNAME) {
		this.serverNAME = serverNAME;
		
		try {
			this.put("serverNAME", serverNAME);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
		
		try {
			this.put("roleID", roleID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getRoleNAME() {
		return roleNAME;
	}

	public void setRoleNAME(String roleNAME) {
		this.roleNAME = roleNAME;
		
		try {
			this.put("roleNAME", roleNAME);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getProductID() {
		return productID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
		
		try {
			this.put("productID", productID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getProductNAME() {
		return productNAME;
	}

	public void setProductNAME(String productNAME) {
		this.productNAME = productNAME;
		
		try {
			this.put("productNAME", productNAME);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public float getAmount() {
		return amount;
	}

	/**
	 * The amount is stored in the JSON under "origPrice", not "amount". The float is widened to
	 * double for put, so 9.9f is written as 9.899999618530273. A NaN or infinite amount makes put
	 * throw; the exception is printed and the field keeps the new value while the JSON key keeps
	 * the old one.
	 */
	public void setAmount(float amount) {
		this.amount = amount;
		
		try {
			this.put("origPrice", amount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
		
		try {
			this.put("extension", extension);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}

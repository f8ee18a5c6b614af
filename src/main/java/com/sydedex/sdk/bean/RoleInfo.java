/*
 * Serializable holder for a game role's details, filled through setters and read through getters
 * with no checks or conversion. Unset String fields stay null and unset int fields stay 0, because
 * no constructor assigns defaults. The fixed serialVersionUID lets stored instances be read back
 * as long as the fields stay compatible.
 */
package com.sydedex.sdk.bean;

import java.io.Serializable;

/**
 * 角色信息
 */
public class RoleInfo implements Serializable {

	/**
	 * Changing this value makes previously serialized RoleInfo objects fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -8369514575122178343L;

	private String userNAME;    //玩家帐号名称  

    private int serverID;  //	区服ID  

    private String serverNAME; //	区服名称  

    private String roleID; //	角色ID  

	private String roleNAME; //	角色名称  

	private int dataType; //	当前动作

	private int roleLevel; //	角色等级  

	private int moneyNum; //	拥有虚拟币数量  

	/**
	 * Both time fields are kept as the strings given; no format is checked or parsed here.
	 */
	private String roleCreateTime; //	角色创建时间  

	private String roleLevelUpTime; //	角色等级变化时间  

	/**
	 * Unlike roleLevel, which is an int, the VIP level is held as text.
	 */
	private String vipLevel; //	VIP等级

	public String getUserNAME() {
		return userNAME;
	}

	public void setUserNAME(String userNAME) {
		this.userNAME = userNAME;
	}

	public int getServerID() {
		return serverID;
	}

	public void setServerID(int serverID) {
		this.serverID = serverID;
	}

	public String getServerNAME() {
		return serverNAME;
	}

	public void setServerNAME(String serverNAME) {
		this.serverNAME = serverNAME;
	}

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public String getRoleNAME() {
		return roleNAME;
	}

	public void setRoleNAME(String roleNAME) {
		this.roleNAME = roleNAME;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public int getMoneyNum() {
		return moneyNum;
	}

	public void setMoneyNum(int moneyNum) {
		this.moneyNum = moneyNum;
	}

	public String getRoleCreateTime() {
		return roleCreateTime;
	}

	public void setRoleCreateTime(String roleCreateTime) {
		this.roleCreateTime = roleCreateTime;
	}

	public String getRoleLevelUpTime() {
		return roleLevelUpTime;
	}

	public void setRoleLevelUpTime(String roleLevelUpTime) {
		this.roleLevelUpTime = roleLevelUpTime;
	}

	public String getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}
}

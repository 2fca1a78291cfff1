/*
 * Holds one household record as a flat, serializable set of values. Most fields are public Strings
 * that can be read directly or through the matching getter and setter. Each accessor reads or
 * writes that same field with no check or conversion. A few fields (azq, sftph, sbnd, tpzt, sbbz,
 * zyzpyy, qtzpyy) are private and reachable only through their accessors. The coordinates and the
 * count are primitives, so when unset they read as 0 rather than null. Unset String and list
 * fields stay null. The class has no logic of its own; any checking or formatting happens in the
 * code that fills it.
 */
package com.bribetor.jzfp.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class HouseHoldInfo implements Serializable {

	/**
	 * Java compares this number when reading a serialized object, so changing it makes instances
	 * written under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 3111173589643307797L;

	/**
	 * 家庭编号
	 */
	public String FAMILY_NO;

	public String PERSON_NAME;

	public String CARD_ID;

	public String AREA_AME;

	public String ADDRESS;

	public String TEL;

	public String BANK;

	public String BANK_ACCOUNT;

	public String NP_STATE;

	public String STANDARD;

	public String NATURE;

	public String REASON_TYPE;

	/**
	 * 主要原因
	 */
	public String MAIN_REASON;

	/**
	 * 其他原因
	 */
	public String OTHER_RESON;

	public String WAY;

	public String IS_DXJG;

	/**
	 * Declared only as List and Map, which Java does not require to be serializable. Serializing
	 * the whole record works only if the actual list and every map in it, with their values, are
	 * serializable.
	 */
	public List<Map<String, Object>> DXJG;

	public String PK_ID;

	public String JLS;

	/**
	 * 定位经度
	 */
	public double POSITIONX;

	/**
	 * 定位纬度
	 */
	public double POSITIONY;

	/**
	 * 定位地址
	 */
	public String LOACTIONADDRESS;

	public String WATER;

	public String YEAR;

	public String FP_YEAR;

	public String DSZNH;

	public String SNH;

	public String YPCXXSRS;

	public String PLAN_YEAR;

	public String ISREPOOL;

	public String IS_NEW_TIME;

	public String REPOOLDATE;

	/**
	 * FAMILY_NUM is a plain int, while every other field except the two coordinates and DXJG is
	 * text.
	 */
	public int FAMILY_NUM;

	/**
	 * Private, so only getAzq and setAzq can reach it, unlike the public upper-case fields above.
	 */
	private String azq;

	public String getAzq() {
		return azq;
	}

	public void setAzq(String azq) {
		this.azq = azq;
	}

	/**
	 * Accessor names repeat the field names exactly, capitals and underscores included
	 * (getIS_NEW_TIME for IS_NEW_TIME). A lookup by property name must use these exact spellings.
	 */
	public String getIS_NEW_TIME() {
		return IS_NEW_TIME;
	}

	public void setIS_NEW_TIME(String IS_NEW_TIME) {
		this.IS_NEW_TIME = IS_NEW_TIME;
	}

	public String getWATER() {
		return WATER;
	}

	public void setWATER(String WATER) {
		this.WATER = WATER;
	}

	public String getYEAR() {
		return YEAR;
	}

	public void setYEAR(String YEAR) {
		this.YEAR = YEAR;
	}

	public String getFP_YEAR() {
		return FP_YEAR;
	}

	public void setFP_YEAR(String FP_YEAR) {
		this.FP_YEAR = FP_YEAR;
	}

	public String getJLS() {
		return JLS;
	}

	public void setJLS(String JLS) {
		this.JLS = JLS;
	}

	public String getDSZNH() {
		return DSZNH;
	}

	public void setDSZNH(String DSZNH) {
		this.DSZNH = DSZNH;
	}

	public String getSNH() {
		return SNH;
	}

	public void setSNH(String SNH) {
		this.SNH = SNH;
	}

	public String getYPCXXSRS() {
		return YPCXXSRS;
	}

	public void setYPCXXSRS(String YPCXXSRS) {
		this.YPCXXSRS = YPCXXSRS;
	}

	public String getPLAN_YEAR() {
		return PLAN_YEAR;
	}

	public void setPLAN_YEAR(String PLAN_YEAR) {
		this.PLAN_YEAR = PLAN_YEAR;
	}

	public String getISREPOOL() {
		return ISREPOOL;
	}

	public void setISREPOOL(String ISREPOOL) {
		this.ISREPOOL = ISREPOOL;
	}

	public String getREPOOLDATE() {
		return REPOOLDATE;
	}

	public void setREPOOLDATE(String REPOOLDATE) {
		this.REPOOLDATE = REPOOLDATE;
	}

	public int getFAMILY_NUM() {
		return FAMILY_NUM;
	}

	public void setFAMILY_NUM(int FAMILY_NUM) {
		this.FAMILY_NUM = FAMILY_NUM;
	}

	public double getPOSITIONY() {
		return POSITIONY;
	}

	public void setPOSITIONY(double POSITIONY) {
		this.POSITIONY = POSITIONY;
	}

	/**
	 * POSITIONX and POSITIONY are stored separately from LOACTIONADDRESS, and nothing in this
	 * class keeps the coordinates and the address text in step.
	 */
	public double getPOSITIONX() {
		return POSITIONX;
	}

	public void setPOSITIONX(double POSITIONX) {
		this.POSITIONX = POSITIONX;
	}

	public String getLOACTIONADDRESS() {
		return LOACTIONADDRESS;
	}

	public void setLOACTIONADDRESS(String LOACTIONADDRESS) {
		this.LOACTIONADDRESS = LOACTIONADDRESS;
	}

	public String getPK_ID() {
		return PK_ID;
	}

	public void setPK_ID(String PK_ID) {
		this.PK_ID = PK_ID;
	}

	public String getFAMILY_NO() {
		return FAMILY_NO;
	}

	public void setFAMILY_NO(String FAMILY_NO) {
		this.FAMILY_NO = FAMILY_NO;
	}

	public String getPERSON_NAME() {
		return PERSON_NAME;
	}

	public void setPERSON_NAME(String PERSON_NAME) {
		this.PERSON_NAME = PERSON_NAME;
	}

	public String getCARD_ID() {
		return CARD_ID;
	}

	public void setCARD_ID(String CARD_ID) {
		this.CARD_ID = CARD_ID;
	}

	public String getAREA_AME() {
		return AREA_AME;
	}

	public void setAREA_AME(String AREA_AME) {
		this.AREA_AME = AREA_AME;
	}

	public String getADDRESS() {
		return ADDRESS;
	}

	public void setADDRESS(String ADDRESS) {
		this.ADDRESS = ADDRESS;
	}

	public String getTEL() {
		return TEL;
	}

	public void setTEL(String TEL) {
		this.TEL = TEL;
	}

	public String getBANK() {
		return BANK;
	}

	public void setBANK(String BANK) {
		this.BANK = BANK;
	}

	public String getBANK_ACCOUNT() {
		return BANK_ACCOUNT;
	}

	public void setBANK_ACCOUNT(String BANK_ACCOUNT) {
		this.BANK_ACCOUNT = BANK_ACCOUNT;
	}

	public String getNP_STATE() {
		return NP_STATE;
	}

	public void setNP_STATE(String NP_STATE) {
		this.NP_STATE = NP_STATE;
	}

	public String getSTANDARD() {
		return STANDARD;
	}

	public void setSTANDARD(String STANDARD) {
		this.STANDARD = STANDARD;
	}

	public String getNATURE() {
		return NATURE;
	}

	public void setNATURE(String NATURE) {
		this.NATURE = NATURE;
	}

	public String getREASON_TYPE() {
		return REASON_TYPE;
	}

	public void setREASON_TYPE(String REASON_TYPE) {
		this.REASON_TYPE = REASON_TYPE;
	}

	public String getMAIN_REASON() {
		return MAIN_REASON;
	}

	public void setMAIN_REASON(String MAIN_REASON) {
		this.MAIN_REASON = MAIN_REASON;
	}

	public String getOTHER_RESON() {
		return OTHER_RESON;
	}

	public void setOTHER_RESON(String OTHER_RESON) {
		this.OTHER_RESON = OTHER_RESON;
	}

	public String getWAY() {
		return WAY;
	}

	public void setWAY(String WAY) {
		this.WAY = WAY;
	}

	public String getIS_DXJG() {
		return IS_DXJG;
	}

	public void setIS_DXJG(String IS_DXJG) {
		this.IS_DXJG = IS_DXJG;
	}

	/**
	 * Returns the stored list itself rather than a copy, so a caller that edits the list or its
	 * maps changes this record too.
	 */
	public List<Map<String, Object>> getDXJG() {
		return DXJG;
	}

	/**
	 * Keeps the caller's list by reference; a null argument is stored and later returned as null.
	 */
	public void setDXJG(List<Map<String, Object>> DXJG) {
		this.DXJG = DXJG;
	}

	/**
	 * 反馈信息采集时间
	 */
	public String fxxcsj;

	/**
	 * Private, unlike fxxcsj just above, which is public and also has accessors; both forms hold
	 * their value the same way.
	 */
	private String sftph;

	public String getFxxcsj() {
		return fxxcsj;
	}

	public void setFxxcsj(String fxxcsj) {
		this.fxxcsj = fxxcsj;
	}

	public String getSftph() {
		return sftph;
	}

	public void setSftph(String sftph) {
		this.sftph = sftph;
	}

	/**
	 * Five private String fields declared together; each has its own getter and setter below, and
	 * no other code in this class touches them.
	 */
	private String sbnd;
	private String tpzt;
	private String sbbz;
	private String zyzpyy;
	private String qtzpyy;

	public String getSbnd() {
		return sbnd;
	}

	public void setSbnd(String sbnd) {
		this.sbnd = sbnd;
	}

	public String getTpzt() {
		return tpzt;
	}

	public void setTpzt(String tpzt) {
		this.tpzt = tpzt;
	}

	public String getSbbz() {
		return sbbz;
	}

	public void setSbbz(String sbbz) {
		this.sbbz = sbbz;
	}

	public String getZyzpyy() {
		return zyzpyy;
	}

	public void setZyzpyy(String zyzpyy) {
		this.zyzpyy = zyzpyy;
	}

	public String getQtzpyy() {
		return qtzpyy;
	}

	public void setQtzpyy(String qtzpyy) {
		this.qtzpyy = qtzpyy;
	}
}

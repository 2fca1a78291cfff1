/*
 * Holds one help log record as a serializable object: a Long database id plus 23 String fields,
 * all set through the full constructor or the setters, with no checks. DaoSession registers this
 * class with HelpLogBeanDao. HelpLogDao looks records up by id, filters them by userId and sorts
 * them by createTime.
 */
package com.bribetor.jxjzfp.db.model;

import java.io.Serializable;

/**
 * 帮扶日志实体
 */

public class HelpLogBean implements Serializable {

	
	/**
	 * Serialized copies stay readable only while this value is unchanged. Changing it makes
	 * deserializing older copies fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 123456789L;

	/**
	 * 数据库ID
	 */
	private Long id;

	/**
	 * 帮扶人名称
	 */
	private String helpPersonName;

	/**
	 * 帮扶人单位
	 */
	private String helpPersonUnit;

	/**
	 * 帮扶人联系电话
	 */
	private String helpPersonPhone;

	/**
	 * 帮扶户户主名称
	 */
	private String houseHolderName;

	/**
	 * 地址
	 */
	private String likeAddress;

	/**
	 * 帮扶户属性
	 */
	private String poorProerty;

	/**
	 * 帮扶户状态
	 */
	private String poorState;

	/**
	 * 帮扶内容
	 */
	private String helpContent;

	/**
	 * 照片
	 */
	private String helpImage;

	/**
	 * 坐标
	 */
	private String longAndLat;

	/**
	 * 记录创建时间
	 */
	private String createTime;

	/**
	 * 帮扶方式
	 */
	private String helpMode;

	/**
	 * 帮扶ID
	 */
	private String helpId;

	/**
	 * 用户类型
	 */
	private String userType;

	/**
	 *贫困户id
	 */
	private String poorId;
	
    /**
     * 用户ID
     */
    private String userId;
    
   
    /**
     * 用户单位编码
     */
    private String userOrgId;
    
    /**
     * 帮扶单位编码
     */
    private String helpUnitId;

    
    /**
     * 年度
     */
    private String year;

    /**
     * 帮扶类型
     */
    private String helpType;
    
    /**
     * 认证类型
     */
    private String rzType;
    
    /**
     * 当前位置 
     */
    private String location;
    
    /**
     * 用户中文名
     */
    private String userName;

    /**
     * Arguments are assigned in declared order. Every argument after id is a String, so swapping
     * two of them still compiles and silently stores values in the wrong fields. Keep callers in
     * step with this parameter order.
     */
    public HelpLogBean(Long id, String helpPersonName, String helpPersonUnit,
            String helpPersonPhone, String houseHolderName, String likeAddress,
            String poorProerty, String poorState, String helpContent,
            String helpImage, String longAndLat, String createTime,
            String helpMode, String helpId, String userType, String poorId,
            String userId, String userOrgId, String helpUnitId, String year,
            String helpType, String rzType, String location, String userName) {
        this.id = id;
        this.helpPersonName = helpPersonName;
        this.helpPersonUnit = helpPersonUnit;
        this.helpPersonPhone = helpPersonPhone;
        this.houseHolderName = houseHolderName;
        this.likeAddress = likeAddress;
        this.poorProerty = poorProerty;
        this.poorState = poorState;
        this.helpContent = helpContent;
        this.helpImage = helpImage;
        this.longAndLat = longAndLat;
        this.createTime = createTime;
        this.helpMode = helpMode;
        this.helpId = helpId;
        this.userType = userType;
        this.poorId = poorId;
        this.userId = userId;
        this.userOrgId = userOrgId;
        this.helpUnitId = helpUnitId;
        this.year = year;
        this.helpType = helpType;
        this.rzType = rzType;
        this.location = location;
        this.userName = userName;
    }

    /**
     * Creates a record whose fields are all null, to be filled in through the setters.
     */
    public HelpLogBean() {
    }

    /**
     * The id is a boxed Long, so it reads null until it is set. HelpLogDao.getHelpId matches rows
     * against this value.
     */
    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHelpPersonName() {
        return this.helpPersonName;
    }

    public void setHelpPersonName(String helpPersonName) {
        this.helpPersonName = helpPersonName;
    }

    public String getHelpPersonUnit() {
        return this.helpPersonUnit;
    }

    public void setHelpPersonUnit(String helpPersonUnit) {
        this.helpPersonUnit = helpPersonUnit;
    }

    public String getHelpPersonPhone() {
        return this.helpPersonPhone;
    }

    public void setHelpPersonPhone(String helpPersonPhone) {
        this.helpPersonPhone = helpPersonPhone;
    }

    public String getHouseHolderName() {
        return this.houseHolderName;
    }

    public void setHouseHolderName(String houseHolderName) {
        this.houseHolderName = houseHolderName;
    }

    public String getLikeAddress() {
        return this.likeAddress;
    }

    public void setLikeAddress(String likeAddress) {
        this.likeAddress = likeAddress;
    }

    public String getPoorProerty() {
        return this.poorProerty;
    }

    public void setPoorProerty(String poorProerty) {
        this.poorProerty = poorProerty;
    }

    public String getPoorState() {
        return this.poorState;
    }

    public void setPoorState(String poorState) {
        this.poorState = poorState;
    }

    public String getHelpContent() {
        return this.helpContent;
    }

    public void setHelpContent(String helpContent) {
        this.helpContent = helpContent;
    }

    public String getHelpImage() {
        return this.helpImage;
    }

    public void setHelpImage(String helpImage) {
        this.helpImage = helpImage;
    }

    /**
     * Coordinates are kept as one String. Nothing in this class splits or checks its format.
     */
    public String getLongAndLat() {
        return this.longAndLat;
    }

    public void setLongAndLat(String longAndLat) {
        this.longAndLat = longAndLat;
    }

    /**
     * createTime is a String, so the descending sort in HelpLogDao.query compares text, not time.
     * Text order matches time order only if every value uses one fixed-width format. For example,
     * "9:00" sorts after "10:00" as text.
     */
    public String getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getHelpMode() {
        return this.helpMode;
    }

    public void setHelpMode(String helpMode) {
        this.helpMode = helpMode;
    }

    public String getHelpId() {
        return this.helpId;
    }

    public void setHelpId(String helpId) {
        this.helpId = helpId;
    }

    public String getUserType() {
        return this.userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getPoorId() {
        return this.poorId;
    }

    public void setPoorId(String poorId) {
        this.poorId = poorId;
    }

    /**
     * HelpLogDao.query returns only records whose userId equals Cache.USER_ID. A record saved with
     * another or a null userId never shows up in those paged lists.
     */
    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserOrgId() {
        return this.userOrgId;
    }

    public void setUserOrgId(String userOrgId) {
        this.userOrgId = userOrgId;
    }

    public String getHelpUnitId() {
        return this.helpUnitId;
    }

    public void setHelpUnitId(String helpUnitId) {
        this.helpUnitId = helpUnitId;
    }

    public String getYear() {
        return this.year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getHelpType() {
        return this.helpType;
    }

    public void setHelpType(String helpType) {
        this.helpType = helpType;
    }

    public String getRzType() {
        return this.rzType;
    }

    public void setRzType(String rzType) {
        this.rzType = rzType;
    }

    public String getLocation() {
        return this.location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}

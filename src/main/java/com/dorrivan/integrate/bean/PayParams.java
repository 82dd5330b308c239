/*
 * Collects the order, product, amount and role details of a purchase in a serializable value
 * object. Every setter stores its argument as given, with no validation or conversion. Amounts,
 * rates and levels stay strings; count is the only numeric field.
 */
package com.dorrivan.integrate.bean;

import java.io.Serializable;

/**
 * 充值时提交给sdk服务器的数据实体类
 */
public class PayParams implements Serializable {
	/**
	 * A fixed serialVersionUID, so serialized instances can be read back by later builds of this
	 * class as long as the serialized fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	// 充值真实商品Id
	private String channelProductId;
	// 充值真实商品金额
	private String channelProductPrice;
	// 币种
	private String coinType;
	// 购买游戏中商品数量
	private int count;
	// 人民币兑换游戏内货币比率
	private String exchangeRate;
	// 真实品购买的金额
	private String money;
	// 游戏内指定商品Id
	private String productId;
	// 游戏内指定商品名
	private String productName;
	// 商品描述
	private String productDesc;
	// 开发者应用传来的订单号
	private String orderId;
	// 游戏角色对应区服Id
	private String serverId;
	// 游戏角色对应区服名
	private String serverName;
	// 游戏角色Id
	private String roleId;
	// 游戏角色名称
	private String roleName;
	// 游戏角色等级
	private String roleLevel;
	// 游戏角色vip等级
	private String roleVIPLevel;
	// 游戏角色所在帮会名称
	private String roleParty;
	// 角色所拥有的游戏币余额
	private String roleBalance;
	// 开发者自定义订单扩展信息,原样传回
	private String oExInfo;
	// 渠道方定义的订单扩展信息,原样传回
	private String rExInfo;

	

	public String getChannelProductId() {
		return channelProductId;
	}

	public String getChannelProductPrice() {
		return channelProductPrice;
	}

	public String getCoinType() {
		return coinType;
	}

	/**
	 * count is a primitive int, so an order that never sets it reports 0 rather than null.
	 */
	public int getCount() {
		return count;
	}

	public String getExchangeRate() {
		return exchangeRate;
	}

	/**
	 * money is returned exactly as set, with no parsing or rounding, so "6.00" and "6" stay
	 * different strings.
	 */
	public String getMoney() {
		return money;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public String getRoleBalance() {
		return roleBalance;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getRoleParty() {
		return roleParty;
	}

	public String getRoleVIPLevel() {
		return roleVIPLevel;
	}

	public String getServerId() {
		return serverId;
	}

	public String getServerName() {
		return serverName;
	}

	/**
	 * The lower-case o after get gives the bean-style accessor name for the field oExInfo;
	 * getrExInfo follows the same pattern.
	 */
	public String getoExInfo() {
		return oExInfo;
	}

	public String getrExInfo() {
		return rExInfo;
	}

	/**
	 * @param channelProductId 充值真实商品Id
	 */
	public void setChannelProductId(String channelProductId) {
		// Nothing in this class checks channelProductId or channelProductPrice against productId
		// or money.
		this.channelProductId = channelProductId;
	}

	/**
	 * @param channelProductPrice 充值真实商品金额
	 */
	public void setChannelProductPrice(String channelProductPrice) {
		this.channelProductPrice = channelProductPrice;
	}

	/**
	 * @param coinType 币种
	 */
	public void setCoinType(String coinType) {
		this.coinType = coinType;
	}

	/**
	 * @param count 购买游戏中商品数量
	 */
	public void setCount(int count) {
		// There is no range check, so zero or negative counts are stored as they are.
		this.count = count;
	}

	/**
	 * @param exchangeRate 人民币兑换游戏内货币比率
	 */
	public void setExchangeRate(String exchangeRate) {
		// exchangeRate is kept as text, so a reader needing a number must parse it, e.g. "10" to
		// 10.
		this.exchangeRate = exchangeRate;
	}

	/**
	 * @param money 真实品购买的金额
	 */
	public void setMoney(String money) {
		this.money = money;
	}

	/**
	 * @param orderId 开发者应用传来的订单号
	 */
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	/**
	 * @param productDesc 商品描述
	 */
	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	/**
	 * @param productId 游戏内指定商品Id
	 */
	public void setProductId(String productId) {
		this.productId = productId;
	}

	/**
	 * @param productName 游戏内指定商品名
	 */
	public void setProductName(String productName) {
		this.productName = productName;
	}

	/**
	 * @param roleBalance 角色所拥有的游戏币余额
	 */
	public void setRoleBalance(String roleBalance) {
		this.roleBalance = roleBalance;
	}

	/**
	 * @param roleId 游戏角色Id
	 */
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	/**
	 * @param roleLevel 游戏角色等级
	 */
	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	/**
	 * @param roleName 游戏角色名称
	 */
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	/**
	 * @param roleParty 游戏角色所在帮会名称
	 */
	public void setRoleParty(String roleParty) {
		this.roleParty = roleParty;
	}

	/**
	 * @param roleVIPLevel 游戏角色vip等级
	 */
	public void setRoleVIPLevel(String roleVIPLevel) {
		this.roleVIPLevel = roleVIPLevel;
	}

	/**
	 * @param serverId 游戏角色对应区服Id
	 */
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	/**
	 * @param serverName 游戏角色对应区服名
	 */
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	/**
	 * @param oExInfo 开发者自定义订单扩展信息,原样传回
	 */
	public void setoExInfo(String oExInfo) {
		this.oExInfo = oExInfo;
	}

	/**
	 * @param rExInfo 渠道方定义的订单扩展信息,原样传回
	 */
	public void setrExInfo(String rExInfo) {
		this.rExInfo = rExInfo;
	}

	@Override
	public String toString() {
		// Lists the fields one per line, starting with orderId. channelProductId,
		// channelProductPrice and oExInfo are not included, and unset strings print as null.
		return "orderId=" + orderId +
				"\n productId=" + productId + 
				"\n productName=" +	productName + 
				"\n productDesc=" + productDesc + 
				"\n money="+ money +
				"\n count="	+count +
				"\n coinType=" + coinType +
				"\n serverId=" + serverId +
				"\n serverName=" + serverName +
				"\n roleId=" + roleId + 
				"\n roleName=" + roleName +
				"\n roleLevel=" + roleLevel +
				"\n roleVIPLevel=" + roleVIPLevel + 
				"\n roleBalance=" + roleBalance +
				"\n roleParty=" + roleParty + 
				"\n exchangeRate="+ exchangeRate + 
				"\n rExInfo=" + rExInfo;
	}
	

}

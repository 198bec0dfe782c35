package com.cyvirel.app.bean;

public class Result {
	/**
	 * success = 200 请求成功
	 * succcess = 101 用户不存在
	 * succcess = 102 地址不存在
	 * succcess = 103 无新版本
	 * succcess = 111 latitude/longitude不能为空
	 * succcess = 112 参数为空
	 * succcess = 113 账户不一致
	 * succcess = 404 提交失败
	 **/
	public int succcess;
	public String message;
	/**
	 * An untyped payload, so callers must cast it to the expected bean.
	 */
	public Object object;
}

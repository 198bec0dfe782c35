package com.cyvirel.app.bean;

public class UnionPay {
	public Union list;

	public static class Union {
		public String tn;// 银联交易流水号
		public String respMsg;// 没有 tn 时的提示
	}
}

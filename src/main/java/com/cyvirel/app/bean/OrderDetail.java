package com.cyvirel.app.bean;

import java.util.List;

public class OrderDetail {
	public DetailInfo list;

	/**
	 * Status, payment and flag fields are strings coded as in their notes, so compare them as
	 * strings or parse them first.
	 */
	public static class DetailInfo
	{
		public String id;
		public String user_id;//会员id
		public String housing_id;//楼盘id
		public String order_id;//原始订单&子订单标识：0原始订单，1子订单
		public String user_name;//平台注册用户名
		public String full_name;//真实姓名
		public String phone;//电话号码
		public String order_time;//订单时间
		public String end_order_time;
		public String pay_time;//付款时间
		public String addr_id;//地址id
		public String address;//配送地址
		public String name;//购货人姓名
		public String head_portrait;//头像
		public String freight;//运费
		public String payee;//购货人电话
		public String shop_id;//店铺id
		public String coupon_number;//代金券编号
		public String coupon_price;//代金券价格
		public String sex;//性别：1 男，2女
		/**
		 * Includes freight. For example, goods worth 25 plus freight 5 give a total of 30.
		 */
		public String total;//合计(含运费)
		public String pay_price;//实付款
		public String order_status;//订单状态 0：待支付，1：待配货，2：待送货，3：已完成，4：取消，5：保留，6：拒收，7：退款
		public String remarks;//订单备注
		public String invoice_type;//发票类型
		public String invoice_title;//发票抬头
		public String is_invoice;//是否开发票 0，不开票，1，开票
		public String stock_status;//库存状态 0：未出库，1：已出库
		public String receive_status;//收货状态：0：未收货，1：已收货
		public String pay_type;//付款方式：0：待支付，1：余额，2：微信，3：支付宝
		public String dispatch_id;//调度员id
		public String dispatch_time;//调度员时间
		public String delivery_time;//配送员id
		public String d_delivery_time;//配货时间
		public String s_delivery_time;//开始送货时间
		public String end_delivery_time;//送货完成的时间
		public String end_delivery_times;//送货完成的时间
		public String start_delivery_times;//开始送货的时间
		public String is_pickup;//是否自提:0，不自提，1，自提
		public String cash_collection_time;//代收货款时间
		public String refund_time;//退货收款时间
		public String rejection_type;//拒收退货:0:待收货1：已收货
		public String deliveryman_id;//配送员id
		public String captchas;//订单验证码
		/**
		 * An int, so it reads 0 when never set.
		 */
		public int refund;//是否退款
		/**
		 * The order's goods. Each goods_num is a string quantity.
		 */
		public List<OrderGoods> detail;
		
		/**
		 * A separate class from OrderList.Order.OrderGoods. inventory is a string here but an int
		 * in GoodsList.Goods.
		 */
		public static class OrderGoods
		{
			public String id;//商品id
			public String goods_id;//商品编号
			public String shop_id;//店铺id
			public String supplier_id;//商品供应商所属id
			public String housing_id;//楼盘id
			public String thumbnail;//商品缩略图
			public String title;//商品名称
			public String subtitle;//商品副标题
			public String type;//商品分类一级
			public String type2;//商品分类二级
			public String type3;//商品分类三级
			public String type4;//商品分类四级
			public String create_time;//商品生成时间
			public String update_time;//上次更新时间
			public String inventory;//商品库存
			public String grounding;//是否上架 0,不上架，1.上架
			public String original;//商品原价
			public String details;//商品详情
			public String specifications;//商品规格
			public String picture_carousel_1;//商品轮播图
			public String picture_carousel_2;//商品轮播图
			public String picture_carousel_3;//商品轮播图
			public String picture_carousel_4;//商品轮播图
			public String picture_carousel_5;//商品轮播图
			public String sku;//商品标识编号
			public String keyworld;//商品关键字
			public String recommend;//商品推荐id,0为不推荐，1为推荐
			public String trademark_id;//商品商标id
			public String sellers;
			public String top;//是否置顶图片 0,不置顶 1,置顶
			public String goods_num;//购买数量
		}
	}
}

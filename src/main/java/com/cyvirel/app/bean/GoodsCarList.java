/*
 * Holds a list of GoodsList.Goods, reusing that Parcelable goods type instead of defining its own.
 */
package com.cyvirel.app.bean;

import java.util.List;

public class GoodsCarList {
	public List<GoodsList.Goods> list;
}

/*
 * Plain data holder for one community: string fields id, name and adderss, plus an int
 * image_resid, with no logic.
 */
package com.cyvirel.app.bean;

public class Community {
	public String id;
	public String name;
	public String adderss;
	public int image_resid;
}

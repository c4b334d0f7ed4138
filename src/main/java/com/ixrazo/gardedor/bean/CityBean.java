/*
 * City record holding a code and a display name.
 */
package com.ixrazo.gardedor.bean;

import java.io.Serializable;

/**
 * 城市；Gson 按字段名填充
 */
public class CityBean implements Serializable {
	public String code;
	public String name;
}

/*
 * Province record with an id, a code and a display name.
 */
package com.ixrazo.gardedor.bean;

import java.io.Serializable;

/**
 * 省份；其城市在 city_list 里
 */
public class ProvinceBean implements Serializable {
	public String id;
	public String code;
	public String name;
}

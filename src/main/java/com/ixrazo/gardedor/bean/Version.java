/*
 * Wrapper for a version-check response: ret, errcode, msg, paging fields and rvalue, plus vu,
 * which holds the version number and the download URL.
 */
package com.ixrazo.gardedor.bean;

public class Version {
	
	public String ret;
	public String data;
	public VersionUrl vu;
	public String errcode;
	public String record_num;
	public String page_count;
	public String msg;
	public String rvalue;
	
	/**
	 * VersionUrl is a non-static inner class, so each instance needs an enclosing Version to be
	 * built.
	 */
	public class VersionUrl{
		
		/**版本号**/
		public String version;
		/**下载地址**/
		public String url;
	}

	/**
	 * vu is printed with Object's default toString, a class name and a hash, because VersionUrl
	 * does not override it.
	 */
	@Override
	public String toString() {
		return "Version [ret=" + ret + ", data=" + data + ", vu=" + vu
				+ ", errcode=" + errcode + ", record_num=" + record_num
				+ ", page_count=" + page_count + ", msg=" + msg + ", rvalue="
				+ rvalue + "]";
	}
	
}

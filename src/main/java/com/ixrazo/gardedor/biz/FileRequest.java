package com.ixrazo.gardedor.biz;

import java.io.File;
import java.util.Map;

/**
 * 文件包体
 */
public interface FileRequest {
	/**
	 * 添加文本的上传
	 */
	public void addStringUpload(String name, String value);

	/**
	 * 添加文件的上传
	 */
	public void addFileUpload(String param, File file);

	/**
	 * 获取上传的键值对
	 */
	public Map<String, String> getStringUploads();

	/**
	 * 获取上传的文件集合
	 */
	public Map<String, File> getFileUploads();

}

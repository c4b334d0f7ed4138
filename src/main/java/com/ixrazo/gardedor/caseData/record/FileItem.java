/*
 * Wraps a recording file so that list widgets which call toString show just its name.
 */
package com.ixrazo.gardedor.caseData.record;

import java.io.File;

/**
 * 一个录音文件：列表里显示它的文件名
 */
public class FileItem {
	private final File file;

	public FileItem(File file) {
		this.file = file;
	}

	@Override
	public String toString() {
		return file.getName();
	}
}

/*
 * Holds a map's id, the folder and file name that locate it, its width and height, and a scale,
 * each read through a getter. Width and height only ever change together, through setSize.
 */
package com.calnevik.core.pojo;

public class Map {
	private int mapId;
	private String folderName;
	private String fileName;
	private int width;

	private int height;
	private int scale;

	private void setHeight(int height) {
		this.height = height;
	}

	private void setWidth(int width) {
		this.width = width;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFolderName() {
		return folderName;
	}

	public int getHeight() {
		return height;
	}

	public int getMapId() {
		return mapId;
	}

	public int getScale() {
		return scale;
	}

	public int getWidth() {
		return width;
	}

	public void setFilePath(String folderName, String fileName) {
		this.folderName = folderName;
		this.fileName = fileName;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	/**
	 * Width and height have private setters, so this is the one place either is set.
	 */
	public void setSize(int width, int height) {
		this.setWidth(width);
		this.setHeight(height);
	}

}

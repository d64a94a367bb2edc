/*
 * Holds the width, height, stored path and original file name of one uploaded image. It is a plain
 * mutable holder with no checks, and unlike the Nt beans it is not Serializable; PostFileInfo
 * pairs it with a SoundInfo.
 */
package com.jalvibex.joke.bean;

public class ImageInfo {

	// 图片的宽度
	private Integer imageWidth;
	// 图片的高度
	private Integer imageHeight;
	// 上传后的图片的存储路径
	private String imagePath;
	// 上传图片的原始名称
	private String originalName;

	public ImageInfo() {
		super();
	}

	/**
	 * The arguments go in the order width, height, stored path, original name, and each is stored
	 * as given, null included.
	 */
	public ImageInfo(Integer imageWidth, Integer imageHeight, String imagePath,
			String originalName) {
		super();
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		this.imagePath = imagePath;
		this.originalName = originalName;
	}

	public Integer getImageHeight() {
		return imageHeight;
	}

	public String getImagePath() {
		return imagePath;
	}

	public Integer getImageWidth() {
		return imageWidth;
	}

	public String getOriginalName() {
		return originalName;
	}

	public void setImageHeight(Integer imageHeight) {
		this.imageHeight = imageHeight;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setImageWidth(Integer imageWidth) {
		this.imageWidth = imageWidth;
	}

	public void setOriginalName(String originalName) {
		this.originalName = originalName;
	}

}

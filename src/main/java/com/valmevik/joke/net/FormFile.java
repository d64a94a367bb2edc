/*
 * Describes one file part of a multipart upload, backed either by a File opened for random reading
 * or by an in-memory byte array. It carries the part's form field name, file name and content
 * type. For a File part, data stays null; for a byte-array part, file and randomAccessFile stay
 * null.
 */
package com.valmevik.joke.net;

import java.io.File;
import java.io.RandomAccessFile;

public class FormFile {
	/**上传文件的对象*/
	private File file;
	/**随机读取文件的对象*/
	private RandomAccessFile randomAccessFile;
	/**上传文件名称*/
	private String fileName;
	/**请求参数名称*/
	private String fieldName;
	/**内容类型*/
	private String contentType="application/octet-stream";
	private byte[] data;
	public FormFile(String fieldName,File file,String fileName,String contentType){
		this.fieldName=fieldName;
		this.fileName=fileName;
		this.file=file;
		try {
			// Opened read-only here and never closed by this class, so the consumer must close it.
			// If opening fails, the error is only printed and getRandomAccessFile returns null.
			this.randomAccessFile=new RandomAccessFile(file,"r");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null contentType keeps the default application/octet-stream.
		if(contentType!=null)
			this.contentType=contentType;
	}
	public FormFile(String fieldName,byte[] data,String fileName,String contentType){
		this.data=data;
		this.fieldName=fieldName;
		this.fileName=fileName;
		if(contentType!=null)
			this.contentType=contentType;
	}
	
	public File getFile() {
		return file;
	}
	public RandomAccessFile getRandomAccessFile() {
		return randomAccessFile;
	}
	public byte[] getData() {
		return data;
	}
	public String getFieldName() {
		return fieldName;
	}
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getContentType() {
		return contentType;
	}
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
}

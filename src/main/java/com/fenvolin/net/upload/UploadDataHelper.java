package com.fenvolin.net.upload;

import java.io.File;

public class UploadDataHelper {
	/**
	 * 文件内容读取接口，返回待上传的字节数组
	 */
	public interface FileContentReader {
		/**
		 * 返回文件内容的字节数组
		 * @param sourceFile 待读取文件
		 * @return 文件内容
		 */
		byte[] read(File sourceFile);
	}
	
	/**
	 * 上传方式，{@link com.fenvolin.net.upload.UploadDataHelper.UploadPolicy#BLOCK} 表示分片上传，{@link com.fenvolin.net.upload.UploadDataHelper.UploadPolicy#WHOLE} 表示整文件上传
	 *
	 */
	public enum UploadPolicy {
		/**
		 * WHOLE sends the file as one part, so getPartCount returns 1 and no bytes are read into
		 * memory.
		 */
		WHOLE,
		BLOCK
	}
}

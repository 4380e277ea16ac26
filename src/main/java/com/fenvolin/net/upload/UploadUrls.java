package com.fenvolin.net.upload;

/**
 * 上传请求的地址类
 */
public class UploadUrls {
	/**图片上传地址*/
	public static String IMAGE_UPLOAD_URL = "https://upload.example/img/upload_split";
	/**音频上传地址*/
	public static String AUDIO_UPLOAD_URL = "https://upload.example/img/upload_split";
}

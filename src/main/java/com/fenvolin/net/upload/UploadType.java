package com.fenvolin.net.upload;

import org.json.JSONObject;

/**
 * 上传类型接口
 */
interface UploadType {
	/*上传请求返回参数反序列化*/
	UploadResult2 parseResult(JSONObject result);
	/*上传请求地址*/
	String getUrl();
	/*上传文件类型*/
	String getTypeName();
	/*文件mimeType*/
	String getMimeType();
	/*文件后缀*/
	String getExtension();
	
	/**
	 * Shared stateless instances, one per media kind.
	 */
	static ImageUploadType IMAGE_TYPE = new ImageUploadType();
	static AudioUploadType AUDIO_TYPE = new AudioUploadType();
	
	/**
	 * Marker type; each upload type parses the reply into its own result class.
	 */
	interface UploadResult2  {
	}
}

/*
 * Describes the image upload: files go to the image URL under the form name "img" with a ".jpg"
 * extension. A server result object becomes an ImageUploadResult holding the URLs under the "big"
 * and "small" keys.
 */
package com.fenvolin.net.upload;

import org.json.JSONObject;

class ImageUploadType implements UploadType {

	@Override
	public String getUrl() {
		return UploadUrls.IMAGE_UPLOAD_URL;
	}

	@Override
	public String getTypeName() {
		return "img";
	}

	@Override
	public String getMimeType() {
		return "image/png, image/jpeg";
	}

	@Override
	public String getExtension() {
		return ".jpg";
	}

	@Override
	public UploadResult2 parseResult(JSONObject result) {
		// A null result yields null rather than an empty bean.
		ImageUploadResult resultBean = null;
		if (result != null) {
			resultBean = new ImageUploadResult();
			resultBean.bigUrl = result.optString("big");
			resultBean.smallUrl = result.optString("small");
		}
		return resultBean;
	}
	
	public static final class ImageUploadResult implements UploadResult2 {
		public String bigUrl;
		public String smallUrl;
		
		@Override
		public String toString() {
			return "bigUrl:" + this.bigUrl + " smallUrl:" + this.smallUrl;
		}
	}

}

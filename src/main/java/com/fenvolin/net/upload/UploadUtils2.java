/*
 * Builds and queues the network request for one part. startPartUpload picks the multipart body and
 * adds form fields from buildPartParams, which hashes the file and the part and adds user and
 * public info. It also attaches a ProgressAdapter and a PartResponseHandler, and both report to
 * the part's UploadListener. saveToCache writes bytes from a FileContentReader into the app cache
 * dir so they can be sent like a normal file.
 */
package com.fenvolin.net.upload;

import android.content.Context;
import android.text.TextUtils;

import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.lib.log.TagLogger;
import com.fenvolin.net.LogProvider;
import com.fenvolin.net.NetClient;
import com.fenvolin.net.multipart.BytesPart;
import com.fenvolin.net.multipart.FilePart;
import com.fenvolin.net.multipart.FormPart;
import com.fenvolin.net.multipart.MultipartForm;
import com.fenvolin.net.request.PostRequest;
import com.fenvolin.net.upload.UploadDataTask.UploadListener;
import com.fenvolin.net.upload.UploadDataTask.UploadParams;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 上传相关辅助类
 */
class UploadUtils2 {
	private static final TagLogger LOG  = LoggerFactory.getLogger("kdnet");
	/**
	 * Holds the whole-file MD5 under "path_length", e.g. "/a.jpg_50000", so every part of one file
	 * shares a single hash.
	 */
	private static final Map<String, String> md5Cache = new ConcurrentHashMap<String, String>();
	
	/**
	 * 开始部分上传
	 * @param context 上下文环境
	 * @param type 上传类型
	 * @param part 上传的对象
	 * @param listener 上传结果监听
	 */
	public static void startPartUpload(Context context, UploadType type, UploadParams part, UploadListener listener) {
		//当分片数量为1时，通过{@link com.fenvolin.net.multipart.FilePart}封装整个文件
		//否则通过{@link com.fenvolin.net.multipart.BytesPart}封装分片数据
		FormPart body = null;
		// A count of 1, from the WHOLE policy or from a BLOCK file no larger than one block, sends
		// the file from disk, and part.data is not used for the body.
		if (part.partCount == 1) {
			body = new FilePart(type.getTypeName(), new File(part.path));
		} else {
			body = new BytesPart(type.getTypeName(), part.data, part.path, type.getMimeType());
		}
		MultipartForm params = new MultipartForm();
		params.addPart(body);
		PostRequest request = new PostRequest(context, type.getUrl(), params);
		request.setProgressListener(new ProgressAdapter(listener, part));
		request.setParams(buildPartParams(context, type, part));
		NetClient.enqueue(request, new PartResponseHandler(listener, part, type), 1);
	}
	
	private static Map<String, String> buildPartParams(Context context, UploadType type, UploadParams part) {
		Map<String, String> params = new HashMap<String, String>();
		try {
			File actualData = new File(part.path);
			String md5All = md5Cache.get(part.path + "_" + actualData.length());
			if (TextUtils.isEmpty(md5All)) {
				md5All = LogProvider.md5OfFile(new File(part.path));
				md5Cache.put(part.path + "_" + actualData.length(), md5All);
			}
			String md5Cur = null;
			// part.data is null under WHOLE, so md5_cur then equals md5_all.
			if (part.data != null) {
				md5Cur = LogProvider.md5OfBytes(part.data);
			} else {	
				md5Cur = md5All;
			}
			JSONObject param = new JSONObject();
			param.put("seq_id", part.seqId);
			param.put("split_num", "" + part.partCount);
			param.put("cur_idx", part.partIndex);
			param.put("md5_all", md5All);
			param.put("md5_cur", md5Cur);
			param.put("extend", type.getExtension());
			
			Map<String, String> userInfo = LogProvider.getUserInfo();
			if (userInfo != null && userInfo.size() > 0) {
				String wduserId = userInfo.get("wduserID");
				// wduserID and wduss take precedence; userID and kduss are used only when those
				// are empty.
				String userId = TextUtils.isEmpty(wduserId) ? userInfo.get("userID") : wduserId;
				String wduss = userInfo.get("wduss");
				String duss = TextUtils.isEmpty(wduss) ? userInfo.get("kduss") : wduss;
				param.put("user_id", userId);
				param.put("wduss", duss);
			} else {
				LOG.error("can't obtain userID");
			}
			params.put("param", param.toString());
			
			JSONObject publicInfo = LogProvider.toJson(LogProvider.getPublicInfo(context));
			params.put("public", publicInfo.toString());
		} catch (Exception e) {
			LOG.error("create part upload params error", e);
		}
		return params;
	}
	
	static File saveToCache(Context context, String name, byte[] data) {
		// Returns null for empty data or a write error; UploadDataTask then finds no file and
		// reports "file not found".
		if (data == null || data.length == 0) {
			return null;
		}
		FileOutputStream fos = null;
		try {
			File tempFile = new File(context.getCacheDir(), name);
			fos = new FileOutputStream(tempFile);
			fos.write(data);
			fos.flush();
			return new File(context.getCacheDir(), name);
		} catch (Exception e) {
			LOG.error("save data to file error", e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {}
			}
		}
		return null;
	}
	
	static TagLogger getLogger() {
		return LOG;
	}
}

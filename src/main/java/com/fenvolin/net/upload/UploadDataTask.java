/*
 * Uploads one file, either whole or in fixed-size blocks, one request at a time. run() resolves
 * the file, installs a TaskCallback in front of userCallback and builds the part list. uploadData
 * sends a part, and PartListener calls it again after each accepted part, until the server reports
 * the file done or an error ends the chain. Keys of accepted blocks live in a static set shared by
 * all tasks.
 */
package com.fenvolin.net.upload;

import android.content.Context;

import com.fenvolin.lib.log.TagLogger;
import com.fenvolin.net.LogProvider;
import com.fenvolin.net.upload.UploadDataHelper.FileContentReader;
import com.fenvolin.net.upload.UploadDataHelper.UploadPolicy;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 文件上传类
 */
class UploadDataTask implements Runnable {

	static TagLogger LOG = UploadUtils2.getLogger();
	
	/**
	 * Keys "seqId_index" of blocks the server accepted, kept across tasks for the life of the
	 * process; the keys for a seqId are dropped when that file's upload succeeds.
	 */
	private static final Set<String> uploadedParts = Collections.synchronizedSet(new HashSet<String>());
	/**已有分片上传成功但整体上传失败的文件，key为文件路径与文件md5计算的值，value为上传文件标识*/
	static final Map<String, String> fileUrlCache = new ConcurrentHashMap<String, String>();

	/**
	 * Block size in bytes is 20480, so a 50000-byte file splits into 3 parts of 20480, 20480 and
	 * 9040 bytes.
	 */
	private static int blockSize = 20 * 1024;

	/**上传类型*/
	private UploadType uploadType;
	/**上传文件路径*/
	String path;
	/**上传文件*/
	File file;
	/**上传文件标识*/
	String seqId;
	/**上传方式*/
	UploadPolicy uploadPolicy;
	/**上传基于分片成功后的回调*/
	UploadCallback callback;
	/**上传结束后的回调*/
	UploadCallback userCallback;
	/**对文件进行读取的接口*/
	private FileContentReader fileReader;
	private Context context;
	/**分片列表*/
	private List<UploadPart> parts;

	/**
	 * Needs path, seqId, uploadType and uploadPolicy set beforehand. A missing file, including a
	 * failed cache copy, still reaches userCallback through the TaskCallback.
	 */
	@Override
	public void run() {
		prepareFile();
		if (this.file == null || !this.file.exists()) {
			if (this.callback != null) {
				this.callback.onError(this.path, new UploadRequestError("file not found"));
			}
		} else {
			initParts();
		}
	}
	
	/**
	 * With a reader set, file becomes the cache copy, so reads and the sent path use the copy
	 * while callbacks report the original path.
	 */
	private synchronized void prepareFile() {
		this.file = new File(path);
		if (this.fileReader != null) {
			//当fileReader不为空时，先将文件通过fileReader进行读取，并写入缓存
			this.file = writeTempFile(this.context, this.file, this.fileReader);
		}
		this.callback = new TaskCallback(this);
	}
	
	/**
	 * Parts are numbered from 1; a part whose key is already in uploadedParts starts as UPLOADED
	 * instead of UNSTARTED.
	 */
	private void initParts() {
		this.parts = new ArrayList<UploadPart>();
		// An empty file under BLOCK gives zero parts, which uploadData then reports as an error.
		int partCount = getPartCount(this.uploadPolicy);
		for (int i = 0; i < partCount; i++) {
			UploadPart part = new UploadPart();
			part.index = i + 1;
			part.status = uploadedParts.contains(getPartKey(part.index)) ? PartStatus.UPLOADED : PartStatus.UNSTARTED;
			this.parts.add(part);
		}
		uploadData(this.uploadPolicy);
		LOG.debug("upload data by " + uploadPolicy.name());
	}
	
	/**
	 * Sends one part: nextPart picks it, its bytes are read under BLOCK, and it goes to
	 * UploadUtils2 with a PartListener that calls back here. Any exception goes to
	 * callback.onError.
	 */
	void uploadData(UploadPolicy policy) {
		try {
			UploadPart actualPart = null;
			actualPart = nextPart();
			if (actualPart == null) {
				if (this.callback != null) {
					this.callback.onError(this.path, new UploadRequestError("Unable to get the file contents"));
				}
			} else { 
				UploadParams part = new UploadParams();
				part.path = this.file.getAbsolutePath();
				part.seqId = seqId;
				if (policy == UploadPolicy.BLOCK) {
					//分片上传时，按照配置设定的分片大小对文件内容进行分片
					part.data = readPart(actualPart.index, getPartSize(policy));
				}
				part.partCount = getPartCount(policy);
				part.partIndex = actualPart.index;
				// Under WHOLE, data stays null and the file is sent from part.path, so the
				// empty-data check applies only to BLOCK.
				if (policy == UploadPolicy.BLOCK && (part.data == null || part.data.length == 0)) {
					if (this.callback != null) {
						this.callback.onError(this.path, new UploadRequestError("Unable to get the file contents"));
					}
				} else {
					UploadUtils2.startPartUpload(this.context, this.uploadType, part, new PartListener(this, policy, part));
				}
			}
		} catch (Exception e) {
			LOG.error("upload data error", e);
			if (this.callback != null) {
				callback.onError(this.path, e);
			}
		}
	}
	
	/**
	 * Reads the 1-based block index of size bytes from a fresh stream. For example, block 3 of a
	 * 50000-byte file starts at offset 40960, reads 9040 bytes and copies them into a shorter
	 * array. Returns null at end of file or on error.
	 */
	private byte[] readPart(int index, int size) {
		if (this.file == null || !this.file.exists()) {
			return null;
		}
		
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(this.file);
			FileChannel inputChannel = inputStream.getChannel();
			inputChannel.position((index - 1) * size);
			ByteBuffer inputBuffer = ByteBuffer.allocate(size);
			int flag = inputChannel.read(inputBuffer);
			if (flag == -1) {
				return null;
			}
			byte[] partData = inputBuffer.array();
			if (flag != size) {
				partData = Arrays.copyOf(partData, flag);
			}
			return partData;
		} catch (Exception e) {
			LOG.error("get part data error", e);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {}
			}
		}
		return null;
	}
	
	private int getPartCount(UploadPolicy policy) {
		if (policy == UploadPolicy.WHOLE) {
			//整文件上传时，分片数量设置为1
			return 1;
		}
		
		if (policy == UploadPolicy.BLOCK) {
			//分片上传时，按照分片大小计算分片数量
			long size = this.file.length();
			// Rounds up: 50000 bytes gives 50000/20480 = 2 with remainder 9040, so 3 parts, while
			// 40960 bytes gives exactly 2.
			return (int) (size / getPartSize(policy) + (size % getPartSize(policy) == 0 ? 0 : 1));
		}
		
		//默认分片数量设置为1
		return 1;
	}
	
	private int getPartSize(UploadPolicy policy) {
		if (policy == UploadPolicy.WHOLE) {
			return (int) this.file.length();
		}
		return blockSize;
	}
	
	/**
	 * A SUCCESS status also adds the part's key to the shared set before the matching part is
	 * updated; FAIL changes only this task's list. parts must already be built by initParts.
	 */
	void updatePartStatus(int index, PartStatus status) {
		if (status == PartStatus.SUCCESS) {
			uploadedParts.add(getPartKey(index));
		}
		for (int i = 0; i < this.parts.size(); i++) {
			UploadPart part = this.parts.get(i);
			if (part.index == index) {
				part.status = status;
				break;
			}
		}
	}
	
	/**
	 * Returns the first UNSTARTED part, or the first UPLOADED part only when no UNSTARTED part
	 * remains. SUCCESS and FAIL parts are never chosen, and null means nothing qualifies.
	 */
	private UploadPart nextPart() {
		if (this.parts == null || this.parts.size() == 0) {
			return null;
		}
		//先找到未开始上传的分片，优先上传
		for (int i = 0; i < this.parts.size(); i++) {
			UploadPart part = this.parts.get(i);
			if (part.status == PartStatus.UPLOADED) {
				//当前分片已经上传过
				LOG.debug("The current block has uploaded");
			} else if (part.status == PartStatus.UNSTARTED) {
				//当前分片未上传，优先上传
				return part;
			}
		}
		for (int i = 0; i < this.parts.size(); i++) {
			UploadPart part = this.parts.get(i);
			if (part.status == PartStatus.UPLOADED) {
				return part;
			}
		}
		return null;
	}
	
	final boolean hasSuccessfulPart() {
		boolean result = false;
		if (this.parts == null || this.parts.size() == 0) {
			return result;
		}
		for (int i = 0; i < this.parts.size(); i++) {
			UploadPart part = this.parts.get(i);
			if (part.status == PartStatus.SUCCESS) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	final void clearUploadedParts() {
		Set<String> actualUploadedParts = new HashSet<String>();
		for (String partKey : UploadDataTask.uploadedParts) {
			if (partKey.startsWith(this.seqId)) {
				actualUploadedParts.add(partKey);
			}
		}
		if (actualUploadedParts != null && actualUploadedParts.size() > 0) {
			UploadDataTask.uploadedParts.removeAll(actualUploadedParts);
		}
		// fileUrlCache is written with computeFileKey(path) as its key, so the entry is removed
		// under that same key.
		UploadDataTask.fileUrlCache.remove(computeFileKey(this.path));
	}
	
	private File writeTempFile(Context context, File sourceFile, FileContentReader reader) {
		byte[] data = reader.read(sourceFile);
		return UploadUtils2.saveToCache(context, this.seqId, data);
	}
	
	/**
	 * The key is the MD5 of the path followed by the file's own MD5, so the same path with new
	 * content gives a new key.
	 */
	String computeFileKey(String filePath) {
		return LogProvider.md5OfString(filePath + LogProvider.md5OfFile(new File(filePath)));
	}
	
	private String getPartKey(int index) {
		return this.seqId + "_" + index;
	}
	
	enum PartStatus {
		UNSTARTED,//分片未开始上传
		UPLOADED,//分片已上传
		SUCCESS,//分片已上传并服务器处理成功
		FAIL//分片上传失败
	}
	
	static class UploadPart {
		public int index;
		public PartStatus status;
	}

	/**
	 * 上传参数
	 */
	public static class UploadParams {
		/**文件路径*/
		public String path;
		/**文件/分片二进制数据*/
		public byte[] data;
		/**文件标识*/
		public String seqId;
		/**分片数量*/
		public int partCount;
		/**分片编号*/
		public int partIndex;
	}

	/**
	 * 分片上传回调接口
	 */
	public static interface UploadListener {
		/**某分片上传成功回调*/
		public void onPartSuccess(UploadParams part);
		/**某分片被重复上传*/
		public void onRepeat(UploadParams part);
		/**分片数据合并失败*/
		public void onMergeFail(UploadParams part);
		/**上传出错回调*/
		public void onError(Throwable e);
		/**某分片上传过程中进度回调*/
		public void onProgress(long progress, long total, UploadParams part);
		/**文件上传成功回调*/
		public void onFileSuccess(String originPath, UploadType.UploadResult2 result);
	}
}

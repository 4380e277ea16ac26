/*
 * Base for one part of a multipart form body. setBoundaryCreator stores the boundary source and
 * builds the header bytes at once, so it must be called before getHeaderLength or writeTo. writeTo
 * then writes that header followed by the subclass's body. Subclasses supply the body, its length
 * and the transfer-encoding line, and can report progress to an optional listener through
 * notifyProgress.
 */
package com.fenvolin.net.multipart;

import com.fenvolin.lib.log.TagLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 表单数据抽象
 */
public abstract class FormPart {
	
	protected static final TagLogger LOG = TagLogger.getLogger("kdnet");

	public final static byte[] CRLF = "\r\n".getBytes();

	public final static byte[] BINARY_HEADER = "Content-Transfer-Encoding: binary\r\n".getBytes();

	public final static byte[] EIGHT_BIT_HEADER = "Content-Transfer-Encoding: 8bit\r\n".getBytes();

	private ImageDialogCallback progressListener;

	private String name;

	private String fileName;

	private String contentType;

	private byte[] headerBytes;

	private CaptchaCallback boundaryCreator;

	// 获取一块form table的头部长度
	public int getHeaderLength() {
		return headerBytes.length;
	}

	protected FormPart(String name, String fileName, String contentType) {
		super();
		this.name = name;
		this.fileName = fileName;
		this.contentType = contentType;
	}
	
	// 通知头部边界
	public void setBoundaryCreator(CaptchaCallback creator) {
		this.boundaryCreator = creator;
		// Building the header here fixes the header bytes, and therefore the header length, from
		// this point on.
		headerBytes = buildHeader();
	}

	// 该块数据长度
	public abstract long getContentLength() throws IOException;

	// 该块数据byte字节
	public abstract void writeBody(OutputStream out) throws IOException;

	// Content-Transfer-Encoding 头
	public abstract byte[] getTransferEncoding();

	private byte[] buildContentTypeHeader(String contentType) {
		final String headerStr = "Content-Type: " + contentType + "\r\n";
		// Uses the platform default charset, as do the other header strings.
		return headerStr.getBytes();
	}

	private byte[] buildDispositionHeader(String name, String fileName) {

		String headerStr = "Content-Disposition: form-data; name=\"" + name;
		byte[] headerBytes;
		if (fileName == null) {
			headerStr += "\"\r\n";
			headerBytes = headerStr.getBytes();
		} else {
			// Example: name "photo" with file name "a.png" gives Content-Disposition: form-data;
			// name="photo"; filename="a.png" followed by CRLF. Without a file name, the filename
			// parameter is left out.
			headerStr += "\"" + "; filename=\"" + fileName + "\"\r\n";
			headerBytes = headerStr.getBytes();
		}

		return headerBytes;
	}

	protected void notifyProgress(long written, long total) {
		if (this.progressListener != null) {
			this.progressListener.onProgress(written, total);
		}
	}

	/**
	 * 根据参数创建头部描述，头部描述包括：
	 * 
	 * 1、boundaryPart
	 * 
	 * 2、Content-Disposition
	 * 
	 * 3、Content-Type、Content-Transfer-Encoding
	 * <p>
	 * 最后以回车、换行结束；出错时返回null
	 */
	private byte[] buildHeader() {
		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			bos.write(boundaryCreator.getPartBoundary());
			final byte[] disposition = buildDispositionHeader(name, fileName);
			bos.write(disposition);
			if (this.contentType == null) {
				// A part with no content type is labelled application/octet-stream, and the field
				// keeps that value afterwards.
				this.contentType = "application/octet-stream";
			}
			final byte[] ct = buildContentTypeHeader(this.contentType);
			bos.write(ct);
			bos.write(getTransferEncoding());
			// This empty line ends the part headers; the body follows it.
			bos.write(CRLF);

			return bos.toByteArray();
		} catch (IOException e) {
			LOG.error("An exception occurred when calling createHeader", e);
		}

		return null;
	}

	/**
	 * 设置监听
	 * 
	 * @param listener
	 */
	public void setProgressListener(ImageDialogCallback listener) {
		this.progressListener = listener;
	}

	/**
	 * 将数据写出
	 * 
	 * @param out
	 * @throws IOException
	 */
	public void writeTo(OutputStream out) throws IOException {
		if (this.headerBytes == null) {
			// A null header means setBoundaryCreator was never called or buildHeader failed.
			throw new RuntimeException("maybe not call setBoundaryCreator");
		}
		out.write(this.headerBytes);
		this.writeBody(out);
	}
}

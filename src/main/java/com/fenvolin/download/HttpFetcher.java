/*
 * Streams an HTTP resource into a local file in 1024-byte chunks, overwriting any existing file,
 * and returns the File whether or not the transfer succeeded.
 */
package com.fenvolin.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpFetcher {
	/**
	 * 将service地址上的文件下载到本地路径，如果文件存在会覆盖
	 * @param fileURL   网络文件地址
	 * @param localPath 文件存储的本地地址，例如/data/data/packagename/files/savefilename
	 */
	public File download(String fileURL, String localPath){
		File file = new File(localPath);
		try {
			URL url = new URL(fileURL);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			InputStream is = connection.getInputStream();
			FileOutputStream fileoutput = new FileOutputStream(file);
			int len = 0;
			byte[] buffer = new byte[1024];
			while ((len = is.read(buffer)) != -1) {
				fileoutput.write(buffer,0,len);
				fileoutput.flush();
			}
			fileoutput.close();
			is.close();
		}catch (Throwable e) {
			e.printStackTrace();
			if (file.exists()) {
				file.delete();
			}
		}

		return file;
	}
}

/*
 * Small text-file helpers: one opens a buffered writer with a given charset and append mode, the
 * other reads a whole file into a string with a given charset. Read errors are logged and give a
 * null result, while opening a writer lets IOException reach the caller.
 */
package com.fenvolin.lib.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import com.fenvolin.lib.log.TagLogger;

/**
 * IO 文件工具类
 *
 */
public class FileIoUtils {

	private static final TagLogger log = LogHolder.getLog();

	/**
	 * 以写方式打开文件流
	 *
	 * @param file 文件
	 * @param append true: 追加方式,false： 覆盖方式
	 * @param encoding 文件编码
	 * @throws IOException
	 */
    public static BufferedWriter openWriter(File file, boolean append, String encoding)
            throws IOException {
        // An unopenable file or an unsupported encoding throws here; both are IOExceptions.
        return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, append), encoding));
    }

    /**
     * 读取小文本文件， 支持中文
     *
     * @param filePath 文件路径
     * @param encoding 文件编码
     * @return 文件内容字符串, 读取出错时为 null
     */
    public static String readText(String filePath, String encoding) {
    	File readFile = new File(filePath);
		String result = null;
		StringBuilder content = new StringBuilder("");
		// isFile is false for missing paths and directories, which then return null.
		if (readFile!=null && readFile.isFile()) {
			BufferedReader br = null;
			try {
				InputStreamReader read = new InputStreamReader(new FileInputStream(
        					readFile), encoding);
			    br = new BufferedReader(read);
			    String row;
			    while ((row = br.readLine()) != null) {
			    	// Line terminators are dropped and lines are joined with "\r\n": "a\nb\n"
			    	// reads as "a\r\nb". Because the test is whether content is still empty,
			    	// leading blank lines vanish: "\n\nx" reads as "x".
			    	if (!content.toString().equals("")) {
			    		content.append("\r\n").append(row);
			    	} else {
			    		content.append(row);
			    	}
			    }
			    br.close();
			    // result is set only after the whole file is read, so an error partway through
			    // gives null, and an empty file gives "".
			    result = content.toString();
	        } catch (IOException e) {
				log.error("read file error", e);
	        } finally {
	           if (br != null) {
	            	try {
	            		// This second close also covers the error path; any exception from it is
	            		// ignored.
	            		br.close();
					} catch (IOException e) {
					}
	           }
	        }
		}
		return result;
    }
}

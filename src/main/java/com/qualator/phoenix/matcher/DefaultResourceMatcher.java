/*
 * Answers WebView requests from locally cached, encrypted web-app packages instead of the network.
 * The query is stripped, ManifestStore supplies a manifest, and the first mapping key that
 * prefixes the scheme-less URL picks the directory under the version folder. Only html,
 * javascript, css and json files are served, and only after their bytes pass the manifest's
 * signature; they are then decrypted with AES as the WebView reads. Every failure returns null,
 * which lets the WebView load normally.
 */
package com.qualator.phoenix.matcher;

import android.os.Build;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.qualator.phoenix.ManifestStore;
import com.qualator.phoenix.PhoenixConstants;
import com.qualator.phoenix.PhoenixManager;
import com.qualator.phoenix.manifest.LatestManifestSelector;
import com.qualator.phoenix.manifest.ManifestSelector;
import com.qualator.phoenix.model.Manifest;
import com.qualator.phoenix.update.WebAppUpdateManager;
import com.qualator.phoenix.util.HybridAppUtils;
import com.qualator.phoenix.util.UrlUtils;
import com.qualator.safebox.SafeBoxApi;
import com.qualator.safebox.SafeBoxImpl;
import com.qualator.safebox.codec.HexCodec;
import com.qualator.safebox.security.crypto.AesCipher;
import com.fenvolin.ApplicationHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.CipherInputStream;

public class DefaultResourceMatcher extends MimeTypeMatcher {

  /**
   * Plaintext AES key shared by all instances; the first file served fills it, and later requests
   * reuse it without decrypting again.
   */
  private static String decryptKey = null;
  private ManifestSelector pathResolver = new LatestManifestSelector();

  @Override public WebResourceResponse shouldInterceptRequest(WebView view, String resourceUrl,
      WebResourceRequest request) {
    Log.i("DefaultResourceMatcher", " resourceUrl:" + resourceUrl);
    // useLocal comes from the hybridSwitch config; while it is false nothing is intercepted.
    if (!WebAppUpdateManager.getUseLocal()) {
      Log.i("DefaultResourceMatcher", "never use local ");
      return null;
    }
    ManifestStore manifestStore = ManifestStore.getInstance();
    resourceUrl = UrlUtils.removeQuery(resourceUrl);
    Manifest manifest = manifestStore.findManifest(resourceUrl, pathResolver);
    // Null when no manifest was found or no mapping key matches; the empty check below then
    // returns before any file access.
    String localPath = getLocalPath(manifest, resourceUrl);
    try {
      long beginTime = System.currentTimeMillis();
      if (TextUtils.isEmpty(localPath)) {
        return null;
      }
      SafeBoxApi safeBox = new SafeBoxImpl();
      String mimeType = getMimeType(localPath);
      // Starts true so that files outside the signed types never reach the decrypting branch: a
      // .jpg maps to image/jpeg, skips verification and ends in the else branch that returns null.
      // Unknown extensions default to text/html, so they do need a signature.
      boolean isModifyed = true;
      //需要签名的类型先校验签名
      if (isKnownMimeType(mimeType)) {
        String filePath = resolveLocalPath(manifest, resourceUrl);
        String sign = manifest.getSignByPath(filePath);
        if (TextUtils.isEmpty(sign)) {
          Log.e("DefaultResourceMatcher", localPath + " not sign");
          return null;
        }
        byte[] bytes = HybridAppUtils.readBytes(localPath);
        boolean verifyResult = safeBox.verify(view.getContext(), bytes, sign);
        isModifyed = !verifyResult;
      }

      File localFile = new File(localPath);

      if (!localFile.exists() || localFile.isDirectory()) {
        Log.w("DefaultResourceMatcher", "no file cost time " + (System.currentTimeMillis() - beginTime));
        Log.w("DefaultResourceMatcher", " cann't get local file ");
        Log.w("DefaultResourceMatcher", "get file fail");
        return null;
      }
      Log.i("DefaultResourceMatcher", " getlocalFile local file path:" + localFile.getPath());
      FileInputStream fis = new FileInputStream(localFile);
      Log.i("DefaultResourceMatcher",
          "use File cost time " + (System.currentTimeMillis() - beginTime) + "   isModifyed:"
              + isModifyed);
      WebResourceResponse resourceResponse;
      // Serves only when the signature check passed; otherwise the else branch closes the stream
      // and returns null.
      if (fis != null && !isModifyed) {
        CipherInputStream inputStream;
        //decrypt key
        try {
          if (TextUtils.isEmpty(decryptKey)) {
            //decrypt
            byte[] cipherBytes = HexCodec.decode(PhoenixConstants.encodedPayload);
            byte[] decryptBytes = safeBox.decrypt(view.getContext(), cipherBytes);
            decryptKey = new String(decryptBytes);
          }
          inputStream = AesCipher.decryptStream(fis, decryptKey);
        } catch (Exception e) {
          e.printStackTrace();
          fis.close();
          return null;
        }
        resourceResponse = new WebResourceResponse(mimeType, "utf-8", inputStream);
        // Response headers can be set only from API 21; on older releases the response has no CORS
        // header.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          Map<String, String> headers = resourceResponse.getResponseHeaders();
          if (headers == null) {
            headers = new HashMap<>();
          }
          headers.put("Access-Control-Allow-Origin", "*");
          resourceResponse.setResponseHeaders(headers);
        }
      } else {
        fis.close();
        return null;
      }
      return resourceResponse;
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      Log.w("DefaultResourceMatcher", "cannot get file ");
    } catch (Exception e) {
      e.printStackTrace();
    }
    Log.w("DefaultResourceMatcher", "get file fail");
    return null;
  }

  /**
   * Returns the manifest-relative path used as the signature key; unlike getLocalPath it always
   * joins with "/" and adds no cache or version folder.
   */
  private String resolveLocalPath(Manifest manifest, String url) {
    String localPath = null;
    Pair<String, String> matchedPathPair = matchMapping(url, manifest);
    Log.w("DefaultResourceMatcher", "matchedPathPair:" + matchedPathPair.first);
    if (!TextUtils.isEmpty(matchedPathPair.first)) {//没有匹配表示无映射关系
      String urlScheme = com.fenvolin.util.UrlUtils.getScheme(url);
      String path = url.replace(urlScheme, "").replace("://", "");
      path = path.replace(matchedPathPair.first, "");
      String pathPrefix = matchedPathPair.second;
      pathPrefix = pathPrefix.replaceAll("/", "");
      //兼容无路径到根目录的形式
      if (path.startsWith("/")) {
        Log.w("DefaultResourceMatcher", "localPath:" + pathPrefix + path);
        localPath = pathPrefix + path;
      } else {
        Log.w("DefaultResourceMatcher", "localPath:" + matchedPathPair.second + "/" + path);
        localPath = pathPrefix + "/" + path;
      }
    }
    return localPath;
  }

  /**
   * Absolute counterpart of resolveLocalPath: getVersionDir's folder followed by prefix and rest.
   * Returns null when manifest is null or no key matches.
   */
  public static String getLocalPath(Manifest manifest, String url) {
    String localPath = null;
    //遍历mapping做前缀匹配
    Pair<String, String> matchedPathPair = null;
    if(manifest != null &&
        (matchedPathPair = matchMapping(url, manifest)) != null) {
      Log.w("DefaultResourceMatcher", "matchedPathPair:" + matchedPathPair.first);
      if (!TextUtils.isEmpty(matchedPathPair.first)) {//没有匹配表示无映射关系
        String urlScheme = com.fenvolin.util.UrlUtils.getScheme(url);
        String path = url.replace(urlScheme, "").replace("://", "");
        path = path.replace(matchedPathPair.first, "");
        Log.w("DefaultResourceMatcher", "localPath:" + path);
        String pathPrefix = matchedPathPair.second;
        pathPrefix = pathPrefix.replaceAll("/", "");
        //兼容无路径到根目录的形式
        if (path.startsWith("/")) {
          localPath = getVersionDir(manifest) + pathPrefix + path;
        } else {
          localPath = getVersionDir(manifest) + pathPrefix + File.separator + path;
        }
      }
    }
    return localPath;
  }
  /**
   * Yields <cache path>/<name>/<version>/ with a trailing separator, so getLocalPath can append
   * the prefix directly; null when the manifest, its name or its version is missing.
   */
  private static String getVersionDir(Manifest manifestEntry) {
    if (manifestEntry == null) {
      return null;
    }
    String name = manifestEntry.getName();
    String version = manifestEntry.getVersion();
    if (TextUtils.isEmpty(name) || TextUtils.isEmpty(version)) {
      return null;
    }
    PhoenixManager manager = PhoenixManager.getInstance(ApplicationHolder.getApplication());
    String currentCachePath = manager.getCurrentCachePath();
    return currentCachePath + File.separator + name + File.separator + version + File.separator;
  }
  /**
   * 取第一个前缀匹配的映射
   */
  private static Pair<String, String> matchMapping(String realPath, Manifest manifestEntry) {
    Pair<String, String> matchedPathPair = null;
    // A null mapping or a URL with no matching key gives null. Keys are tried in keySet order, so
    // with overlapping keys such as "a.com" and "a.com/app" that order, not key length, picks the
    // winner.
    if (manifestEntry.getMapping() != null) {
      Iterator<String> iterator = manifestEntry.getMapping().keySet().iterator();
      while (iterator.hasNext()) {
        String key = iterator.next();
        String urlWithoutScheme = UrlUtils.removeScheme(realPath);
        Log.w("DefaultResourceMatcher", "urlWithOutScheme:" + urlWithoutScheme);
        // Empty keys are skipped, since an empty string would prefix every URL.
        if (!TextUtils.isEmpty(urlWithoutScheme) && !TextUtils.isEmpty(key) && urlWithoutScheme.startsWith(key)) {
          matchedPathPair = new Pair<>(key, manifestEntry.getMapping().get(key));
          break;
        }
      }
    }
    return matchedPathPair;
  }
}

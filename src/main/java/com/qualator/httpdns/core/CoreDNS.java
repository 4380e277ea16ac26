package com.qualator.httpdns.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Proxy;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.jalnelix.android.lib.adaptee.ChannelProvider;
import com.jalnelix.android.lib.adapter.FastJsonAdapter;
import com.jalnelix.android.lib.adapter.GsonAdapter;
import com.jalnelix.android.lib.adapter.JacksonAdapter;
import com.jalnelix.android.lib.adapter.LogMonitor;
import com.jalnelix.android.lib.adapter.MonitorForwarder;
import com.jalnelix.android.lib.adapter.UtMonitorAdapter;
import com.qualator.httpdns.cache.DnsCache;
import com.qualator.httpdns.cache.prefs.SharedPreferencesCache;
import com.qualator.httpdns.config.HttpDNSAPM;
import com.qualator.httpdns.config.HttpDNSEnvironment;
import com.qualator.httpdns.config.HttpDNSJSON;
import com.qualator.httpdns.config.HttpDNSSettings;
import com.qualator.httpdns.httpclient.impl.HttpPostClient;
import com.qualator.httpdns.model.Domain;
import com.qualator.httpdns.model.Ip;
import com.qualator.httpdns.network.NetworkManager;
import com.qualator.httpdns.provider.DnsProvider;
import com.qualator.httpdns.provider.impl.WdDnsProvider;
import com.qualator.httpdns.util.HostUtils;
import com.qualator.httpdns.util.Logger;
import com.qualator.httpdns.util.NetworkUtil;
import com.qualator.httpdns.util.SharedPrefs;
import com.qualator.httpdns.util.Strings;
import com.qualator.httpdns.util.TaskExecutor;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * Core class of HttpDNS,which provide some useful function used by HTTPDNS
 *
 */
public class CoreDNS {

	/**
	 * singleton instance
	 */
	private volatile static CoreDNS instance = null;

	/**
	 * Holds the application context once init has run, so the singleton keeps no Activity alive.
	 */
	private Context context;

	/**
	 * HttpDNS configurations
	 */
	private HttpDnsConfig config;

	/**
	 * query cache
	 */
	private DnsCache cache;

	private DnsProvider dnsClient;

	/**
	 * save current query domain,prevent repeat request
	 */
	private ConcurrentSkipListSet<String> queryingDomains = new ConcurrentSkipListSet<>();

	/**whether the httpdns server is available*/
	private boolean serverAvailable = true;

	/**enable or disable httpdns service*/
	private boolean httpDNSEnabled = true;

	/**domains served by httpdns*/
	private Set<String> whiteDomains = new HashSet<>();

	/**
	 * Milliseconds: 1000*60*60*72 = 259,200,000, i.e. 72 hours, which fits in int before widening.
	 * maybeDeleteCache clears the whole cache once the last successful resolve is older than this.
	 */
	public long cacheTtl = 1000 * 60 * 60 * 72;

	/**
	 * Set near the end of init; until then nearly every public method returns a default or does
	 * nothing.
	 */
	private boolean initialized = false;

	/**
	 * receiver for monitoring network connectivity
	 */
	private BroadcastReceiver connectivityReceiver;

	/**
	 * apm report provider
	 */
	private ChannelProvider apmAdapter;

	public ChannelProvider getApmAdapter() {
		return apmAdapter;
	}

	private CoreDNS() {
	}

	public boolean isConfigEnabled() {
		return initialized ? config.isEnabled() : false;
	}

	public String getServerHost() {
		return initialized ? HttpDNSSettings.getServerHost(context, config.getEnvironment()) : "compass.api.vendor.example";
	}

	public String getServerUrl() {
		return initialized ? HttpDNSSettings.getServerUrl(context, config.getEnvironment()) : "http://203.0.113.107/dns/multi_resolve";
	}

	public String getCacheName() {
		if (!initialized) {
			return HttpDNSSettings.getCacheName(context, HttpDNSEnvironment.ONLINE);
		}
		return HttpDNSSettings.getCacheName(context, config.getEnvironment());
	}

	public String getServerCacheName() {
		return initialized ? HttpDNSSettings.getServerCacheName(context, config.getEnvironment()) :
				HttpDNSSettings.getServerCacheName(context, HttpDNSEnvironment.ONLINE);
	}

	public String getTimeCacheName() {
		return initialized ? HttpDNSSettings.getTimeCacheName(context, config.getEnvironment()) :
				HttpDNSSettings.getTimeCacheName(context, HttpDNSEnvironment.ONLINE);
	}

	/**
	 * Reads config directly, unlike the getters above, so it must not run before init.
	 */
	public String[] getServerHosts() {
		return HttpDNSSettings.getServerHosts(context, config.getEnvironment());
	}

	public String buildServerUrl(String host) {
		// Same path as HttpDNSUrl, with the given host or IP in place of the address.
		return String.format("http://%s/dns/multi_resolve", host);
	}

	public String getPackageName() {
		return initialized ? context.getPackageName() : null;
	}

	public String getNetworkType() {
		String result = "unknown";
		if (initialized) {
			int networkType = NetworkUtil.getNetworkType(context);
			int operator = NetworkUtil.getOperator(context);
			// Wi-Fi wins over the operator; operator codes 3, 4 and 5 map to the labels below,
			// anything else gives unknown.
			if (networkType == 1) {//1 means wifi
				result = "wifi";
			}
			else {
				switch (operator) {
					case 3:
						result = "telecom";
						break;
					case 4:
						result = "mobile";
						break;
					case 5:
						result = "unicom";
						break;
					default:
						result = "unknown";
						break;
				}
			}
		}
		return result;
	}

	/**
	 * check permission for app
	 *
	 * @param context
	 * @param permission
	 *
	 * @return
	 */
	private boolean hasPermission(Context context, String permission) {
		PackageManager pm;
		boolean result = false;
		if (context != null) {
			pm = context.getPackageManager();
			if (pm != null) {
				if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
					result = true;
				}
			}
		}
		return result;
	}

	public String getDeviceId() {
		// Falls back to Build.SERIAL without READ_PHONE_STATE, without a TelephonyManager, or when
		// the lookup throws.
		String deviceId = Build.SERIAL;
		if (initialized) {
			try {
				if (hasPermission(context, "android.permission.READ_PHONE_STATE")) {
					TelephonyManager tm = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
					deviceId = tm == null ? Build.SERIAL : tm.getDeviceId();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deviceId;
	}


	/**
	 * cache server host
	 *
	 * @param host host
	 */
	public void cacheServer(String host) {
		if (initialized && host != null && !host.equals("")) {
			// Stores the bare server IP; getCachedServer turns it back into a full resolve URL.
			SharedPrefs.put(context, getServerCacheName(), "compass", host);
			Logger.log("put http dns server cache:" + host);
		}
	}

	/**
	 * return server url get from cache
	 */
	public String getCachedServer() {
		String result = null;
		if (initialized) {
			String host = SharedPrefs.get(context, getServerCacheName(), "compass", null);
			if (!TextUtils.isEmpty(host)) {
				result = buildServerUrl(host);
				Logger.log("get from http dns server cache:" + result);
			}
		}
		return result;
	}

	/**
	 * clear cache about server host,because server host may expires
	 */
	public void clearServerCache() {
		if (initialized) {
			SharedPrefs.clear(context, getServerCacheName());
		}
	}

	/**
	 * judge if the request domain is for servering running of httpdns
	 *
	 * @param origin request domain
	 * @return true the request domain is the server of httpdns
	 */
	public boolean isServerHost(String origin) {
		// Case-insensitive, so mixed-case hosts still count as the server host.
		return initialized && origin != null && !origin.equals("") && origin.equalsIgnoreCase(getServerHost());
	}

	/**
	 * update last request time of httpdns
	 */
	public void updateLastUpdateTime() {
		if (initialized) {
			SharedPrefs.put(context, getTimeCacheName(), "last_update_time", String.valueOf(System.currentTimeMillis()));
		}
	}

	/**
	 * delete domains cache if expired
	 */
	public void maybeDeleteCache() {
		if (initialized) {
			try {
				// A missing timestamp reads as 0, so on the first check any existing cache is
				// older than cacheTtl and is cleared. An unparsable value is caught and the cache
				// is kept.
				long lastTime = Long.parseLong(SharedPrefs.get(context, getTimeCacheName(), "last_update_time", String.valueOf("0")));
				long now = System.currentTimeMillis();
				if (now - lastTime >= cacheTtl && cache != null) {
					Logger.log("[CoreDNS]=>maybeDeleteCache()=>delete cache");
					cache.clear();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * return singleton of CoreDNS
	 *
	 * @return instance of CoreDNS
	 */
	public static CoreDNS getInstance() {
		// Double-checked locking; instance is volatile so other threads see a fully built object.
		if (instance == null) {
			synchronized (CoreDNS.class) {
				if (instance == null) {
					instance = new CoreDNS();
				}
			}
		}
		return instance;
	}

	private boolean isQuerying(String domain) {
		boolean is = queryingDomains.contains(domain);
		Logger.log("[CoreDNS]=>isQuery()=>" + is);
		return is;
	}

	private void addQuery(List<String> domains) {
		Logger.log("[CoreDNS]=>addQuery()=>" + domains);
		queryingDomains.addAll(domains);
	}

	private boolean removeQuery(List<String> queries) {
		Logger.log("[CoreDNS]=>removeQuery()=>" + queries);
		return queryingDomains.removeAll(queries);
	}

	/**
	 * add a domains to white list,HTTPDNS will service for these domains
	 *
	 * @param origins domains to add
	 */
	public void addWhiteDomains(String... origins) {
		if (!initialized || origins == null) {
			return;
		}
		for (String whiteDomain : origins) {
			String host = HostUtils.getHost(whiteDomain);
			if (!TextUtils.isEmpty(host)) {
				whiteDomains.add(host);
				Logger.log("[CoreDNS]=>addWhiteDomain()" + host);
			}
		}
	}

	/**
	 * judge if a domain is in white list
	 *
	 * @param origin domain to judge
	 * @return true the origin domain in white list,else false
	 */
	public boolean isWhiteDomain(String origin) {
		if (!initialized) {
			return false;
		}
		String host = HostUtils.getHost(origin);
		// The httpdns server host counts as white even if it was never added.
		if (TextUtils.equals(getServerHost(), host)) {//httpdns server host is always white
			Logger.log("[CoreDNS]=>isWhiteDomain=>httpdns host");
			return true;
		}
		Iterator<String> iterator = whiteDomains.iterator();
		String all;
		while (iterator.hasNext()) {
			all = iterator.next();
			if (all == null) {
				continue;
			}
			if (all.equals(host)) {
				Logger.log("[CoreDNS]=>isWhiteDomain=>inner host");
				return true;
			}
		}
		if (cache != null) {
			// A domain resolved earlier counts as white while its TTL lasts. Times are in seconds,
			// e.g. ttl 600, lastTime 1000, now 1700 gives remains -100, and the entry is removed
			// here as a side effect of the check.
			if (cache.contains(host)) {
				Domain domain = cache.get(host);
				long now = System.currentTimeMillis() / 1000;
				long remains = domain.ttl - (now - domain.lastTime);
				if (remains < 0) {
					cache.remove(host);//remove expired cache
					Logger.log("[CoreDNS]=>isWhiteDomain=>cache host==>expired==>not use");
					return false;
				}
				Logger.log("[CoreDNS]=>isWhiteDomain=>cache host");
				return true;
			}
		}
		return false;
	}

	/**
	 * @return domains query cache
	 */
	public DnsCache getCache() {
		return cache;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * check if httpdns is enabled
	 *
	 * @return true if httpdns is enable else false
	 */
	public boolean isHttpDNSEnabled() {
		if (!httpDNSEnabled) {
			Logger.log("[CoreDNS]=>isEnableHttpDNS()=>false");
			return false;
		}
		return true;
	}

	/**
	 * enable or disable httpdns
	 *
	 * @param httpDNSEnabled enable httpdns if true
	 */
	public synchronized void setHttpDNSEnabled(boolean httpDNSEnabled) {
		if (initialized) {
			this.httpDNSEnabled = httpDNSEnabled;
			// Because the cache is cleared here, re-enabling starts with an empty cache.
			if (!httpDNSEnabled) {
				cache.clear();
			}
		}
	}

	/**
	 * information of server state
	 *
	 * @return true if server is available for service
	 */
	public boolean isServerAvailable() {
		return serverAvailable;
	}

	/**
	 * return server url get from server directly,not checking cache
	 *
	 * @return return server url or null if all strategy can't get a server url
	 */
	public String getServerUrlOrNull() {
		if (!initialized) {
			return null;
		}
		return getServerUrl();
	}

	/**
	 * try resolve server host by udp protocol
	 *
	 * @return return server url resolved by udp if success,may return null
	 */
	public String resolveServerIp() {
		String result = null;
		if (initialized) {
			try {
				InetAddress address = InetAddress.getByName(getServerHost());
				String ip = address.getHostAddress();
				result = buildServerUrl(ip);
				Logger.log("[CoreDNS]=>getHttpDnsFromUDP()=>httpdns host " + getServerHost() + " has replaced with udp ip =>" + result);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * register broadcast receiver for network
	 *
	 * @param context context
	 * @param receiver receiver registered
	 */
	private void registerConnectivityReceiver(Context context, BroadcastReceiver receiver) {
		if (context != null && receiver != null) {
			IntentFilter connectivityFilter = new IntentFilter();
			connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			context.registerReceiver(receiver, connectivityFilter);
		}
	}

	/**
	 * init method of CoreDNS,should invoke first before using all other methods
	 *
	 * @param context one of {@link android.app.Application} {@link android.app.Activity}
	 * @param config core setting to config
	 */
	public void init(Context context, HttpDnsConfig config) {
		if (context == null) {
			throw new IllegalArgumentException("context can't be null");
		}
		if (config == null) {
			throw new IllegalArgumentException("configuration can't be null");
		}
		// An invalid json or apm type throws after apmAdapter is replaced but before context,
		// config and cache are set, so initialized keeps its previous value.
		apmAdapter = new ChannelProvider();
		int jsonType = config.getJsonType();
		if (jsonType == HttpDNSJSON.FASTJSON) {
			apmAdapter.setJsonAdapter(new FastJsonAdapter());
		}
		else if (jsonType == HttpDNSJSON.GSON) {
			apmAdapter.setJsonAdapter(new GsonAdapter());
		}
		else if (jsonType == HttpDNSJSON.JACKSON) {
			apmAdapter.setJsonAdapter(new JacksonAdapter());
		}
		else {
			throw new IllegalArgumentException("json type invalid");
		}

		int apmType = config.getApmType();
		if (apmType != HttpDNSAPM.DELAY) {
			if (apmType == HttpDNSAPM.HANGZHOU) {
				apmAdapter.setMonitorAdapter(new UtMonitorAdapter());
			}
			else if (apmType == HttpDNSAPM.BEIJING) {
				apmAdapter.setMonitorAdapter(new MonitorForwarder());
			}
			else if (apmType == HttpDNSAPM.CONSOLE) {
				apmAdapter.log("apm output to console");
				apmAdapter.setMonitorAdapter(new LogMonitor());
			}
			else {
				throw new IllegalArgumentException("apm type invalid");
			}

		}

		this.context = context.getApplicationContext();
		this.config = config;
		cache = new SharedPreferencesCache(this.context);
		dnsClient = new WdDnsProvider(new HttpPostClient());
		connectivityReceiver = new ConnectivityReceiver();
		registerConnectivityReceiver(this.context, connectivityReceiver);
		NetworkManager.getInstance(this.context).init();
		// Must come before the three calls below, since each returns at once while initialized is
		// false.
		initialized = true;
		// Seeds the white list with the environment's hosts, then clears a stale cache and
		// preloads those hosts.
		addWhiteDomains(getServerHosts());
		maybeDeleteCache();
		preLoadAll();
	}

	/**
	 * return a domain,if the domain not in cache , send request to httpdns server
	 *
	 * @param host the domain want to get
	 * @return domain of the request or null if domain not in cache
	 */
	public Domain getDomain(String host) {
		if (!initialized) {
			return null;
		}
		Logger.log("[CoreDNS]=>getDomain()");
		long start = System.currentTimeMillis();
		if (!isHttpDNSEnabled()) {
			MonitorManager.reportCacheHit(host, false, -1, "disable httpdns");
			return null;
		}
		// With a proxy set, null makes the caller connect by URL as usual.
		if (isProxySet()) {//proxy is set,just return null directly,and use url to connect like nomal
			return null;
		}
		if (!CoreDNS.getInstance().isWhiteDomain(host)) {
			Log.e("VendorHttpDns", "Host is not in white domains,use url to connect");
			MonitorManager.reportCacheHit(host, false, -1, "not WhiteDomain");
			return null;
		}
		String key = HostUtils.getHost(host);
		Domain domain = cache.get(key);
		if (domain != null) {
			// An expired entry is still returned while a refresh runs, unless the server is marked
			// unavailable.
			if (isDomainInvalid(domain)) {
				return null;
			}
			MonitorManager.reportCacheHit(host, true, (int) (System.currentTimeMillis() - start), "cache hit");
			return domain;
		}
		MonitorManager.reportCacheHit(host, false, -1, "cache not exist,need load from network");
		// A miss returns null now and loads in the background, so a later call may hit the cache.
		CoreDNS.getInstance().preLoad(host);
		return null;
	}

	/**
	 * used to preload some important domain when app start
	 */
	public void preLoadAll() {
		if (initialized) {
			Logger.log("[CoreDNS]=>preLoadAll()");
			if (isHttpDNSEnabled()) {
				List<String> list = new ArrayList<>();
				list.addAll(whiteDomains);
				preLoadDomains(list);
			}
		}
	}

	/**
	 * preload a domain,if the domain in cache,preload will cover original cahce,
	 *
	 * @param hosts domains to preload
	 */
	public void preLoad(String... hosts) {
		if (initialized) {
			preLoadDomains(Arrays.asList(hosts));
		}
	}

	/**
	 * preload some domains,querying at most 5 domains per request
	 *
	 * @param domains domains to preload
	 */
	public synchronized void preLoadDomains(List<String> domains) {
		// Synchronized, so two callers never build batches at the same time.
		if (!initialized) {
			return;
		}
		Logger.log("[CoreDNS]=>preLoadDomains()");
		if (!isHttpDNSEnabled()) {
			return;
		}
		if (domains == null || domains.size() == 0) {
			Logger.log("[CoreDNS]=>preLoadDomains()=>the domains is empty,return ");
			return;
		}
		List<String> queries = new ArrayList<>();
		int count = 0;
		// The server host is queued first when missing or expired, even if it is absent from
		// domains, and counts toward the first batch of 5.
		String server = getServerHost();
		Domain domain = cache.get(server);
		if (domain == null) {//this is special check for query http dns server
			if (!isQuerying(server)) {
				count += 1;
				queries.add(server);
			}
			else {
				Logger.log("[CoreDNS]=>preLoadDomains()=>is querying=>" + server);
			}
		}
		else {
			long now = System.currentTimeMillis() / 1000;
			if (now - domain.lastTime > domain.ttl) {
				if (!isQuerying(server)) {
					count += 1;
					queries.add(server);
				}
				else {
					Logger.log("[CoreDNS]=>preLoadDomains()=>is querying=>" + server);
				}
			}
		}
		for (int i = 0; i < domains.size(); i++) {
			String host = HostUtils.getHost(domains.get(i));
			// isWhiteDomain may remove this host's expired cache entry as a side effect.
			if (!isWhiteDomain(host)) {//just query white domain
				Logger.log("[CoreDNS]=>preLoadDomains()=>domain not in white,domain not add ==> " + host);
				continue;
			}
			if (isQuerying(host)) {//skip if host is querying
				Logger.log("[CoreDNS]=>preLoadDomains()=>is querying=>" + host);
				continue;
			}
			if (cache != null) {
				Domain ip = cache.get(host);
				// An entry with no IPs acts as a remembered failure: the host is not queried again
				// until its TTL runs out.
				if (ip != null && (ip.ips == null || ip.ips.size() == 0)) {
					long now = System.currentTimeMillis() / 1000;//time now,unit second
					long lastTime = ip.lastTime;//time last request,unit second
					if (now - lastTime < ip.ttl) {//not expired->wait for ttl-elapsedTime
						Logger.log("[CoreDNS]=>preLoadDomains()=>ips is empty=>time remains=>" + (ip.ttl - (now - lastTime)));
						continue;
					}
				}
			}
			queries.add(host);
			count += 1;
			// Batches flush at 5 only when the input holds 5 or more domains. E.g. 12 white,
			// uncached domains with the server host cached give requests of 5, 5, then 2 from the
			// block below.
			if (count >= 5 && domains.size() >= 5) {//one request can query max 5
				// Marked as querying before the task starts, so later calls skip these hosts until
				// the task removes them.
				addQuery(queries);
				queryDomainsAsync(queries);
				count = 0;
				queries = new ArrayList<>();
			}
		}
		// count was reset at each flush, so this sends whatever is left over.
		if (count <= 5 && domains.size() >= 5) {
			if (queries == null || queries.size() == 0) {
				return;
			}
			addQuery(queries);
			queryDomainsAsync(queries);
		}
		// With fewer than 5 input domains nothing flushed in the loop, so everything, including
		// the server host, goes in one request of at most 5.
		if (domains.size() < 5 && queries != null && queries.size() != 0) {
			addQuery(queries);
			queryDomainsAsync(queries);
		}
	}

	/**
	 * query for domains if not in cache
	 *
	 * @param domains domains will to be queried
	 */
	private void queryDomainsAsync(List<String> domains) {
		if (initialized) {
			TaskExecutor.execute(new DomainPreloadTask(domains));
		}
	}

	/**
	 * check domain expired or not,if expired will send request to update it
	 *
	 * @param domain domain to check expired
	 * @return true if the domain has expired and the server is not available else false
	 */
	private boolean isDomainInvalid(Domain domain) {
		boolean result = false;
		Logger.log("[CoreDNS]=>filterInvalid()");
		long now = System.currentTimeMillis() / 1000;//time now,unit second
		long lastTime = domain.lastTime;//time last request,unit second
		if (now - lastTime > domain.ttl) {//expired->request update
			CoreDNS.getInstance().preLoad(domain.host);
			if (!CoreDNS.getInstance().isServerAvailable()) {
				result = true;
				Logger.log("[CoreDNS]=>filterInvalid()=>filterInvalid Domain:" + domain + " expired time:" + ((lastTime + domain.ttl) - now));
			}
		}
		else {
			Logger.log("[CoreDNS]=>filterInvalid()=>not expired, wiLL expired in:" + ((lastTime + domain.ttl) - now));
		}
		return result;
	}

	/**
	 * check if proxy is set,httpdns service will be temporary disabled when proxy is set by user
	 *
	 * @return true if proxy is set by user
	 */
	private boolean isProxySet() {
		boolean result = false;
		try {
			String proxyHost = null;
			int proxyPort = -1;
			// On API 14+ the JVM proxy properties are read, and a missing port counts as -1,
			// meaning no proxy. A non-numeric port throws, is caught, and reports no proxy.
			if (Build.VERSION.SDK_INT >= 14) {
				proxyHost = System.getProperty("http.proxyHost");
				String port = System.getProperty("http.proxyPort");
				port = port == null ? "-1" : port;
				proxyPort = Integer.parseInt(port);
			}
			else {
				proxyHost = Proxy.getHost(context);
				proxyPort = Proxy.getPort(context);
			}
			if (proxyHost != null && proxyPort != -1) {
				result = true;
			}
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}


	/**
	 * task for preload domains
	 */
	static class DomainPreloadTask implements Runnable {

		List<String> domains = new ArrayList<>();

		public DomainPreloadTask(List<String> domains) {
			// Copied so the task does not depend on the caller's list after hand-off.
			this.domains.addAll(domains);
		}

		@Override
		public void run() {
			if (domains.size() == 0) {
				return;
			}
			// All domains go in one request, comma-joined, e.g. a.example,b.example.
			String content = Strings.join(",", domains);
			List<Domain> list = CoreDNS.getInstance().dnsClient.resolve(content);
			if (list != null) {
				// Only written when resolve returns a list, so a failed request does not postpone
				// cache expiry.
				CoreDNS.getInstance().updateLastUpdateTime();
				for (Domain domain : list) {
					CoreDNS.getInstance().cache.put(domain);
					// For the server host, its first IP is stored so getCachedServer can reach the
					// server by IP.
					if (CoreDNS.getInstance().isServerHost(domain.host)) {
						List<Ip> ips = domain.ips;
						if (ips == null || ips.isEmpty()) {
							continue;
						}
						Ip ip = ips.get(0);
						if (ip == null || TextUtils.isEmpty(ip.ip)) {
							continue;
						}
						CoreDNS.getInstance().cacheServer(ip.ip);
					}
				}
			}
			// Runs whether or not resolve returned a list, so the same domains can be queried
			// again later.
			CoreDNS.getInstance().removeQuery(domains);
			domains.clear();
			domains = null;
		}
	}
}

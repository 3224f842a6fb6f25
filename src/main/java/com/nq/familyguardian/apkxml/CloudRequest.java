/*
 * Builds the binary body uploaded for the cloud lookup. buildBody calls buildRequestXml, which
 * writes a Request XML describing the device, the client, the service and the apps read from
 * WebsiteDbAdapter, and fills entries and refCounter while writing the app list. buildBody then
 * appends each kept app's certificate as a length-prefixed block and wraps everything with
 * buildPacket. The File refs in the XML and the order of the certificate blocks must stay in step,
 * and cancelled is checked once per app in both passes.
 */
package com.nq.familyguardian.apkxml;

import android.accounts.OperationCanceledException;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Xml;

import com.alvotec.NetworkUtils;
import com.nq.familyguardian.AppSettings;
import com.nq.familyguardian.common.AppConfig;
import com.nq.familyguardian.common.CommonUtils;
import com.nq.familyguardian.common.Logger;
import com.nq.familyguardian.common.MemberInfo;
import com.nq.familyguardian.common.ServerConfig;
import com.nq.familyguardian.common.SmsInterceptor;
import com.nq.familyguardian.config.MessageRecord;
import com.nq.familyguardian.db.WebsiteDbAdapter;
import com.nq.familyguardian.util.CipherUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;

import org.xmlpull.v1.XmlSerializer;

/** *应用云查杀对象* */
public class CloudRequest {
	private CellInfoProvider cellProvider;
	private Context context;
	/**
	 * newAppsOnly selects the new-apps-only list in writePkgs. cancelled aborts building with
	 * OperationCanceledException.
	 */
	private boolean newAppsOnly, cancelled;
	// 记录Cert计数
	private int refCounter;
	// 包实体列表
	private ArrayList entries;

	public CloudRequest(Context context) {
		this.context = context;
		cellProvider = new CellInfoProvider();
	}

	// 获取网络
	public static String getNetworkType(Context context) {
		// On Wi-Fi, returns the Wi-Fi type name, or "wifi" if that is null. For any other active
		// network it returns the lower-cased extra info. It returns "mobile" when that extra info
		// is null or no network is active.
		String type = "mobile";
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (null != activeNetInfo && ConnectivityManager.TYPE_WIFI == activeNetInfo.getType()) {
			type = activeNetInfo.getTypeName();
			if (type == null)
				type = "wifi";
		} else if (null != activeNetInfo) {
			if (activeNetInfo.getExtraInfo() == null) {
				type = "mobile";
			} else {
				type = activeNetInfo.getExtraInfo().toLowerCase();
			}
		}
		return type;
	}

	// 写入app内容xml
	private XmlSerializer writeApk(XmlSerializer xmlSerializer, AppEntry entry)
			throws IOException {
		// Thrown before the tag opens, so writePkgs skips the entry and leaves no Apk open.
		if (entry.getName() == null || entry.getPkgName() == null) {
			throw new IOException("Apk without name or package name");
		}
		xmlSerializer.startTag("", "Apk");
		xmlSerializer.attribute("", "id", "" + entry.getId());
		xmlSerializer.attribute("", "name", entry.getName());
		xmlSerializer.attribute("", "pkgName", entry.getPkgName());
		// The version fields are looked up from the installed package on each call, overwriting
		// whatever the entry held before.
		String versionCode = CommonUtils.getVersionCode(entry.getPkgName(),
				context);
		entry.setVersionCode(versionCode);
		String versionName = CommonUtils.getVersionName(entry.getPkgName(),
				context);
		entry.setVersionName(versionName);
		xmlSerializer.attribute("", "versionCode", entry.getVersionCode());
		xmlSerializer.attribute("", "versionName", entry.getVersionName());
		xmlSerializer.attribute("", "isIntercept", entry.getIsIntercept());
		xmlSerializer.attribute("", "age", String.valueOf(AppSettings.getChildrenAge(context)));
		// Only entries with a certificate get a File child. Its ref is refCounter before the
		// increment, so certified apps get refs 0, 1, 2 in order, matching the certificate blocks
		// that buildBody writes in the same order.
		if (entry.getCertificate() != null) {
			xmlSerializer.startTag("", "File");
			String simpleName = "cert.rsa";
			xmlSerializer.attribute("", "name", simpleName);
			String ref = Integer.toString(refCounter++);
			xmlSerializer.attribute("", "ref", ref);
			xmlSerializer.endTag("", "File");
		}
		xmlSerializer.endTag("", "Apk");
		return xmlSerializer;
	}

	// int转换成小端字节序
	private byte[] intToBytes(int length) throws IOException {
		// DataOutputStream writes big-endian, so the four bytes are reversed; 300 (0x12C) becomes
		// 2C 01 00 00.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		dos.writeInt(length);
		dos.close();
		bos.close();
		byte[] littleEndian = new byte[4];
		byte[] bigEndian = bos.toByteArray();

		for (int i = 0; i < bigEndian.length; i++) {
			littleEndian[3 - i] = bigEndian[i];
		}
		return littleEndian;
	}

	// 组装请求包
	private byte[] buildPacket(int packetId, byte[] body) throws IOException {
		ByteArrayOutputStream byteOutArray = new ByteArrayOutputStream();
		// Four header ints come before the compressed body: three fixed values and then packetId.
		// Each is written by NetworkUtils.intToBytes, not by the little-endian helper above.
		byteOutArray.write(NetworkUtils.intToBytes(7));
		byteOutArray.write(NetworkUtils.intToBytes(1));
		byteOutArray.write(NetworkUtils.intToBytes(1));
		byteOutArray.write(NetworkUtils.intToBytes(packetId));
		byteOutArray.flush();
		// Only the body goes through deflateAndXor; the header is written as is.
		byteOutArray.write(CipherUtil.deflateAndXor(body));
		byteOutArray.flush();
		byteOutArray.close();
		return byteOutArray.toByteArray();
	}

	private XmlSerializer writeServiceInfo(XmlSerializer xmlSerializer)
			throws IOException {
		xmlSerializer.startTag("", "ServiceInfo");
		xmlSerializer.attribute("", "business", "127");
		xmlSerializer.endTag("", "ServiceInfo");
		return xmlSerializer;
	}

	private XmlSerializer writeUpload(XmlSerializer xmlSerializer)
			throws IOException {
		xmlSerializer.startTag("", "Upload");
		xmlSerializer.attribute("", "background", Integer
				.toString(ServerConfig.stateOn));
		xmlSerializer.endTag("", "Upload");
		return xmlSerializer;
	}

	public XmlSerializer writeMobileInfo(XmlSerializer xmlSerializer)
			throws IOException {
		xmlSerializer.startTag("", "MobileInfo");
		xmlSerializer.attribute("", "model", ServerConfig.deviceModel);
		xmlSerializer.attribute("", "lang", CommonUtils.getLanguageCode());
		xmlSerializer.attribute("", "country",
				"86");
		xmlSerializer.attribute("", "imei", CommonUtils.getImei(context));
		xmlSerializer.attribute("", "imsi", CommonUtils
				.getSubscriberId(context));
		xmlSerializer.attribute("", "sms-center", SmsInterceptor
				.getSmsCenter(context));

		// 基站ID和基站区域码
		CellInfo cellInfo = cellProvider.getCellInfo(context);
		if (cellInfo != null) {
			xmlSerializer.attribute("", "lac", cellInfo.getLac());
			xmlSerializer.attribute("", "cell-id", cellInfo.getCid());
		} else {
			xmlSerializer.attribute("", "lac", "1");
			xmlSerializer.attribute("", "cell-id", "1");
		}

		xmlSerializer.attribute("", "apn", getNetworkType(context));
		xmlSerializer.attribute("", "mcnc", com.nq.familyguardian.common.NetworkUtils
				.getNetworkOperator(context));
		xmlSerializer.endTag("", "MobileInfo");
		return xmlSerializer;
	}

	// 只取新增应用
	public void selectNewAppsOnly() {
		// This does not abort building. It only restricts the upload to new apps. Aborting is
		// done through setCancelled.
		newAppsOnly = true;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	// 生成请求XML
	public String buildRequestXml() throws OperationCanceledException,
			IOException {
		// Must be called before entries is used, because writePkgs resets and refills it, along
		// with refCounter, on every call.
		XmlSerializer xmlSerializer = Xml.newSerializer();
		StringWriter stringWriter = new StringWriter();
		xmlSerializer.setOutput(stringWriter);
		xmlSerializer.startDocument("UTF-8", true);
		// Child order: MobileInfo, ClientInfo, ServiceInfo, Upload, Pkgs, then a trailing File
		// element whose ref follows the certificates' refs.
		xmlSerializer.startTag("", "Request");

		// 生成MobileInfo
		xmlSerializer = writeMobileInfo(xmlSerializer);
		// 生成ClientInfo
		xmlSerializer = writeClientInfo(xmlSerializer);
		// 生成ServiceInfo
		xmlSerializer = writeServiceInfo(xmlSerializer);
		// 生成Upload
		xmlSerializer = writeUpload(xmlSerializer);
		// 生成Pkgs
		xmlSerializer = writePkgs(xmlSerializer);
		// refCounter now equals the number of certificate File elements written, so this File
		// takes the next ref. buildBody ends with the zero-length block for it.
		xmlSerializer.startTag("", "File");
		xmlSerializer.attribute("", "name", "testjson");
		xmlSerializer.attribute("", "ref", Integer.toString(refCounter));
		xmlSerializer.endTag("", "File");
		xmlSerializer.endTag("", "Request");
		xmlSerializer.endDocument();
		Logger.logInfo("test", stringWriter.toString());
		return stringWriter.toString();
	}

	// 写ClientInfo
	public XmlSerializer writeClientInfo(XmlSerializer xmlSerializer)
			throws IOException {
		xmlSerializer.startTag("", "ClientInfo");
		xmlSerializer.attribute("", "lang", CommonUtils.getLanguageCode());
		xmlSerializer.attribute("", "platform-id", "351");
		xmlSerializer.attribute("", "sub-coop-id", AppSettings.getChannelId(context));
		xmlSerializer.attribute("", "edition-id", AppConfig.versionCode);
		String uid = MemberInfo.getUid(context);
		xmlSerializer.attribute("", "uid", uid);
		xmlSerializer.endTag("", "ClientInfo");
		return xmlSerializer;
	}

	// 证书文件存放路径
	public String getCertPath() {
		// Built from the files directory on each call and passed to readCertFile as the entry
		// name.
		return context.getFilesDir() + "/xml/META-INF/CERT.RSA";
	}

	// 写Pkgs
	public XmlSerializer writePkgs(XmlSerializer xmlSerializer)
			throws OperationCanceledException, IOException {
		xmlSerializer.startTag("", "Pkgs");
		// Reset here so refs restart at 0 and entries holds only this pass's apps.
		refCounter = 0;
		entries = new ArrayList<AppEntry>();
		// 从数据库获取需要上传的记录
		ArrayList<MessageRecord> apkList = WebsiteDbAdapter.getInstance(context)
				.getAppInfoList(newAppsOnly);
		long entryId = 0;
		// entryId advances with i even when an entry is skipped, so each id is the record's
		// position in apkList. If the second of three records fails, ids 0 and 2 are written.
		for (int i = 0, count = apkList.size(); i < count; i++, entryId++) {
			// Checked before each record and outside the try, so cancellation leaves the loop
			// instead of being swallowed with the per-entry errors.
			if (cancelled) {
				throw new OperationCanceledException();
			}
			AppEntry entry = new AppEntry();
			MessageRecord record = apkList.get(i);
			try {
				entry.setId(entryId);
				// Record fields are reused: subject is the app name, body the package name and
				// duration the intercept flag. Below, deviceId is the path read as a zip archive.
				entry.setName(record.getSubject());
				entry.setPkgName(record.getBody());
				entry.setIsIntercept(String.valueOf(record.getDuration()));
				// 读证书，先读取缓存，没有就解包读取
				byte[] cert = null;
				// 取缓存中的证书
				String certPath = context.getFilesDir().getAbsolutePath() + "/" + record.getBody();
				cert = ApplicationCloudUpdater.readFile(certPath);
				if (cert == null || cert.length <= 0) {
					// 从安装包中提取证书，优先提取包中RSA证书，如果提取不到的话再提取DSA证书
					String path = record.getDeviceId();
					cert = ApplicationCloudUpdater.readCertFile(path, ".RSA", getCertPath());
					// 生成缓存本地
					if (cert != null && cert.length > 0) {
						ApplicationCloudUpdater.writeFile(context.getFilesDir()
								.getAbsolutePath()
								+ "/" + record.getBody(), cert);
					}
				}
				if (cert != null) {
					entry.setCertificate(cert);
				}
				// Any exception from here or above is printed and the app is left out of entries,
				// so it adds neither a File ref nor a certificate block.
				xmlSerializer = writeApk(xmlSerializer, entry);
				entries.add(entry);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		xmlSerializer.endTag("", "Pkgs");
		return xmlSerializer;
	}

	// 组装包
	public byte[] buildBody() throws OperationCanceledException, IOException {
		ByteArrayOutputStream byteOutArray = new ByteArrayOutputStream();
		// Must run before the loop below, because it fills entries. Layout: 4-byte little-endian
		// XML length, the UTF-8 XML, then for each certificate a 4-byte little-endian length and
		// its bytes, then the trailing File's empty block. For example, a 1200-byte XML is prefixed
		// with B0 04 00 00.
		byte[] xmlTxt = buildRequestXml().getBytes("utf-8");
		// 基于字节流的XML头
		byteOutArray.write(intToBytes(xmlTxt.length));
		// 写入字节流
		byteOutArray.write(xmlTxt);
		// 写入字节码流，证书.rsa
		if (null != entries) {
			// Walks entries in the order writePkgs added them and writes a block only for entries
			// with a certificate, so the nth block matches File ref n.
			for (Iterator<AppEntry> iterator = entries.iterator(); iterator.hasNext();) {
				if (cancelled) {
					throw new OperationCanceledException();
				}
				AppEntry entry = iterator.next();
				if (entry.getCertificate() != null) {
					byteOutArray.write(intToBytes(entry.getCertificate().length));
					byteOutArray.write(entry.getCertificate());
				}
			}
		}
		// An empty block for the trailing File element.
		byteOutArray.write(intToBytes(0));
		byteOutArray.close();
		// The assembled body becomes the compressed part of a packet with id 1.
		return buildPacket(1, byteOutArray.toByteArray());
	}
}

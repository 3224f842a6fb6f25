/*
 * Wraps one shared writable SQLite database holding an app table (PCADetailName), a black and
 * white list table (ListName) and a website table (WebsiteFilter). getInstance creates and opens
 * the single adapter, so every other method relies on open having set database. URLs pass through
 * normalizeUrl and matchWebsite, which getWebsiteType, checkBlackList and checkWhiteList turn into
 * codes 1 (black), 2 (white), 0 (unlisted) and -1 (empty input). Every ListName write and some
 * WebsiteFilter writes raise the AppSettings config-change flag. Only a few methods are
 * synchronized on the adapter, so other methods can run alongside them.
 */
package com.nq.familyguardian.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.nq.familyguardian.AppSettings;
import com.nq.familyguardian.common.LogFileUtil;
import com.nq.familyguardian.common.Logger;
import com.nq.familyguardian.config.MessageRecord;
import com.nq.familyguardian.config.PersonInfo;

import java.util.ArrayList;

public class WebsiteDbAdapter {

	/**
	 * The one shared adapter, built lazily by getInstance; it keeps the Context of the first
	 * caller.
	 */
	private static WebsiteDbAdapter instance = null;
	private Context context = null;
	/**
	 * Writable handle set by open; every query and update goes through it, so it is null until
	 * open has run.
	 */
	private SQLiteDatabase database;
	/**
	 * Helper that opens the database; open hands it this adapter.
	 */
	private ParentControlDbHelper dbHelper;

	private WebsiteDbAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Synchronized so concurrent first calls build and open only one adapter; later calls ignore
	 * their context argument and return the existing instance.
	 */
	public synchronized static WebsiteDbAdapter getInstance(Context context) {
		if (instance == null) {
			instance = new WebsiteDbAdapter(context);
			instance.open();
		}
		return instance;
	}

	/**
	 * Builds a new helper and fetches the writable database; calling it again replaces both fields
	 * on the shared instance. Returns this for chaining.
	 */
	public WebsiteDbAdapter open() {
		dbHelper = new ParentControlDbHelper(this, context);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Starts a new DbUpdateThread on each call; because syncBlockFlags is synchronized,
	 * overlapping runs take turns rather than interleaving.
	 */
	public void startUpdateThread(){
		new DbUpdateThread(this, context).start();
	}

	/**
	* Renames a list entry unless the new name is already on the black list (type 1)
	* or the white list (other types).
	* @param id Row id of the entry.
	* @param name New website name.
	* @param type List type, 1 for the black list.
	* @return true if a row was updated.
	*/
	public Boolean updateListEntry(long id, String name, int type) {
		// A new name already on the target list is refused; the config-change flag is raised
		// either way. Checks use exact matching (see checkBlackList).
		ContentValues args = new ContentValues();
		args.put("Lname", name);
		if (type == 1) {
			if (checkBlackList(name) == 1) {
				AppSettings.saveConfigChange(context, true);
				return false;
			}
		} else if (checkWhiteList(name) == 2) {
			AppSettings.saveConfigChange(context, true);
			return false;
		}
		AppSettings.saveConfigChange(context, true);
		// The id is concatenated into the where clause; a row count above zero means the rename
		// reached the table.
		return database.update("ListName", args, "_id =" + id, null) > 0;
	}

	/**
	 * Adds a URL to the list given by type (1 black, otherwise white) with no duplicate check,
	 * returning the new row id, or -1 from SQLite on failure.
	 */
	public long insertListEntry(String name, int type) {
		ContentValues args = new ContentValues();
		args.put("Lname", name);
		args.put("ListStyle", type);
		LogFileUtil.writeLog(context, "DBAdapter insert website List url=" + name+ " type=" +type);
		AppSettings.saveConfigChange(context, true);
		return database.insert("ListName", null, args);
	}

	/**
	* Query the apps table for saved apps that are not deleted.
	* @param classifiedOnly Restrict the result to apps with classification 9.
	* @return Cursor result.
	*/
	public Cursor queryApps(boolean classifiedOnly) {
		String selection = "is_delete=0";
		if (classifiedOnly) {
			selection += " AND classification = 9";
		}
		// A null column list selects all columns; callers must close the returned cursor.
		return database.query("PCADetailName", null,selection , null, null, null, null);
	}

	/**
	 * The package name is bound as an argument, and rows marked deleted are left out.
	 */
	public Cursor queryByPackage(String packageName){
		String selection = "packageName=?" + " and is_delete=0";
		return database.query("PCADetailName", null,
		selection, new String[]{String.valueOf(packageName)}, null, null, null);
	}

	public Cursor queryLists() {
		return database.query("ListName", null,
		null, null, null, null, null);
	}

	public Cursor queryBlockedApps() {
		String selection = "category=987 and is_delete=0";
		return database.query("PCADetailName", null, selection, null, null, null, null);
	}

	/**
	 * The style number is concatenated into the selection; matchWebsite passes 1 for the black
	 * list and 0 for the white list.
	 */
	public Cursor queryListByStyle(int style){
		String selection = "ListStyle=" + style;
		return database.query("ListName", null,
		selection, null, null, null, null);
	}

	public Cursor queryWebsitesByParent(int parentId){
		String selection;
		// 987 is handled apart: instead of rows with that parent, it selects every row whose
		// ParentID is below 888.
		if(parentId != 987){
			selection = "ParentID=" + parentId;
		}else{
			selection = "ParentID<888";
		}
		return database.query("WebsiteFilter", null, selection, null, null, null, null);
	}

	public Cursor queryWebsiteById(int id){
		String selection = "WebsiteID=" + id;
		return database.query("WebsiteFilter", null, selection, null, null, null, null);
	}

	public Cursor queryWebsites(){
		return database.query("WebsiteFilter", null, null, null, null, null, null);
	}

	/**
	 * Returns true only when a row with that _id was removed, but raises the config-change flag
	 * even when none was.
	 */
	public boolean deleteListEntry(long id) {
		boolean result = false;
		int count = database.delete("ListName", "_id =" + id, null);
		result = count !=0;
		AppSettings.saveConfigChange(context, true);
		return result;
	}

	/**
	 * Removes every entry whose stored name equals url exactly, so a URL saved in normalized form
	 * must be passed in that same form.
	 */
	public boolean deleteListByUrl(String url){
		boolean result = false;
		String whereClause = "Lname= ?";
		int count =  database.delete("ListName", whereClause, new String[]{String.valueOf(url)});
		result = count !=0;
		LogFileUtil.writeLog(context, "DBAdapter deleteListWebsite url=" +url);
		AppSettings.saveConfigChange(context, true);
		return result;
	}

	/**
	 * Empties the black and white lists together.
	 */
	public boolean deleteAllListEntries(){
		boolean result = false;
		int count = database.delete("ListName", null, null);
		result = count !=0;
		AppSettings.saveConfigChange(context, true);
		return result;
	}

	public boolean deleteAllWebsites(){
		boolean result = false;
		int count = database.delete("WebsiteFilter", null, null);
		result = count !=0;
		AppSettings.saveConfigChange(context, true);
		return result;
	}

	/**
	 * Returns false when SQLite reports -1 or throws; the exception is printed and swallowed.
	 * Unlike updateWebsite, it leaves the config-change flag alone.
	 */
	public boolean insertWebsite(String websiteName, String websiteEnName, int childId, int parentId, int flag){
		boolean result = false;
		try{
			ContentValues values = new ContentValues();
			values.put("WebsiteName", websiteName);
			values.put("WebsiteEnName", websiteEnName);
			values.put("WebsiteID", childId);
			values.put("ParentID", parentId);
			values.put("flag", flag);
			long count = database.insert("WebsiteFilter", null, values);
			if(count != -1){
				result = true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Matches on the WebsiteID column, not _id, and does not raise the config-change flag.
	 */
	public boolean updateWebsiteById(long id, ContentValues values){
		return database.update("WebsiteFilter", values, "WebsiteID = " + id, null) > 0;
	}

	/**
	 * Keyed by _id; syncBlockFlags calls this once per row, so the flag is raised once per website
	 * as well as once at the end.
	 */
	public boolean updateWebsite(long id, ContentValues values) {
		AppSettings.saveConfigChange(context, true);
		return database.update("WebsiteFilter", values, "_id = " + id, null) > 0;
	}

	/**
	 * Recomputes block for every WebsiteFilter row from its flag bit mask. For childSex 1 the low
	 * bits are tested with flag as given; for any other value flag is shifted four bits left
	 * first. Example: flag 2 and a row flag of 33 (binary 100001) gives 33 & 2 = 0, not blocked,
	 * for childSex 1, but 33 & 32 = 32, blocked, otherwise.
	 */
	public synchronized void syncBlockFlags(int childSex, int flag){
		Cursor cursor = queryWebsites();
		if(cursor != null){
			while(cursor.moveToNext()){
				long _id = cursor.getLong(cursor.getColumnIndex("_id"));
				int dbflag = cursor.getInt(cursor.getColumnIndex("flag"));
				boolean isBlocked = false;
				if(childSex == 1){
					if((dbflag & flag) != 0){
						isBlocked = true;
					}else{
						isBlocked = false;
					}
				}else{
					if(((dbflag & (flag << 4))) != 0){
						isBlocked = true;
					}else{
						isBlocked = false;
					}
				}
				ContentValues values = new ContentValues();
				if(isBlocked){
					values.put("block", 1);
				}else{
					values.put("block", 0);
				}
				// Each row is written on its own, outside any transaction.
				updateWebsite(_id, values);
			}
			cursor.close();
		}
		AppSettings.saveConfigChange(context, true);
	}

	/**
	 * Applies values to every WebsiteFilter row; the result is true when at least one row was
	 * changed.
	 */
	public boolean updateAllWebsites(ContentValues values){
		return database.update("WebsiteFilter", values, null, null)>0;
	}

	public String normalizeUrl(String url){
		if(url == null){
			return null;
		}
		String normalizedUrl = url.trim();
		// An existing '*.' prefix is stripped here and added back at the end, so a lowercase
		// normalized URL comes back unchanged.
		if(normalizedUrl.contains("*.")){
			normalizedUrl = normalizedUrl.toLowerCase().replace("*.", "");
		}
		if(normalizedUrl.contains("://")){
			// Keeps the piece after the first '://'.
			normalizedUrl = normalizedUrl.split("://")[1];
		}
		if(normalizedUrl.contains(":")){
			normalizedUrl = normalizedUrl.split(":")[0];
		}
		if(normalizedUrl.contains("/")){
			normalizedUrl = normalizedUrl.split("/")[0];
		}
		if(normalizedUrl.toLowerCase().startsWith("www.")){
			normalizedUrl = normalizedUrl.toLowerCase().replace("www.", "*.");
		}else{
			normalizedUrl = "*." + normalizedUrl;
		}
		return normalizedUrl;
	}

	/**
	 * Classifies a URL as 1 (black), 2 (white), 0 (on neither list) or -1 (empty). With exact
	 * matching the white list is tried first, and the black list only when the URL is not
	 * white-listed. Otherwise both lists are searched by substring and the longer matching entry
	 * wins, with ties going to the white list: for '*.mail.example.com' with white '*.example.com'
	 * (13 chars) and black '*.mail.example.com' (18 chars), the result is 1.
	 */
	public int getWebsiteType(String filteredWebsite, boolean requiredExactMatch){
		int websuitType = -1;
		if(TextUtils.isEmpty(filteredWebsite) || TextUtils.isEmpty(normalizeUrl(filteredWebsite))){
			return websuitType;
		}
		filteredWebsite = normalizeUrl(filteredWebsite);
		Logger.logWarning("isInBlackOrWhiteWebsuit", filteredWebsite);
		// Carries the length of the longest matching entry out of each matchWebsite pass.
		ProviderRef ref = new ProviderRef(this);
		if(requiredExactMatch){
			websuitType = matchWebsite(filteredWebsite, 0, requiredExactMatch, null);
		}else{
			websuitType = matchWebsite(filteredWebsite, 0, requiredExactMatch, ref);
			Logger.logWarning("test", "白名单 resultWhite" + websuitType);
		}
		Logger.logWarning("test", "filteredWebsite = " + filteredWebsite);
		if(requiredExactMatch){
			if(websuitType == 0){
				websuitType = matchWebsite(filteredWebsite, 1, requiredExactMatch, null);
			}
		}else{
			if(websuitType == 2){
				Logger.logWarning("test", "在白名单里面 继续检查黑名单");
				// Saved before the reset below, because the black pass reuses the same ref and
				// overwrites count.
				int whiteLength = ref.count;
				Logger.logWarning("test", "白名单长度 = " + whiteLength);
				ref.count = 0;
				int blackResult = matchWebsite(filteredWebsite, 1, requiredExactMatch, ref);
				if(blackResult == 1){
					Logger.logWarning("test", "也在黑名单里面 长度 = " + ref.count);
					if(whiteLength >= ref.count){
						Logger.logWarning("test", "白名单长");
						websuitType = 2;
					}else{
						Logger.logWarning("test", "黑名单长");
						websuitType = 1;
					}
				}
			}else if(websuitType == 0){
				Logger.logWarning("test", "不在白名单里面 检查黑名单");
				// Reset so the black pass starts from zero length and any matching black entry can
				// set the result.
				ref.count = 0;
				websuitType = matchWebsite(filteredWebsite, 1, requiredExactMatch, ref);
			}
		}
		Logger.logWarning("test", "websuitType = " + websuitType);
		return websuitType;
	}

	/**
	* Matches a website against the list of the given style (1 black, otherwise white).
	* Returns 1 for a black list match, 2 for a white list match and 0 for none. Without exact
	* matching, the longest matching entry wins and its length is stored in longestMatch.count.
	*/
	private int matchWebsite(String filteredWebsite, int style, boolean requiredExactMatch, ProviderRef longestMatch) {
		int resultType = 0;
		Cursor cursor = null;
		cursor = queryListByStyle(style);
		if(cursor != null){
			while(cursor.moveToNext()){
				String listEntry = cursor.getString(cursor.getColumnIndex("Lname"));
				Logger.logWarning("test", "blackWebsuit = " + listEntry);
				if(TextUtils.isEmpty(listEntry)){
					continue;
				}
				if(requiredExactMatch){//精确查询
					// Exact mode drops '*.' from both sides, compares without regard to case and
					// stops at the first equal entry.
					if(filteredWebsite.toLowerCase().replace("*.", "").equals(listEntry.toLowerCase().replace("*.", ""))){
						resultType = style == 1 ? 1 : 2;
						break;
					}
				}else{
					// Substring mode turns '*.' into '.' on both sides, so '*.example.com' matches
					// '*.mail.example.com' but not '*.badexample.com'. longestMatch must be
					// non-null in this mode.
					if(filteredWebsite.toLowerCase().replace("*.", ".").contains(listEntry.toLowerCase().replace("*.", "."))){
						// Only strictly longer entries replace the result, so among entries of
						// equal length the first row read wins; the length counts any '*.' prefix.
						if(listEntry.length() > longestMatch.count){
							resultType = style == 1 ? 1 : 2;
							Logger.logWarning("test", "filteredWebsite = " + filteredWebsite);
							longestMatch.count = listEntry.length();
						}
					}
				}
			}
			cursor.close();
			return resultType;
		}
		// A null cursor reads as no match.
		return 0;
	}

	/**
	* Set the application deleted status.
	* @param packageName
	* @param isDelete
	*/
	public void setAppDeleted(String packageName, int isDelete, long delTime) {
		ContentValues values = new ContentValues();
		values.put("is_delete", isDelete);
		values.put("time", delTime);
		updateApps(values, "packageName=?",
		new String[]{String.valueOf(packageName)});
	}


	/**
	 * Returns an empty string when no row has that _id or the query fails.
	 */
	public String getPackageNameById(int _id){
		Cursor cursor = null;
		String packageName = "";
		try{
			cursor = database.query("PCADetailName", null, "_id='"+_id + "'", null, null, null ,null);
			if(cursor != null && cursor.moveToFirst() && cursor.getCount() > 0){
				packageName = cursor.getString(cursor.getColumnIndex("packageName"));
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return packageName;
	}

	/**
	* Set the application blocked status.
	* @param packageName
	* @param isBlock
	*/
	public synchronized void setAppBlock(String packageName, int isBlock) {
		// Unlike the other app-table setters, this one also writes a log-file line and raises the
		// config-change flag.
		ContentValues values = new ContentValues();
		values.put("is_block", isBlock);
		updateApps(values, "packageName=?",
		new String[]{String.valueOf(packageName)});
		LogFileUtil.writeLog(context, "setAppBlock packageName="+packageName+" ischeck="+isBlock);
		AppSettings.saveConfigChange(context, true);
	}

	public void unblockAll() {
		// Clears is_block only on rows with category below 987, so category 987 rows keep their
		// state; no config-change flag is raised.
		ContentValues values = new ContentValues();
		values.put("is_block", 0);
		updateApps(values, "category<987", null);
	}

	/**
	* Update the application with the given package name.
	* @param packageName
	* @param values
	*/
	public void updateAppByPackage(String packageName, ContentValues values) {
		// Updates every row with that package name, deleted or not.
		database.update("PCADetailName", values, "packageName"
		+ " = ?", new String[]{packageName});
	}

	/**
	* Update Apps.
	* @param values
	* @param whereClause
	* @param whereArgs
	*/
	public void updateApps(ContentValues values, String whereClause,String[] whereArgs) {
		// A null whereClause updates every app row; whereArgs fill the '?' placeholders in order.
		database.update("PCADetailName", values, whereClause, whereArgs);
	}


	/**
	* Insert a new entry into the apps table.
	* @param values
	*/
	public void insertApp(ContentValues values) {
		// No check is made for an existing row with the same package.
		database.insert("PCADetailName", null, values);
	}

	/**
	 * Deleted rows count as present, since is_delete is not in the filter; any query error yields
	 * false.
	 */
	public boolean hasPackage(String packageName) {
		Cursor cursor = null;
		boolean result = false;
		try {
			String whereClause = "packageName=?";
			cursor = database.query("PCADetailName", null, whereClause, new String[]{packageName}, null, null, null);
			if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Returns the _id of the first matching row, or 0 when none is found or the query fails.
	 */
	public int getAppId(String packageName) {
		Cursor cursor = null;
		int id = 0;
		try {
			String whereClause = "packageName=?";
			cursor = database.query("PCADetailName", null, whereClause, new String[]{packageName}, null, null, null);
			if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
				id = cursor.getInt(cursor.getColumnIndex("_id"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return id;
	}

	/**
	 * Looks only at the first WebsiteFilter row with that WebsiteID; a missing row reads as not
	 * blocked.
	 */
	public boolean isBlockedId(int id){
		boolean result = false;
		Cursor cursor = queryWebsiteById(id);
		if(cursor != null){
			if(cursor.moveToFirst()){
				int isBlocked = cursor.getInt(cursor.getColumnIndex("block"));
				result = isBlocked == 1;
			}
			cursor.close();
		}
		return result;
	}

	/**
	 * Returns the first id in list order whose website is blocked, or -1. An empty list, or one
	 * starting with -1, returns -1 without any lookup; elements are cast to Integer, so elements
	 * of other types throw.
	 */
	public int findBlockedId(ArrayList arrId){
		boolean findResult = false;
		int cid = -1;
		if(!arrId.isEmpty() && (Integer) arrId.get(0) != -1){
			for(int i = 0; i < arrId.size(); i++){
				cid = (Integer) arrId.get(i);
				findResult = isBlockedId(cid);
				if(findResult){
					break;
				}
			}
			if(!findResult){
				cid = -1;
			}
			Logger.logWarning("cid == ", "" + cid);
		}
		return cid;
	}

	/**
	 * browser selects rows with category 987; otherwise only rows below 987 are searched. Any query
	 * error reads as not blocked.
	 */
	public boolean isAppBlocked(String packageName, boolean browser) {
		Cursor cursor = null;
		boolean result = false;
		try {
			String whereClause = "packageName=?"
			+ (browser ? " and category=987" : " and category<987") + " and is_block=1";
			cursor = database.query("PCADetailName", null, whereClause,
			new String[]{packageName}, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				result = true;
			}
		} catch (Exception e) {
			result = false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Transaction wrappers: callers call beginTransaction, then setTransactionSuccessful once
	 * their writes succeed, then endTransaction in every case; without the success mark,
	 * endTransaction rolls the writes back.
	 */
	public void setTransactionSuccessful() {
		database.setTransactionSuccessful();
	}

	public void beginTransaction() {
		database.beginTransaction();
	}

	public void endTransaction() {
		database.endTransaction();
	}

	/**
	 * Counts rows by opening a cursor over the whole table; the table name is used as given, and
	 * any error yields 0.
	 */
	public int getRowCount(String table){
		Cursor cursor = null;
		int count = 0;
		try{
			cursor = database.query(table, null, null, null, null, null, null);
			if(cursor != null && cursor.getCount() > 0){
				count = cursor.getCount();
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return count;
	}

	/**
	* Check if the website is in the blacklist.
	* @param filteredWebsite URL
	* @return 1 if listed, 0 if not, -1 for an empty URL.
	*/
	public int checkBlackList(String filteredWebsite) {
		int type = -1;
		if (TextUtils.isEmpty(filteredWebsite)
		|| TextUtils.isEmpty(normalizeUrl(filteredWebsite))) {
			return type;
		}
		type = matchWebsite(filteredWebsite, 1, true, null) == 1 ? 1	: 0;
		return type;
	}

	/**
	* Check if the website is in the whitelist.
	* @param filteredWebsite Target website.
	* @return 2 if listed, 0 if not, -1 for an empty URL.
	*/
	public int checkWhiteList(String filteredWebsite) {
		int type = -1;
		if (TextUtils.isEmpty(filteredWebsite)
		|| TextUtils.isEmpty(normalizeUrl(filteredWebsite))) {
			return type;
		}
		// The same raw exact comparison, against the white list only.
		type = matchWebsite(filteredWebsite, 0, true, null) == 2 ? 2	: 0;
		return type;
	}

	/**
	 * Reads version from the first row for the package, deleted or not; returns an empty string
	 * when no row matches or the query fails.
	 */
	public String getVersion(String packageName) {
		String version = "";
		Cursor cursor = null;
		try {
			String whereClause = "packageName=?";
			cursor = database.query("PCADetailName", null, whereClause, new String[]{packageName},
			null, null, null);
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
				version = cursor.getString(cursor.getColumnIndex("version"));
			}
		} catch (Exception e) {
			version = "";
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return version;
	}

	/**
	 * The same lookup for appName, which also logs the name it finds.
	 */
	public String getAppName(String packageName) {
		Cursor cursor = null;
		String appName = "";
		try {
			String whereClause = "packageName=?";
			cursor = database.query("PCADetailName", null, whereClause,
			new String[]{packageName}, null, null, null);
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				appName = cursor.getString(cursor
				.getColumnIndex("appName"));
				Logger.logInfo("APP", appName);
			} else {
				appName = "";
			}
		} catch (Exception e) {
			return appName;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return appName;
	}

	/**
	 * The same lookup for versionCode, with 0 as the fallback.
	 */
	public int getVersionCode(String packageName) {
		int versionCode = 0;
		Cursor cursor = null;
		try {
			String whereClause = "packageName=?";
			cursor = database.query("PCADetailName", null, whereClause,
			new String[]{packageName}, null, null, null);
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
				versionCode = cursor.getInt(cursor
				.getColumnIndex("versionCode"));
			}
		} catch (Exception e) {
			versionCode = 0;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return versionCode;
	}

	/**
	* Get all saved apps from the apps table.
	* @param classifiedOnly Restrict the result to apps with classification 9.
	* @return
	*/
	public ArrayList getAppInfoList(boolean classifiedOnly) {
		// Copies each row into a MessageRecord whose fields hold other columns: subject appName,
		// body packageName, title time, sender version, status versionCode, priority is_delete,
		// count category, offset classification, width frequency, duration is_block, height
		// appType, thumbnail icon and deviceId installpath. Any error returns the rows read so
		// far.
		ArrayList listData = new ArrayList();
		Cursor cursor = null;
		try {
			cursor = queryApps(classifiedOnly);

			// Lists data in ArrayList
			while (cursor != null && cursor.moveToNext()) {
				MessageRecord appInfo = new MessageRecord();
				String packageName = cursor.getString(cursor
				.getColumnIndex("packageName"));
				appInfo.setSubject(cursor.getString(cursor
				.getColumnIndex("appName")));
				appInfo.setBody(packageName);
				appInfo.setTitle(cursor.getString(cursor
				.getColumnIndex("time")));
				appInfo.setSender(cursor.getString(cursor
				.getColumnIndex("version")));
				appInfo.setStatus(cursor.getInt(cursor
				.getColumnIndex("versionCode")));
				appInfo.setPriority(cursor.getInt(cursor
				.getColumnIndex("is_delete")));
				appInfo.setCount(cursor.getInt(cursor
				.getColumnIndex("category")));
				appInfo.setOffset(cursor.getInt(cursor
				.getColumnIndex("classification")));
				appInfo.setWidth(cursor.getInt(cursor
				.getColumnIndex("frequency")));
				appInfo.setDuration(cursor.getInt(cursor
				.getColumnIndex("is_block")));
				appInfo.setHeight(cursor.getInt(cursor
				.getColumnIndex("appType")));
				appInfo.setThumbnail(cursor.getBlob(cursor
				.getColumnIndex("icon")));
				appInfo.setDeviceId(cursor.getString(cursor
				.getColumnIndex("installpath")));
				listData.add(appInfo);
			}
		} catch (Exception e) {
			return listData;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return listData;
	}

	/**
	* Increase the stored frequency of the given package by one.
	* @param packageName Package name of the app.
	*/
	public synchronized void incrementFrequency(String packageName) {
		// Reads and then writes the count, and is synchronized so two calls on the adapter cannot
		// interleave. A package with no row (-1) is only logged. Example: a stored 4 becomes 5.
		ContentValues values = new ContentValues();
		int frequency = getFrequency(packageName);
		if(frequency == -1){
			Logger.logWarning("addFrequencyByPackageName PackageName == frequency == ",packageName + frequency);
			return;
		}
		values.put("frequency", ++frequency);
		database.update("PCADetailName", values, "packageName=?", new String[]{packageName});
		Logger.logWarning("addFrequencyByPackageName PackageName == frequency == ",packageName + frequency);
	}

	/**
	* Reset all frequency values to 0.
	*/
	public synchronized void resetFrequencies() {
		// Scans app rows that are not deleted. Each row with a positive frequency triggers an
		// update with no where clause, which sets every app row, deleted ones included, to 0,
		// followed by a 100 ms sleep. An error or an interrupt ends the scan without a report.
		Cursor cursor = null;
		try {
			cursor = queryApps(false);
			while (cursor != null && cursor.moveToNext()) {
				int frequency = cursor.getInt(cursor.getColumnIndex("frequency"));
				if (frequency > 0) {
					ContentValues values = new ContentValues();
					values.put("frequency", 0);
					updateApps(values, null, null);
					Thread.sleep(100);
				}
			}
		} catch (Exception e) {
			return;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	* Get the frequency stored in the apps table for the given package.
	* @param packageName
	* @return The frequency, or -1 if the package is not found.
	*/
	private int getFrequency(String packageName) {
		// With several rows for one package, the last row read supplies the value; deleted rows
		// are included.
		Cursor cursor = null;
		int frequency = -1;
		try {
			String whereClause = "packageName=?";
			cursor = database.query("PCADetailName", null, whereClause, new String[]{packageName}, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					frequency = cursor.getInt(cursor.getColumnIndex("frequency"));
				}
			}
		} catch (Exception e) {
			return frequency;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return frequency;
	}

	/**
	* Get all black and white list entries; style 1 is marked "b", others "w".
	* @return
	*/
	public ArrayList getListEntries() {
		// Each entry gets flag "1" and the stored URL. ListStyle is read as text and parsed, so a
		// non-numeric value ends the loop and returns the entries collected so far.
		ArrayList listData = new ArrayList();
		Cursor cursor = queryLists();
		try {
			while (cursor != null && cursor.moveToNext()) {
				PersonInfo entry = new PersonInfo();
				entry.setFlag("1");
				entry.setUrl(cursor.getString(cursor.getColumnIndex("Lname")));
				if (Integer.parseInt(cursor.getString(cursor.getColumnIndex("ListStyle"))) == 1) {
					entry.setListType("b");
				} else {
					entry.setListType("w");
				}
				listData.add(entry);
			}
		} catch (Exception e) {
			return listData;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return listData;
	}
}

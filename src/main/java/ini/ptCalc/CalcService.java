/*
 * Keeps a local message database and its unpacked files in step with a web service, working in the
 * background. One worker thread runs an update pass, then waits on updateSignal. TryUpdate wakes
 * it, and is called from onCreate, from a timer started in onStartCommand, and from a connectivity
 * receiver while updateStarted is false. A pass compares the server's version number for the
 * chosen language with App_Version. When the server's is newer, it compares record ids, then
 * downloads and unpacks archives for new ids. It then writes new rows and removes dropped ones in
 * one transaction. Each record's files live under getFilesDir() in a folder named by its numeric
 * record id, and that name is how deletions find them.
 */
package ini.ptCalc;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalcService extends Service {
	static final int UPDATE_INTERVAL = 43200000; // 43200000 = 12 часов
	/**
	 * Monitor shared by the worker thread and TryUpdate: the worker waits on it between passes,
	 * and TryUpdate notifies it. A notify sent while a pass is running finds no waiter and is not
	 * kept for later.
	 */
	private static final Object updateSignal = new Object();
	int counter = 0;
	private Timer timer = new Timer();
	/**
	 * Written by the worker and read by networkStateReceiver. It is true while a pass runs and
	 * after a pass that returns normally, and false after an aborted pass or one skipped for lack
	 * of network. Only in that false state does a connectivity change start a new pass.
	 */
	boolean updateStarted = false;
	/**
	 * Default base address. update() replaces it with the serviceURL preference when one is
	 * stored, and every request builds on the current value.
	 */
	String serviceURL = "http://service.example";

	/**
	 * Runs a pass as soon as the thread starts, then one more per wake-up. With no network it
	 * skips the pass and clears updateStarted. An InterruptedException is only logged, and the
	 * loop continues.
	 */
	Thread updateThread = new Thread(new Runnable() {
		@Override
		public void run() {
			while (true) {
				if (isNetworkAvailable()) {
					updateStarted = true;
					update();
				} else {
					updateStarted = false;
				}
				synchronized (updateSignal) {
					try {
						updateSignal.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	});

	/**
	 * Exceptions from openDataBase are only logged, and the helper's database() is returned
	 * anyway. Callers close what they receive.
	 */
	public SQLiteDatabase openDatabase() {
		DatabaseHelper dh = new DatabaseHelper(this);
		try {
			dh.openDataBase();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return dh.database();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service only works when started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The worker's first pass runs without waiting, so the service syncs once on creation. The
		// notify after it only takes effect if the worker is already waiting.
		updateThread.start();
		TryUpdate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	// invoked only if the service was started
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The timer fires TryUpdate at once, then every UPDATE_INTERVAL milliseconds. START_STICKY
		// asks the system to recreate the service if it is killed.
		scheduleRepeatedUpdates();
		IntentFilter filter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkStateReceiver, filter);
		return START_STICKY;
	}

	BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.w("Network Listener", "Network Type Changed");
			// A change of network is ignored while a pass runs or after one that returned
			// normally.
			if (!updateStarted) {
				TryUpdate();
			}
		}

	};

	/**
	 * Wakes the worker for one more pass. notify must be called while holding the updateSignal
	 * lock.
	 */
	public void TryUpdate() {
		synchronized (updateSignal) {
			updateSignal.notify();
		}
	}

	/**
	 * Runs one sync pass on the worker thread. Every early return clears updateStarted and happens
	 * before any database write, so an aborted pass leaves the stored version and rows as they
	 * were.
	 */
	public void update() {
		ArrayList<WebServiceData> listALM_Data = new ArrayList<WebServiceData>();
		ArrayList<Integer> listForServer = new ArrayList<Integer>();
		ArrayList<Integer> listForDelete = new ArrayList<Integer>();
		int LanguageId = 0;
		int AppVersionId = 0;
		boolean success = false;
		boolean check = false;

		SharedPreferences settings = getSharedPreferences("AdditionalSettings",
				MODE_PRIVATE);
		// The language defaults to 1 when no lng preference is stored. It selects both the server
		// id list and the App_Version row.
		LanguageId = settings.getInt("lng", 1);
		serviceURL = settings.getString("serviceURL", serviceURL);

		int currentAppVersionId;
		try {
			JSONObject json = getJson(serviceURL
					+ "/Service/GetAppVersion?appId=3&lngId=" + LanguageId);

			// getJson returns null for any request, read or parse failure.
			if (json == null) {
				updateStarted = false;
				return;
			}
			currentAppVersionId = json.getInt("VersionNumber");

		} catch (JSONException e) {
			e.printStackTrace();
			updateStarted = false;
			return;
		}

		// True only when the server version is greater than the stored one. If not, nothing is
		// fetched this pass.
		check = checkVersion(currentAppVersionId, LanguageId);

		if (check) {
			ArrayList<Integer> local_Ids = new ArrayList<Integer>();
			ArrayList<Integer> on_server_Ids = new ArrayList<Integer>();
			local_Ids = getLocal_Ids();
			AppVersionId = currentAppVersionId;
			on_server_Ids = GetAppLngMessageIdList(LanguageId);
			// null means no answer or bad JSON, and aborts the pass. An empty list is a real
			// answer: it clears the whole database and every digits-only entry in the files
			// folder.
			if (on_server_Ids == null) {
				updateStarted = false;
				return;
			}
			if (on_server_Ids.size() == 0) {
				if (deleteAllData()) {
					File dir = getFilesDir();
					for (String strFile : dir.list()) {
						// Only names made of digits alone are record folders. Other files,
						// including leftover name.zip archives, are kept.
						if (!strFile.matches("\\d+")) continue;
						File file = new File(dir, strFile);
						if (file.isDirectory()) {
							for (File f : file.listFiles()) {
								f.delete();
							}
						}
						file.delete();
					}
				}
			} else {
				// Example: local [1,2,3] and server [2,3,4] give listForDelete [1] and
				// listForServer [4].
				compareIds(local_Ids, on_server_Ids, listForServer, listForDelete);
				// When nothing is new, the fetch is skipped, but saveData still runs to store the
				// version and remove dropped ids.
				if (listForServer.size() != 0) {
					try {
						JSONObject json = getJsonPost(listForServer);
						if (json == null) {
							updateStarted = false;
							return;
						}
						JSONArray messages = json.getJSONArray("messagesList");
						for (int i = 0; i < messages.length(); i++) {
							WebServiceData data1 = new WebServiceData();
							JSONObject c = messages.getJSONObject(i);
							data1.setPath(c.getString("Path"));
							data1.setMessageId(c.getInt("MessageID"));
							data1.setRecordId(c.getInt("ID"));
							data1.setLanguageId(c.getInt("LngID"));
							data1.setVersionId(c.getInt("Version"));
							SimpleDateFormat sdf = new SimpleDateFormat(
									"dd/MM/yyyy");
							// Dates arrive as dd/MM/yyyy, and either may be empty. A parse failure
							// is only logged, so the record is kept with whichever date was set
							// before the failure.
							try {
								if (c.getString("StartDate").length() != 0
										&& c.getString("ExpirationDate")
												.length() != 0) {
									Date startDate = sdf.parse(c
											.getString("StartDate"));
									data1.setStartDate(startDate);
									Date endDate = sdf.parse(c
											.getString("ExpirationDate"));
									data1.setEndDate(endDate);
								} else {
									if (c.getString("StartDate").length() != 0) {
										Date startDate = sdf.parse(c
												.getString("StartDate"));
										data1.setStartDate(startDate);
									}
									if (c.getString("ExpirationDate").length() != 0) {
										Date endDate = sdf.parse(c
												.getString("ExpirationDate"));
										data1.setEndDate(endDate);
									}
								}
							} catch (ParseException e1) {
								e1.printStackTrace();
							}
							listALM_Data.add(data1);
						}

						// Path from the server is appended to serviceURL as it is. Each archive is
						// saved as RecordId.zip, unpacked into a folder of the same name, then
						// deleted. For example, record 42 gives 42.zip and then folder 42.
						for (int i = 0; i < listALM_Data.size(); i++) {
							URL url = new URL(serviceURL
									+ listALM_Data.get(i).Path);
							try {
								String name = Integer.toString(listALM_Data
										.get(i).RecordId);
								HttpURLConnection urlConnection = (HttpURLConnection) url
										.openConnection();
								File file = new File(
										getApplicationContext().getFilesDir(),
										name + ".zip");
								FileOutputStream fileOutput = new FileOutputStream(
										file);
								// данный поток содержит в себе запрашиваемое
								// строение каталогов и файлов
								InputStream inputStream = urlConnection
										.getInputStream();

								// копируем поток в файл блоками по 1024 байта
								byte[] buffer = new byte[1024];
								int bufferLength = 0; // temporary size of the buffer

								while ((bufferLength = inputStream
										.read(buffer)) > 0) {
									fileOutput.write(buffer, 0, bufferLength);
								}
								fileOutput.flush();
								inputStream.close();
								fileOutput.close();
								String filesPath = getApplicationContext()
										.getFilesDir().toString();
								// The zip is deleted only when the whole archive unpacked.
								// Otherwise it stays next to the folder.
								if (unpackZip(filesPath, name, name)) {
									// удаляем архив
									File dir = getFilesDir();
									File zipFile = new File(dir, name + ".zip");
									zipFile.delete();

								}
							} catch (IOException e) {
								// One failed download ends the pass before saveData. No ids are
								// recorded, so the same ids are requested again on the next pass.
								e.printStackTrace();
								updateStarted = false;
								return;
							}
						}

					} catch (MalformedURLException e1) {
						e1.printStackTrace();
						updateStarted = false;
						return;

					} catch (JSONException e) {
						e.printStackTrace();
						updateStarted = false;
						return;
					}
				}
				// On success, folders of removed ids go too. For example, listForDelete [1]
				// removes folder 1 and the files directly inside it.
				success = saveData(AppVersionId, listALM_Data, listForDelete,
						LanguageId);
				if (success) {
					File dir = getFilesDir();
					for (String strFile : dir.list()) {
						for (int i = 0; i < listForDelete.size(); i++) {
							if (strFile.matches("\\d+") && Integer.parseInt(strFile) == listForDelete
									.get(i)) {
								File file = new File(dir, strFile);
								if (file.isDirectory()) {
									for (File f : file.listFiles()) {
										f.delete();
									}
								}
								file.delete();
							}
						}
					}
				}

			}
		}
		// This check runs whether or not the version was newer: a server version of 0 clears all
		// data and numeric folders, even when the local version is already 0.
		if (currentAppVersionId == 0) {
			if (deleteAllData()) {
				File dir = getFilesDir();
				for (String strFile : dir.list()) {
					if (!strFile.matches("\\d+")) continue;
					File file = new File(dir, strFile);
					if (file.isDirectory()) {
						for (File f : file.listFiles()) {
							f.delete();
						}
					}
					file.delete();
				}
			}
		}
	}

	/**
	 * Empties Language_Message and sets Version to 0 on App_Version inside one transaction, so
	 * every language counts as outdated on the next pass. It returns false on any exception, and
	 * the transaction is then not committed.
	 */
	public boolean deleteAllData() {
		DatabaseHelper dh = new DatabaseHelper(this);

		SQLiteDatabase database = null;
		try {
			dh.openDataBase();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		database = dh.getWritableDatabase();
		try {
			database.beginTransaction();
			database.delete("Language_Message", null, null);
			ContentValues versionValue = new ContentValues();
			Cursor c = database.query("App_Version", new String[] { "LngId",
					"Version" }, null, null, null, null, null);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				versionValue.put("Version", 0);
				// With no where clause, each step sets Version to 0 on all rows, so the result is
				// the same however many rows there are.
				database.update("App_Version", versionValue, null, null);
				c.moveToNext();
			}
			c.close();
			database.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			// Runs after the return value is chosen. endTransaction commits only if
			// setTransactionSuccessful was reached.
			database.endTransaction();
			database.close();
			dh.close();
		}
	}

	/**
	 * Stores the new version for lng, inserts the fetched records and deletes dropped ids, all in
	 * one transaction. Returns false on any exception, in which case none of these changes is
	 * kept.
	 */
	public boolean saveData(int AppVersionId,
			ArrayList<WebServiceData> listALM_Data,
			ArrayList<Integer> listForDelete, int lng) {
		DatabaseHelper dh = new DatabaseHelper(this);
		SQLiteDatabase database = null;
		try {
			dh.openDataBase();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		database = dh.getWritableDatabase();
		try {
			database.beginTransaction();
			ContentValues versionValue = new ContentValues();
			versionValue.put("Version", AppVersionId);
			// Only the row for lng gets the new version. If that row is missing, no version is
			// stored.
			database.update("App_Version", versionValue,
					"LngId=" + lng, null);

			for (int i = 0; i < listALM_Data.size(); i++) {
				ContentValues languageMessageValues = new ContentValues();
				languageMessageValues
						.put("LngId", listALM_Data.get(i).LanguageId);
				languageMessageValues
						.put("RecordId", listALM_Data.get(i).RecordId);
				languageMessageValues
						.put("MessageId", listALM_Data.get(i).MessageId);
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
				if (listALM_Data.get(i).StartDate != null
						&& listALM_Data.get(i).EndDate != null) {
					languageMessageValues.put("StartDate",
							sdf.format(listALM_Data.get(i).StartDate));
					languageMessageValues.put("EndDate",
							sdf.format(listALM_Data.get(i).EndDate));
				} else {
					if (listALM_Data.get(i).StartDate != null) {
						languageMessageValues.put("StartDate",
								sdf.format(listALM_Data.get(i).StartDate));
					}
					if (listALM_Data.get(i).EndDate != null) {
						languageMessageValues.put("EndDate",
								sdf.format(listALM_Data.get(i).EndDate));
					}
				}
				database.insert("Language_Message", null,
						languageMessageValues);
			}
			// Ids in listForDelete are local ids absent from the server list, so these deletes
			// cannot remove rows inserted above.
			for (int i = 0; i < listForDelete.size(); i++) {
				database.delete("Language_Message",
						"RecordId=" + String.valueOf(listForDelete.get(i)),
						null);
			}

			// сбрасываем версию остальных языков
			Cursor cursor = database.query("App_Version", new String[] { "LngId",
					"Version" }, "LngId !=" + lng, null, null, null, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				versionValue.put("Version", 0);
				database.update("App_Version", versionValue, "LngId !=" + lng, null);
				cursor.moveToNext();
			}
			cursor.close();

			database.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			database.endTransaction();
			database.close();
			dh.close();
		}
	}

	/**
	 * Splits the two id sets by membership: ids only present locally go to listForDelete, and ids
	 * only present on the server go to listForServer. Duplicates are copied as often as they
	 * occur.
	 */
	public void compareIds(ArrayList<Integer> local_Ids,
			ArrayList<Integer> on_server_Ids,
			ArrayList<Integer> listForServer, ArrayList<Integer> listForDelete) {
		for (int i = 0; i < local_Ids.size(); i++) {
			if (!on_server_Ids.contains(local_Ids.get(i)))
				listForDelete.add(local_Ids.get(i));
		}
		for (int i = 0; i < on_server_Ids.size(); i++) {
			if (!local_Ids.contains(on_server_Ids.get(i)))
				listForServer.add(on_server_Ids.get(i));
		}
	}

	/**
	 * Extracts path/zipname.zip into path/folderName. Returns true only when the whole archive was
	 * read without an IOException.
	 */
	private boolean unpackZip(String path, String zipname, String folderName) {
		InputStream is;
		ZipInputStream zis;
		boolean unpacked = false;
		try {

			String filename;
			is = new FileInputStream(path + "/" + zipname + ".zip");
			zis = new ZipInputStream(new BufferedInputStream(
					is));
			ZipEntry ze;
			byte[] buffer = new byte[1024];
			int count;

			File folder = new File(path + "/" + folderName);
			folder.mkdirs();
			// The trailing separator keeps the prefix check exact. A canonical path under a folder
			// 420 does not start with the prefix for folder 42.
			String folderPath = folder.getCanonicalPath() + File.separator;

			while ((ze = zis.getNextEntry()) != null) {
				filename = ze.getName();
				File outFile = new File(folder, filename);
				// пропускаем записи, выходящие за пределы папки
				if (!outFile.getCanonicalPath().startsWith(folderPath)) {
					zis.closeEntry();
					continue;
				}
				if (ze.isDirectory()) {
					outFile.mkdirs();
					zis.closeEntry();
					continue;
				}
				// Creates parent folders for entries whose directory entries come later in the
				// archive or are absent.
				outFile.getParentFile().mkdirs();
				FileOutputStream fout = new FileOutputStream(outFile);
				while ((count = zis.read(buffer)) != -1) {
					fout.write(buffer, 0, count);
				}
				fout.flush();
				fout.close();
				zis.closeEntry();

			}

			zis.close();
			unpacked = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return unpacked;
	}

	/**
	 * True only when an active network exists and reports itself connected.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	private void scheduleRepeatedUpdates() {
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				TryUpdate();
			}
		}, 0, UPDATE_INTERVAL);
	}

	/**
	 * Reads the stored Version for lngId and returns true only when appserver is greater. For
	 * example, 5 against 4 gives true, and 4 against 4 gives false.
	 */
	public boolean checkVersion(int appserver, int lngId) {

		boolean result = false;
		int local = 0;

		SQLiteDatabase database = openDatabase();
		Cursor c = database.query("App_Version", new String[] { "Version" },
				"LngId=" + lngId, null, null, null, null);
		// ставим позицию курсора на первую строку выборки
		// если в выборке нет строк, вернется false
		c.moveToFirst();
		// If several rows share the language, the last one wins. With no rows, local stays 0, so
		// any positive server version counts as newer.
		while (!c.isAfterLast()) {
			local = c.getInt(0);
			c.moveToNext();
		}
		c.close();
		database.close();
		if (appserver > local) {
			result = true;
		}
		return result;
	}

	/**
	 * Returns the server's record ids for the language. It returns null when there is no answer,
	 * or when the listALM_Ids key is missing or holds a non-integer, since getJSONArray and getInt
	 * throw for those.
	 */
	public ArrayList<Integer> GetAppLngMessageIdList(int LanguageId) {
		ArrayList<Integer> listALM_IDs = new ArrayList<Integer>();
		JSONObject json = getJson(serviceURL
				+ "/Service/GetAppLngMessageIdList?appId=3&lngId="
				+ LanguageId);
		JSONArray ALM_Ids = null;
		try {
			if (json != null) {
				ALM_Ids = json.getJSONArray("listALM_Ids");
				if (ALM_Ids != null) {
					for (int i = 0; i < ALM_Ids.length(); i++) {
						listALM_IDs.add(ALM_Ids.getInt(i));
					}
				}
			} else {
				return null;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return listALM_IDs;

	}

	/**
	 * Collects every RecordId in Language_Message with no language filter. The result is empty
	 * when the table is empty.
	 */
	public ArrayList<Integer> getLocal_Ids() {
		ArrayList<Integer> LocalList = new ArrayList<Integer>();
		SQLiteDatabase database = openDatabase();
		Cursor c = database.query("Language_Message",
				new String[] { "RecordId" }, null, null, null, null, null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			LocalList.add(c.getInt(0));
			c.moveToNext();
		}
		c.close();
		database.close();
		return LocalList;
	}

	/**
	 * GET request whose body is read line by line and parsed as one JSON object. Any failure in
	 * request, read or parse leaves jsonObject null, so callers treat null as no answer.
	 */
	public JSONObject getJson(String url) {
		InputStream inputStream = null;
		String resultString = "";

		HttpClient httpClient = new DefaultHttpClient();

		HttpGet httpGet = new HttpGet(url);
		try {

			HttpResponse response = httpClient.execute(httpGet);
			HttpEntity httpEntity = response.getEntity();
			inputStream = httpEntity.getContent();

		} catch (Exception e) {
			Log.e("[GET REQUEST]", "Network exception");
		}

		try {
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(inputStream));
			StringBuilder stringBuilder = new StringBuilder();
			String bufferedStrChunk = null;
			while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
				stringBuilder.append(bufferedStrChunk + "\n");
			}
			inputStream.close();

			resultString = stringBuilder.toString();
		}

		catch (Exception e) {

		}

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(resultString);
		}

		catch (JSONException e) {
		}

		return jsonObject;
	}

	/**
	 * POSTs the ids as a form body to GetMessagesList and parses the reply the same way as
	 * getJson. For example, [4,7] is sent as ALM_Ids=4&ALM_Ids=7. A null result means no usable
	 * answer.
	 */
	public JSONObject getJsonPost(ArrayList<Integer> listForServer) {

		InputStream inputStream = null;
		String resultString = "";

		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(serviceURL
				+ "/Service/GetMessagesList");
		try {
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// каждый id передаём отдельным параметром ALM_Ids
			for (int i = 0; i < listForServer.size(); i++) {
				nameValuePairs.add(new BasicNameValuePair("ALM_Ids",listForServer.get(i).toString()));
			}

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			// получаем ответ
			HttpResponse response = httpClient.execute(httppost);
			HttpEntity httpEntity = response.getEntity();
			inputStream = httpEntity.getContent();
		} catch (Exception e) {
			System.out.println("Exp=" + e);
		}
		try {
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(inputStream));
			StringBuilder stringBuilder = new StringBuilder();
			String bufferedStrChunk = null;
			while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
				stringBuilder.append(bufferedStrChunk + "\n");
			}
			inputStream.close();
			resultString = stringBuilder.toString();
		}

		catch (Exception e) {

		}

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(resultString);
		}

		catch (JSONException e) {

		}

		return jsonObject;
	}
}

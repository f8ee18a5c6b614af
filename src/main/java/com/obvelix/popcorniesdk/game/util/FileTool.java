/*
 * Lists every file under an app folder and serves the list as JSON, as a map from each path
 * relative to that folder to the same path. run picks external files storage, or internal storage
 * when that is null, and appends the SUBROOT value from the bundled gameupdatetool.propterties
 * asset. It then walks the tree with getFiles and sets isFinished to 1 when the walk ends. A
 * caller running it on another thread can poll isFinished before calling getAllFileDict.
 */
package com.obvelix.popcorniesdk.game.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;

import com.u8.sdk.log.Log;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public class FileTool implements Runnable {

	private static final String SUB_ROOT = "SUBROOT";
	private Context context = null;
	private String assetBundle = "/AssetBundle/";
	private Map<String, String> allFileDict = new HashMap<String, String>(); 
	private String rootPath = "";
	private int rootPathLen = 0;
	/**
	 * Declared volatile so that a thread polling isFinished sees the 1 written by the thread
	 * running run.
	 */
	private volatile int isFinished = 0;

	private static FileTool instance;

	public FileTool(Context context) {
		this.context = context;
	}

	@Override
	public void run() {

		Log.d("GameUpdateTool", "Search File begin");
		allFileDict.clear();
		File dir = null;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {

			dir = context.getExternalFilesDir(null);
		}

		if (dir == null) {

			dir = context.getFilesDir();
		}

		assetBundle = getDirectory();
		rootPath = dir.getAbsolutePath() + assetBundle;
		rootPathLen = rootPath.length();

		isFinished = 0;
		getFiles(rootPath);
		isFinished = 1;

		Log.d("GameUpdateTool", "Search File end");
	}

	public void getFiles(String inputPath) {
		File dirFile = new File(inputPath);
		File[] files = dirFile.listFiles();

		if (files == null || files.length == 0) {

			return;
		}

		for (int i = 0; i < files.length; ++i) {

			File file = files[i];

			if (file.isFile()) {

				String path = file.getAbsolutePath();
				// Cutting off rootPathLen characters leaves the relative path. With root
				// /data/files/AssetBundle/, the file /data/files/AssetBundle/ui/a.bundle becomes
				// ui/a.bundle.
				path = path.substring(rootPathLen);
				allFileDict.put(path, path);

			} else if (file.isDirectory()) {
				String path = file.getPath();
				// skip hidden directories
				if (path.indexOf("/.") == -1) {
					getFiles(file.getPath());
				}
			}
		}
	}

	public int isFinished() {

		return isFinished;
	}

	public String getAllFileDict() {
		String flList = "";
		try {
			flList = new JSONObject(allFileDict).toString();
		} catch (Exception ex) {
			Log.d("GameUpdateTool", ex.toString());
		}

		return flList;
	}

	public static FileTool getInstance(Activity activity) {
		
		// Created only on the first call; later calls return that same object and ignore the
		// activity they pass.
		if (instance == null) {
			instance = new FileTool(activity);
		}
		
		return instance;
	}

	public String getDirectory() {

		Properties properties = new Properties();
		Log.d("GameUpdateTool", "propterties start");

		try {

			AssetManager assets = this.context.getAssets();
			InputStream in = assets.open("gameupdatetool.propterties");
			properties.load(in);
			in.close();

		} catch (Exception ex) {
			Log.d("GameUpdateTool", "propterties err:" + ex.toString());
		}

		Log.d("GameUpdateTool", "SUB_ROOT==" + properties.getProperty("SUBROOT"));

		return properties.getProperty("SUBROOT");
	}
}

/*
 * Reports device facts as strings: total memory read from /proc/meminfo and formatted for display,
 * the API level, and the release version.
 */
package com.obvelix.popcorniesdk.game.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.format.Formatter;

import com.u8.sdk.log.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class DeviceTools {

	@SuppressLint("NewApi")
	public static String getTotalMemory(Context context) {
		long totalMemory = 0;
		try {
			FileReader fr = new FileReader("/proc/meminfo");
			BufferedReader reader = new BufferedReader(fr, 8192);
			// 读取meminfo第一行，系统总内存大小
			String firstLine = reader.readLine();
			String[] fields = firstLine.split("\\s+");
			for (String num : fields) {
				Log.i(firstLine, num + "\t");
			}
			// A first line such as MemTotal: 3882352 kB splits into three fields, and 3882352 *
			// 1024L gives 3975528448 bytes. The L keeps the product a long, because that result
			// would overflow an int. On IOException, totalMemory stays 0.
			totalMemory = Integer.parseInt(fields[1]) * 1024L;
			reader.close();

		} catch (IOException e) {
		}

		return Formatter.formatFileSize(context, totalMemory);

	}

	public static String getSDKVersion() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	public static String getReleaseVersion() {
		return String.valueOf(Build.VERSION.RELEASE);
	}
}

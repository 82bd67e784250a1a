/*
 * Bound service whose binder answers getSharedValue by reading the value column of the key_value
 * table for the row whose _key matches, using the DataBaseHelper singleton. It returns null when
 * the helper does not exist yet, no row matches, or the query throws; only the first matching row
 * is read.
 */
package com.cs.statistic;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.os.RemoteException;

import com.cs.statistic.database.DataBaseHelper;

public class StatisticsService extends Service {

	private IStatisticsInterface.Stub mInterface = new IStatisticsInterface.Stub() {
		@Override
		public String getSharedValue(String key) throws RemoteException {

			String value = null;
			Cursor c = null;
			try {
				DataBaseHelper helper = DataBaseHelper.getInstance();
				if(helper != null) {
					c = helper.query("key_value", new String[]{"value"}, "_key=?", new String[]{key}, null);
					if (c != null && c.moveToNext()) {
						value = c.getString(c.getColumnIndex("value"));
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(c != null) {
					c.close();
				}
			}

			return value;
		}

	};

	@Override
	public IBinder onBind(Intent intent) {
		return mInterface;
	}
}

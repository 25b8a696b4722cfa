/*
 * Stores prescription rows in the local SQLite table "prescription" through a DBOpenHelper. It
 * supports paged reads (newest first), single inserts, deletion by _id and clearing the whole
 * table. Each method opens its own database handle and closes it before returning, so no
 * connection is held between calls.
 */
package net.eldazo.ewant_ydd.houyanping.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import net.eldazo.ewant_ydd.houyanping.entity.Prescription;
import net.eldazo.ewant_ydd.houyanping.util.DBOpenHelper;

public class PrescriptionDao {
	private DBOpenHelper helper;

	public PrescriptionDao(Context context) {
		helper = new DBOpenHelper(context);
	}

	public ArrayList<Prescription> getPrescriptions(int page,int pageSize) {
		ArrayList<Prescription> pres = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		// Page is 1-based and becomes a LIMIT offset,count pair, for example page 2 with pageSize
		// 100 skips 100 rows and returns the next 100; both values are bound as strings.
		Cursor c = db.rawQuery("select * from prescription  order by time desc limit ?,? ", new String[]{(page-1)*pageSize+"",pageSize+""});
		// When the query matches nothing, the result is an empty list; null is returned only if no
		// cursor was produced.
		if (c != null) {
			pres = new ArrayList<Prescription>();
			while (c.moveToNext()) {
				Prescription pro = new Prescription();
				pro.setId(c.getString(c.getColumnIndex("_id")));
				pro.setUserName(c.getString(c.getColumnIndex("user_name")));
				pro.setTime(c.getLong(c.getColumnIndex("time")));
				pro.setAddress(c.getString(c.getColumnIndex("address")));
				pro.setDistance(c.getString(c.getColumnIndex("distance")));
				pres.add(pro);
			}
			c.close();
		}
		db.close();
		return pres;
	}
	
	public long addPrescription(Prescription pro) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("_id",pro.getId());
		values.put("user_name",pro.getUserName());
		values.put("address",pro.getAddress());
		values.put("distance",pro.getDistance());
		values.put("time", pro.getTime());
		// Inserts with the caller's _id instead of letting SQLite assign one.
		// SQLiteDatabase.insert returns -1 when the row cannot be written.
		long rowId = db.insert("prescription", null, values);
		db.close();
		return rowId;
	}

	public int removePrescription(Prescription pro) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Returns the number of deleted rows, which is 0 when no row has that _id.
		int count = db.delete("prescription", "_id=?", new String[] { pro.getId() });
		db.close();
		return count;
	}
	public void removeAll() {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("delete from prescription");
		db.close();
	}
	
}

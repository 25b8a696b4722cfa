/*
 * Stores system messages in the local SQLite table "sys_msg" through a DBOpenHelper. It reads
 * every row newest first, inserts single messages, deletes by _id and clears the table. Each
 * method opens a database handle and closes it before returning.
 */
package net.eldazo.ewant_ydd.houyanping.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import net.eldazo.ewant_ydd.houyanping.entity.SysMsg;
import net.eldazo.ewant_ydd.houyanping.util.DBOpenHelper;

public class SysMsgDao {
	private DBOpenHelper helper;

	public SysMsgDao(Context context) {
		helper = new DBOpenHelper(context);
	}

	public ArrayList<SysMsg> getSysMsgs() {
		ArrayList<SysMsg> msgs = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		// The query has no LIMIT, so every stored message is loaded into memory at once.
		Cursor c = db.rawQuery("select * from sys_msg  order by time desc ", null);
		// When the table is empty, the result is an empty list; null is returned only if no cursor
		// was produced.
		if (c != null) {
			msgs = new ArrayList<SysMsg>();
			while (c.moveToNext()) {
				SysMsg msg = new SysMsg();
				msg.setId(c.getString(c.getColumnIndex("_id")));
				msg.setTitle(c.getString(c.getColumnIndex("title")));
				msg.setTime(c.getLong(c.getColumnIndex("time")));
				// The entity's detail is kept in the "content" column, the same column addSysMsg
				// writes it to.
				msg.setDetail(c.getString(c.getColumnIndex("content")));
				msg.setOfficeName(c.getString(c.getColumnIndex("officename")));
				msgs.add(msg);
			}
			c.close();
		}
		db.close();
		return msgs;
	}
	
	public long addSysMsg(SysMsg msg) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("_id",msg.getId());
		values.put("title",msg.getTitle());
		values.put("content",msg.getDetail());
		values.put("officename",msg.getOfficeName());
		values.put("time", msg.getTime());
		// Returns the new row id, or -1 when SQLite cannot write the row; the caller supplies _id.
		long rowId = db.insert("sys_msg", null, values);
		db.close();
		return rowId;
	}

	public int removeSysMsg(SysMsg msg) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Returns how many rows matched the _id, which is 0 if none did.
		int count = db.delete("sys_msg", "_id=?", new String[] { msg.getId() });
		db.close();
		return count;
	}

	public void removeAll() {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("delete from sys_msg");
		db.close();
	}

}

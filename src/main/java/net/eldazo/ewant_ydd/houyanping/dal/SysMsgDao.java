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
		ArrayList<SysMsg> pres = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.rawQuery("select * from sys_msg  order by time desc ", null);
		if (c != null) {
			pres = new ArrayList<SysMsg>();
			while (c.moveToNext()) {
				SysMsg pro = new SysMsg();
				pro.setId(c.getString(c.getColumnIndex("_id")));
				pro.setTitle(c.getString(c.getColumnIndex("title")));
				pro.setTime(c.getLong(c.getColumnIndex("time")));
				pro.setDetail(c.getString(c.getColumnIndex("content")));
				pro.setOfficeName(c.getString(c.getColumnIndex("officename")));
				pres.add(pro);
			}
			c.close();
		}
		db.close();
		return pres;
	}
	
	public long addSysMsg(SysMsg pro) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("_id",pro.getId());
		values.put("title",pro.getTitle());
		values.put("content",pro.getDetail());
		values.put("officename",pro.getOfficeName());
		values.put("time", pro.getTime());
		long rowId = db.insert("sys_msg", null, values);
		db.close();
		return rowId;
	}

	public int removeSysMsg(SysMsg pro) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int count = db.delete("sys_msg", "_id=?", new String[] { pro.getId() });
		db.close();
		return count;
	}

	public void removeAll() {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("delete from sys_msg");
		db.close();
	}

}

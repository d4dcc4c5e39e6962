/*
 * SQLite storage for the ranking table: it creates the table, migrates a schema version 1 database
 * by copying its rows through a drop and recreate, and inserts score rows stamped with the current
 * time, default locale, device model and a version name. The read methods order rows by value1,
 * value2, value3 in one shared direction and then by updt ascending. getRankNo counts rows under
 * that same value order. Each public method opens the database and closes it before returning, so
 * no connection is held between calls.
 */
package jp.co.ralberix.android.Ranking;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RankingDbHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper calls onUpgrade when an existing database has a lower version than this;
     * onUpgrade handles an old version of 1 only.
     */
    private static final int    DB_VERSION  = 2;
    private static final String DB_NAME     = "RANKING";
    protected Context _context = null;

    /*
     * コンストラクタ
     */
    public RankingDbHelper(Context context) {
        // The helper opens the file lazily; onCreate or onUpgrade runs inside the first
        // getWritableDatabase or getReadableDatabase call.
        super(context, DB_NAME, null, DB_VERSION);
		// Kept for the version name lookups in insert and onUpgrade.
		_context = context;
    }

    /*
     * DB作成
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // If execSQL throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // create back.
        db.beginTransaction();
        try {
            // updt is text in yyyy-MM-dd HH:mm:ss form, which sorts in time order as a plain
            // string, so ordering by it puts older rows first.
            StringBuilder sb = new StringBuilder();
            sb.append("create table " + Ranking.TABLE_NAME + " (");
            sb.append(Ranking.COLUMN_UPDT   + " text,");
            sb.append(Ranking.COLUMN_KEY    + " text,");
            sb.append(Ranking.COLUMN_VALUE1 + " integer,");
            sb.append(Ranking.COLUMN_VALUE2 + " integer,");
            sb.append(Ranking.COLUMN_VALUE3 + " integer,");
            sb.append(Ranking.COLUMN_NAME   + " text,");
            sb.append(Ranking.COLUMN_LOCALE + " text,");
            sb.append(Ranking.COLUMN_MODEL + " text,");
            sb.append(Ranking.COLUMN_RESERVE + " text,");
            sb.append(Ranking.COLUMN_VERSION + " text");
            sb.append(")");
            db.execSQL(sb.toString());
            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
        }
    }

    /*
     * DBアップデート
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// Any old version other than 1 matches no case and leaves the database as it is.
    	switch(oldVersion) {
    		case 1:
    	        db.beginTransaction();
    	        try {
    	            // Rows are copied into memory first because the drop below destroys them.
    	            List<Ranking> olds = new ArrayList<Ranking>();
    	            Cursor cur =
    	                    db.query(Ranking.TABLE_NAME,
    	                             null, null, null, null, null, null);
    	            // On an empty table moveToFirst leaves the cursor after the last row, so the
    	            // loop is skipped and an empty table is recreated.
    	            cur.moveToFirst();
    	            int no = 0;
    	            while ( ! cur.isAfterLast()) {
    	                no++;
    	                Ranking oo = new Ranking();
    	                oo.setKey(cur.getString(cur.getColumnIndex(Ranking.COLUMN_KEY)));
    	                oo.setValue1(cur.getLong(cur.getColumnIndex(Ranking.COLUMN_VALUE1)));
    	                oo.setValue2(cur.getLong(cur.getColumnIndex(Ranking.COLUMN_VALUE2)));
    	                oo.setValue3(cur.getLong(cur.getColumnIndex(Ranking.COLUMN_VALUE3)));
    	                oo.setName(cur.getString(cur.getColumnIndex(Ranking.COLUMN_NAME)));
    	                oo.setLocale(cur.getString(cur.getColumnIndex(Ranking.COLUMN_LOCALE)));
    	                // The model read here is not written back; the reinsert stores the current
    	                // device's Build.MODEL instead.
    	                oo.setModel(cur.getString(cur.getColumnIndex(Ranking.COLUMN_MODEL)));
    	                oo.setReserve(cur.getString(cur.getColumnIndex(Ranking.COLUMN_RESERVE)));
    	                olds.add(oo);
    	                cur.moveToNext();
    	            }
    	            cur.close();

    	            db.execSQL("drop table " + Ranking.TABLE_NAME);

    	            // Same definition as onCreate; the two must stay identical or migrated and
    	            // fresh databases would differ.
    	            StringBuilder sb = new StringBuilder();
    	            sb.append("create table " + Ranking.TABLE_NAME + " (");
    	            sb.append(Ranking.COLUMN_UPDT   + " text,");
    	            sb.append(Ranking.COLUMN_KEY    + " text,");
    	            sb.append(Ranking.COLUMN_VALUE1 + " integer,");
    	            sb.append(Ranking.COLUMN_VALUE2 + " integer,");
    	            sb.append(Ranking.COLUMN_VALUE3 + " integer,");
    	            sb.append(Ranking.COLUMN_NAME   + " text,");
    	            sb.append(Ranking.COLUMN_LOCALE + " text,");
    	            sb.append(Ranking.COLUMN_MODEL + " text,");
    	            sb.append(Ranking.COLUMN_RESERVE + " text,");
    	            sb.append(Ranking.COLUMN_VERSION + " text");
    	            sb.append(")");
    	            db.execSQL(sb.toString());

    	            // A single timestamp for all copied rows, so rows with equal values are no
    	            // longer ordered among themselves by time.
    	            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	            Date date = new Date();
    	            int size = olds.size();
    	            for (int i=0; i<size; i++) {
    	                Ranking oo = olds.get(i);

    	                ContentValues insData = new ContentValues();
    	                insData.put(Ranking.COLUMN_UPDT, sdf.format(date));
    	                insData.put(Ranking.COLUMN_KEY,		oo.getKey());
    	                insData.put(Ranking.COLUMN_VALUE1,	oo.getValue1());
    	                insData.put(Ranking.COLUMN_VALUE2,	oo.getValue2());
    	                insData.put(Ranking.COLUMN_VALUE3,	oo.getValue3());
    	                insData.put(Ranking.COLUMN_NAME,	oo.getName());
    	                insData.put(Ranking.COLUMN_LOCALE,	oo.getLocale());
    	                insData.put(Ranking.COLUMN_MODEL,	Build.MODEL);
    	                insData.put(Ranking.COLUMN_RESERVE,	oo.getReserve());
    	                // Every migrated row is stamped with the version name returned for the
    	                // running app.
    	                insData.put(Ranking.COLUMN_VERSION,	RankingService.getVersionName(_context));
    	                db.insert(Ranking.TABLE_NAME, null, insData);
    	            }

    	            db.setTransactionSuccessful();
    	        }
    	        catch (Exception e) {
    	            // The exception is printed and not rethrown; without setTransactionSuccessful,
    	            // endTransaction rolls back the whole migration, the drop included.
    	            e.printStackTrace();
    	        }
    	        finally {
    	            db.endTransaction();
    	        }
    	        break;
    	}
    }

    /*
     * 登録処理（１値版）
     */
    public void insert(String key, long value, String name, String reserve)
    {
        // value2 and value3 are stored as 0, so among rows written this way only value1 and updt
        // decide the order.
        insert(key, value, 0, 0, name, reserve);
    }

    /*
     * 登録処理（２値版）
     */
    public void insert(String key, long value1, long value2, String name, String reserve)
    {
        // value3 is stored as 0.
        insert(key, value1, value2, 0, name, reserve);
    }

    /*
     * 登録処理
     */
    public void insert(String key, long value1, long value2, long value3, String name, String reserve)
    {
        // Same timestamp format as onUpgrade, so updt ordering is consistent across all rows.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        // Default locale text such as ja_JP is recorded with each score.
        String locale = Locale.getDefault().toString();

        ContentValues insData = new ContentValues();
        insData.put(Ranking.COLUMN_UPDT,	sdf.format(date));
        insData.put(Ranking.COLUMN_KEY,		key);
        insData.put(Ranking.COLUMN_VALUE1,	value1);
        insData.put(Ranking.COLUMN_VALUE2,	value2);
        insData.put(Ranking.COLUMN_VALUE3,	value3);
        insData.put(Ranking.COLUMN_NAME,	name);
        insData.put(Ranking.COLUMN_LOCALE,	locale);
        insData.put(Ranking.COLUMN_MODEL,	Build.MODEL);
        insData.put(Ranking.COLUMN_RESERVE, reserve);
        insData.put(Ranking.COLUMN_VERSION, RankingService.getVersionName(_context));
        // Opened and closed for each insert.
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert(Ranking.TABLE_NAME, null, insData);
        db.close();
    }

    /*
     * ランキング取得（トップ１０件）
     */
    public List<Ranking> selectTop10(String key, boolean isDesc) {
        List<Ranking> ret = new ArrayList<Ranking>();

        SQLiteDatabase db = this.getReadableDatabase();

        String where = Ranking.COLUMN_KEY + " = ?";
        // isDesc true ranks higher values first, e.g. rows (100,5,0), (100,7,0), (90,9,0) come
        // back as (100,7,0), (100,5,0), (90,9,0); false reverses the value order.
        String sort = isDesc ? " DESC" : "";
        String order = Ranking.COLUMN_VALUE1 + sort + "," +
                       Ranking.COLUMN_VALUE2 + sort + "," +
                       Ranking.COLUMN_VALUE3 + sort;
        // updt is always ascending, so rows with equal values keep the earlier insert first.
        order += "," + Ranking.COLUMN_UPDT;
        // The key is a bound argument; String.valueOf turns a null key into the text "null". The
        // limit "10" caps the result.
        Cursor cur = db.query(Ranking.TABLE_NAME, null, where, new String[] { String.valueOf(key) }, null, null, order, "10");
        cur.moveToFirst();
        // Positions run 1 to 10 in result order and are set on each returned Ranking.
        int no = 0;
        while ( ! cur.isAfterLast()) {
            no++;
            Ranking oo = new Ranking();
            oo.setNo(no);
            oo.setKey(cur.getString(cur.getColumnIndex(Ranking.COLUMN_KEY)));
            oo.setValue1(cur.getLong(cur.getColumnIndex(Ranking.COLUMN_VALUE1)));
            oo.setValue2(cur.getLong(cur.getColumnIndex(Ranking.COLUMN_VALUE2)));
            oo.setValue3(cur.getLong(cur.getColumnIndex(Ranking.COLUMN_VALUE3)));
            oo.setName(cur.getString(cur.getColumnIndex(Ranking.COLUMN_NAME)));
            oo.setLocale(cur.getString(cur.getColumnIndex(Ranking.COLUMN_LOCALE)));
            oo.setModel(cur.getString(cur.getColumnIndex(Ranking.COLUMN_MODEL)));
            oo.setReserve(cur.getString(cur.getColumnIndex(Ranking.COLUMN_RESERVE)));
            oo.setVersion(cur.getString(cur.getColumnIndex(Ranking.COLUMN_VERSION)));
            ret.add(oo);
            cur.moveToNext();
        }
        cur.close();
        db.close();

        return ret;
    }

    /*
     * ランキング取得（第１位）
     */
    public Ranking selectFirst(String key, boolean isDesc) {
        // When the key has no rows, this empty Ranking with no 0 and null key is returned rather
        // than null.
        Ranking ret = new Ranking();

        SQLiteDatabase db = this.getReadableDatabase();

        String where = Ranking.COLUMN_KEY + " = ?";
        String sort = isDesc ? " DESC" : "";
        String order = Ranking.COLUMN_VALUE1 + sort + "," +
                       Ranking.COLUMN_VALUE2 + sort + "," +
                       Ranking.COLUMN_VALUE3 + sort;
        order += "," + Ranking.COLUMN_UPDT;
        Cursor cur = db.query(Ranking.TABLE_NAME, null, where, new String[] { String.valueOf(key) }, null, null, order, "1");
        cur.moveToFirst();
        if ( ! cur.isAfterLast()) {
            ret.setNo(1);
            ret.setKey(cur.getString(cur.getColumnIndex(Ranking.COLUMN_KEY)));
            ret.setValue1(cur.getLong(cur.getColumnIndex(Ranking.COLUMN_VALUE1)));
            ret.setValue2(cur.getLong(cur.getColumnIndex(Ranking.COLUMN_VALUE2)));
            ret.setValue3(cur.getLong(cur.getColumnIndex(Ranking.COLUMN_VALUE3)));
            ret.setName(cur.getString(cur.getColumnIndex(Ranking.COLUMN_NAME)));
            ret.setLocale(cur.getString(cur.getColumnIndex(Ranking.COLUMN_LOCALE)));
            ret.setModel(cur.getString(cur.getColumnIndex(Ranking.COLUMN_MODEL)));
            ret.setReserve(cur.getString(cur.getColumnIndex(Ranking.COLUMN_RESERVE)));
            ret.setVersion(cur.getString(cur.getColumnIndex(Ranking.COLUMN_VERSION)));
        }
        cur.close();
        db.close();

        return ret;
    }

    /*
     * ランキング
     */
    public int getRankNo(String key, long value1, long value2, long value3, boolean isDesc) {
        // The where clause reads key=? and (v1 better, or v1 equal and (v2 better, or v2 equal and
        // (v3 better, or v3 equal))), so it counts rows that beat or exactly equal the given
        // values. Example with isDesc true and rows (100,0,0), (90,0,0): asking for (90,0,0)
        // counts both and returns 2; asking for (95,0,0) returns 1.
        int ret = 0;

        // The long values are inlined as decimal text; only the key is a bound argument.
        String v1 = String.valueOf(value1);
        String v2 = String.valueOf(value2);
        String v3 = String.valueOf(value3);
        SQLiteDatabase db = this.getReadableDatabase();

        String where = Ranking.COLUMN_KEY + " = ?";
        // Matches the sort direction of selectTop10, so better means greater when isDesc is true.
        String ope = isDesc ? ">" : "<";
        where += " and (";
        where += Ranking.COLUMN_VALUE1 + ope + v1;
        where += " or (" + Ranking.COLUMN_VALUE1 + "=" + v1;
        where += " and (" + Ranking.COLUMN_VALUE2 + ope + v2;
        where += " or (" + Ranking.COLUMN_VALUE2 + "=" + v2;
        where += " and (" + Ranking.COLUMN_VALUE3 + ope + v3;
        where += " or (" + Ranking.COLUMN_VALUE3 + "=" + v3;
        where += ")";
        where += ")";
        where += ")";
        where += ")";
        where += ")";
        where += ")";
        String cols[] = { "count(*)" };
        // count(*) yields one row even when nothing matches, giving 0.
        Cursor cur = db.query(Ranking.TABLE_NAME, cols, where, new String[] { String.valueOf(key) }, null, null, null);
        cur.moveToFirst();
        if ( ! cur.isAfterLast()) {
            ret = cur.getInt(0);
        }
        cur.close();
        db.close();

        return ret;
    }

    /*
     * 削除処理
     */
    public int delete(String key)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String where = Ranking.COLUMN_KEY + " = ?";
        // Returns the number of rows removed for this key, 0 if none matched.
        int ret = db.delete(Ranking.TABLE_NAME, where, new String[] { String.valueOf(key) });
        db.close();
        return ret;
    }

    /*
     * Keyの置き換え
     */
    public void replaseKey(String okey, String nkey)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "update " + Ranking.TABLE_NAME;
        sql += " set " + Ranking.COLUMN_KEY + "=?";
        sql += " where " + Ranking.COLUMN_KEY + "=?";
        // Every row under the old key moves to the new one; String.valueOf turns a null key into
        // "null".
        db.execSQL(sql, new Object[] { String.valueOf(nkey), String.valueOf(okey) });
        db.close();
    }

    /*
     * 不正データの削除
     */
    public void deleteBadData(String where)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "delete from " + Ranking.TABLE_NAME;
        // The caller's condition is appended as SQL text unchanged and must be a complete
        // expression over the table's column names.
        sql += " where " + where;
        db.execSQL(sql);
        db.close();
    }
}

/*
 * Keeps local score rankings in SQLite in two tables: a header table with one row per recorded
 * entry, grouped by ranking key, and a detail table with one row per named numeric field of that
 * entry, linked by HEADER_ID to the header ID. insert counts the entries stored for a key. Once
 * the local limit is reached, it asks getRankNo whether the new values would still place within
 * that limit, and if so it removes the entry returned by getWorstPrivateRanking before writing the
 * new header and detail rows. The reading methods join one detail subquery per field of the
 * field-and-order list, aliased v1, v2 and so on, and sort by those values in list order. The
 * values passed to insert are read by position in getRankNo, so they are expected in the same
 * field order as that list. Each method opens and closes its own database handle.
 */
package jp.co.ralberix.android.Library.Ranking;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Field-and-order lists are name/value pairs whose name is a FIELD_KEY and whose value is "asc" or
 * "desc"; every query here is built from such a list.
 */
public class RankingDbHelper extends SQLiteOpenHelper {

	/** データベース */
	private static final String DB_NAME = "RANKING";

	/** コンテキスト */
	protected Context _context = null;

	/** コンストラクタ */
	public RankingDbHelper(Context context) {
		// Asks for schema version 2. onUpgrade does nothing, so a database created at an older
		// version keeps whatever tables it already has.
		super(context, DB_NAME, null, 2);

		_context = context;
	}

	/* (非 Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Both tables are created inside one transaction. If either statement throws, the
		// exception is only printed and endTransaction runs without setTransactionSuccessful, so
		// neither table is kept.
		db.beginTransaction();

		try {

			// create table ranking_header.
			StringBuilder sb = new StringBuilder();
			// ID is not declared as a key here; insert assigns it itself as MAX(ID)+1.
			sb.append("CREATE TABLE RANKING_HEADER (")
					.append("UPDATED text,")
					.append("ID integer,")
					.append("RANKING_KEY text,")
					.append("VERSION text,")
					.append("LOCALE text,")
					.append("REMARK text")
					.append(")");
			db.execSQL(sb.toString());

			// create table ranking_detail.
			StringBuilder sbList = new StringBuilder();
			// insert does not fill this ID column; HEADER_ID is what ties each row to its header.
			sbList.append("CREATE TABLE RANKING_DETAIL (")
					.append("UPDATED text,")
					.append("ID integer,")
					.append("HEADER_ID integer,")
					.append("FIELD_KEY text,")
					.append("VALUE integer")
					.append(")");
			db.execSQL(sbList.toString());

			db.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Returns how many entries are stored under the key; insert compares this against the local
	 * record limit.
	 */
	public int getNowRankingNumber(String key) {

		SQLiteDatabase dbRead = this.getReadableDatabase();
		String sql = "SELECT COUNT(*) FROM RANKING_HEADER " + "WHERE RANKING_KEY=?";

		Cursor cursor = dbRead.rawQuery(sql, new String[] { key });
		cursor.moveToFirst();

		int ret = 0;
		// COUNT(*) always yields exactly one row, so the loop reads the count once; a key with no
		// entries gives 0.
		for (int i = 1; i <= cursor.getCount(); i++) {
			ret = cursor.getInt(0);
			cursor.moveToNext();
		}
		cursor.close();
		dbRead.close();

		return ret;
	}

	/**
	 * On an empty table MAX(ID) is NULL, which the Android cursor reads as 0, so the first header
	 * gets ID 1 in insert.
	 */
	public int getMaxValueRankingHeader() {

		SQLiteDatabase dbRead = this.getReadableDatabase();
		String sql = "SELECT MAX(ID) FROM RANKING_HEADER";

		Cursor cursor = dbRead.rawQuery(sql, null);
		cursor.moveToFirst();

		int ret = 0;
		for (int i = 1; i <= cursor.getCount(); i++) {
			ret = cursor.getInt(0);
			cursor.moveToNext();
		}
		cursor.close();
		dbRead.close();

		return ret;
	}

	/**
	 * values holds the field-key/value pairs of the new entry, reserve is stored as REMARK, and
	 * fiedAndOrder supplies the sort directions used to judge whether the entry makes the ranking.
	 */
	public void insert(String key, ArrayList<NameValuePair> values, String reserve,
			ArrayList<NameValuePair> fiedAndOrder) {

		// One timestamp string is computed here and written to the header and to every detail row,
		// so all rows of an entry share it.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.JAPANESE);
		Date date = new java.util.Date();
		String locale = Locale.getDefault().toString();

		int intRecord = this.getNowRankingNumber(key);

		Boolean isRegister = false;
		Boolean delWorstData = false;
		// While fewer than the limit are stored, the entry is always kept. Otherwise getRankNo
		// counts the entries at or above it. With limit N and N stored entries, a count of N−1
		// means the new entry lands within the first N, so it is kept and the worst is dropped. A
		// count of N means it ties with or trails all of them, so nothing is written.
		if (intRecord < RankingDefine.MAX_RECORD_LOCAL) {
			isRegister = true;
		} else {
			int no = this.getRankNo(key, values, fiedAndOrder);
			if (no >= 0 && no < RankingDefine.MAX_RECORD_LOCAL) {
				isRegister = true;
				delWorstData = true;
			}
		}

		if (isRegister) {
			if (delWorstData) {
				// The worst entry's header and detail rows are removed before the new ID is
				// computed. If that entry held the largest ID, the new entry reuses that ID
				// without mixing with the old details.
				RankingData worstData = this.getWorstPrivateRanking(key, fiedAndOrder);
				this.deletePrivateRankingDataForHeaderIdentifier(worstData
						._headerIdentifier);
			}

			int intIdentifier = getMaxValueRankingHeader();

			if (intIdentifier >= 0) {
				intIdentifier = intIdentifier + 1;

				ContentValues insertDataHeader = new ContentValues();

				insertDataHeader.put("UPDATED", sdf.format(date));
				insertDataHeader.put("ID", intIdentifier);
				insertDataHeader.put("RANKING_KEY", key);
				insertDataHeader.put("VERSION", RankingService.getVersionName(_context));
				insertDataHeader.put("LOCALE", locale);
				insertDataHeader.put("REMARK", reserve);

				SQLiteDatabase db = this.getReadableDatabase();
				db.insert("RANKING_HEADER", null, insertDataHeader);

				db.close();

				// Each detail row is written through its own handle. VALUE is put as the pair's
				// string value and is stored under the column's integer affinity.
				for (NameValuePair field_key : values) {
					ContentValues insertDataDetail = new ContentValues();
					insertDataDetail.put("UPDATED", sdf.format(date));
					insertDataDetail.put("HEADER_ID", intIdentifier);
					insertDataDetail.put("FIELD_KEY", field_key.getName());
					insertDataDetail.put("VALUE", field_key.getValue());

					db = this.getReadableDatabase();
					db.insert("RANKING_DETAIL", null, insertDataDetail);

					db.close();
			}
		}
	}
}

/**
 * Returns every entry of the key in ranking order, numbered from 1; the query itself sets no row
 * limit.
 */
public List<RankingData> selectTop10(String key,
		ArrayList<NameValuePair> fiedAndOrder) {

	List<RankingData> ret = new ArrayList<RankingData>();

	// The column list starts with the header columns; for two fields the loop then appends
	// "v1.VALUE as v1VALUE,v2.VALUE as v2VALUE,", and the last comma is cut off afterwards.
	String strField = "H.ID as ID,";
	strField = strField + "H." + "VERSION"
			+ " as " + "VERSION" + ",";
	strField = strField + "H." + "LOCALE" + " as "
			+ "LOCALE" + ",";
	strField = strField + "H." + "REMARK" + " as "
			+ "REMARK" + ",";

	for (int i = 0; i < fiedAndOrder.size(); i++) {
		strField = strField + "v" + (i + 1) + "."
				+ "VALUE" + " as " + "v" + (i + 1)
				+ "VALUE" + ",";
	}
	strField = strField.substring(0, strField.length() - 1);

	String strFrom = "RANKING_HEADER" + " H INNER JOIN ";

	ArrayList<NameValuePair> TypedefTblName = new ArrayList<NameValuePair>();
	ArrayList<String> args = new ArrayList<String>();

	// With fields [a, b] the FROM becomes "RANKING_HEADER H INNER JOIN (…FIELD_KEY = ?) v1 ON
	// v1.HEADER_ID = H.ID INNER JOIN (…) v2 ON v2.HEADER_ID = v1.HEADER_ID". Every subquery is
	// thus tied to the same header, and an entry lacking any listed field is dropped by the inner
	// joins.
	for (int i = 0; i < fiedAndOrder.size(); i++) {
		NameValuePair pair = fiedAndOrder.get(i);
		String strSubquery = "(select " + "HEADER_ID"
				+ ", " + "FIELD_KEY" + ", "
				+ "VALUE" + " from "
				+ "RANKING_DETAIL" + " where "
				+ "FIELD_KEY" + " = ?) v" + (i + 1);
		// One bind argument per subquery, in field order; the key is appended last because its
		// placeholder follows the FROM clause in the SQL.
		args.add(pair.getName());

		if (i == 0) {
			strFrom = strFrom + strSubquery + " ON " + "v" + (i + 1) + "."
					+ "HEADER_ID" + " = H."
					+ "ID";
		} else {
			strFrom = strFrom + strSubquery + " ON " + "v" + (i + 1) + "."
					+ "HEADER_ID" + " = v" + (i)
					+ "." + "HEADER_ID";
		}

		if (i + 1 < fiedAndOrder.size()) {
			strFrom = strFrom + " INNER JOIN ";
		}

		TypedefTblName.add(new BasicNameValuePair(pair.getName(), "v"
				+ (i + 1)));
	}

	String strOderBy = "";
	for (int i = 0; i < fiedAndOrder.size(); i++) {
		NameValuePair pair = fiedAndOrder.get(i);
		// TypedefTblName was filled from the same list in the same order, so each name matches its
		// alias. An order value other than "asc" or "desc" adds no sort term for that field.
		if (pair.getName().equals(TypedefTblName.get(i).getName())) {
			String TblName = TypedefTblName.get(i).getValue();
			String order = pair.getValue();

			if (order.equals("asc")) {
				strOderBy += TblName + "." + "VALUE"
						+ " " + "asc" + ",";
			} else if (order.equals("desc")) {
				strOderBy += TblName + "." + "VALUE"
						+ " " + "desc" + ",";
			}
		}
	}
	if (strOderBy.length() > 0) {
		strOderBy = strOderBy.substring(0, strOderBy.length() - 1);
	}

	String sql = "select " + strField + " from " + strFrom + " where H."
			+ "RANKING_KEY" + " = ?"
			+ " order by " + strOderBy;
	args.add(key);

	SQLiteDatabase db = this.getReadableDatabase();
	Cursor cur = db.rawQuery(sql, args.toArray(new String[0]));
	cur.moveToFirst();

	int no = 0;
	// Row numbers follow cursor order, so tied entries still get distinct consecutive numbers.
	for (; cur.isAfterLast() == false; cur.moveToNext()) {

		no++;

		RankingData rank = new RankingData();

		rank.setHeaderId(cur.getInt(cur
				.getColumnIndex("ID")));
		rank.setNo(no);
		rank.setKey(key);
		rank.setOSType("Android");
		rank.setLocale(cur.getString(cur
				.getColumnIndex("LOCALE")));
		rank.setReserve(cur.getString(cur
				.getColumnIndex("REMARK")));

		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();

		for (int j = 0; j < fiedAndOrder.size(); j++) {
			NameValuePair Tmp = fiedAndOrder.get(j);
			// Each field value is read by its alias, for example "v2VALUE", and stored as a
			// decimal string paired with the field name.
			long value = cur.getLong(cur.getColumnIndex("v" + (j + 1)
					+ "VALUE"));

			values.add(new BasicNameValuePair(Tmp.getName(), String
					.valueOf(value)));
		}

		rank.setValue(values);

		ret.add(rank);
	}

	cur.close();
	db.close();

	return ret;
}

/**
 * Runs the ranking query limited to its first row. If the key has no entries, the loop never runs
 * and the returned RankingData stays unfilled.
 */
public RankingData selectFirst(String key, ArrayList<NameValuePair> fiedAndOrder) {

	RankingData ret = new RankingData();

	String strField = "H.ID as ID,";
	strField = strField + "H." + "VERSION"
			+ " as " + "VERSION" + ",";
	strField = strField + "H." + "LOCALE" + " as "
			+ "LOCALE" + ",";
	strField = strField + "H." + "REMARK" + " as "
			+ "REMARK" + ",";

	for (int i = 0; i < fiedAndOrder.size(); i++) {
		strField = strField + "v" + (i + 1) + "."
				+ "VALUE" + " as " + "v" + (i + 1)
				+ "VALUE" + ",";
	}
	strField = strField.substring(0, strField.length() - 1);

	String strFrom = "RANKING_HEADER" + " H INNER JOIN ";

	ArrayList<NameValuePair> TypedefTblName = new ArrayList<NameValuePair>();
	ArrayList<String> args = new ArrayList<String>();

	for (int i = 0; i < fiedAndOrder.size(); i++) {
		NameValuePair pair = fiedAndOrder.get(i);
		String strSubquery = "(select " + "HEADER_ID"
				+ ", " + "FIELD_KEY" + ", "
				+ "VALUE" + " from "
				+ "RANKING_DETAIL" + " where "
				+ "FIELD_KEY" + " = ?) v" + (i + 1);
		args.add(pair.getName());

		if (i == 0) {
			strFrom = strFrom + strSubquery + " ON " + "v" + (i + 1) + "."
					+ "HEADER_ID" + " = H."
					+ "ID";
		} else {
			strFrom = strFrom + strSubquery + " ON " + "v" + (i + 1) + "."
					+ "HEADER_ID" + " = v" + (i)
					+ "." + "HEADER_ID";
		}

		if (i + 1 < fiedAndOrder.size()) {
			strFrom = strFrom + " INNER JOIN ";
		}

		TypedefTblName.add(new BasicNameValuePair(pair.getName(), "v"
				+ (i + 1)));
	}

	String strOderBy = "";
	for (int i = 0; i < fiedAndOrder.size(); i++) {
		NameValuePair pair = fiedAndOrder.get(i);
		if (pair.getName().equals(TypedefTblName.get(i).getName())) {
			String TblName = TypedefTblName.get(i).getValue();
			String order = pair.getValue();

			if (order.equals("asc")) {
				strOderBy += TblName + "." + "VALUE"
						+ " " + "asc" + ",";
			} else if (order.equals("desc")) {
				strOderBy += TblName + "." + "VALUE"
						+ " " + "desc" + ",";
			}
		}
	}
	if (strOderBy.length() > 0) {
		strOderBy = strOderBy.substring(0, strOderBy.length() - 1);
	}

	String sql = "select " + strField + " from " + strFrom + " where H."
			+ "RANKING_KEY" + " = ?"
			+ " order by " + strOderBy + " limit 1 OFFSET 0";
	args.add(key);

	SQLiteDatabase db = this.getReadableDatabase();
	Cursor cur = db.rawQuery(sql, args.toArray(new String[0]));
	cur.moveToFirst();

	int no = 0;
	for (; cur.isAfterLast() == false; cur.moveToNext()) {

		no++;

		ret.setHeaderId(cur.getInt(cur
				.getColumnIndex("ID")));
		ret.setNo(no);
		ret.setKey(key);
		ret.setOSType("Android");
		ret.setLocale(cur.getString(cur
				.getColumnIndex("LOCALE")));
		ret.setReserve(cur.getString(cur
				.getColumnIndex("REMARK")));

		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();

		for (int j = 0; j < fiedAndOrder.size(); j++) {
			NameValuePair Tmp = fiedAndOrder.get(j);
			long value = cur.getLong(cur.getColumnIndex("v" + (j + 1)
					+ "VALUE"));

			// In the pairs built here, the value string is the pair's name and the field name is
			// its value.
			values.add(new BasicNameValuePair(String.valueOf(value), Tmp
					.getName()));
		}

		ret.setValue(values);
	}

	cur.close();
	db.close();

	return ret;
}

// Same query as selectFirst, but with every sort direction reversed.
public RankingData getWorstPrivateRanking(String key,
		ArrayList<NameValuePair> fieldAndOrder) {
	// With "desc" fields sorted ascending and "asc" fields sorted descending, the first row is the
	// lowest-ranked entry, and insert deletes it by its header ID.
	RankingData ret = new RankingData();

	String strField = "H.ID as ID,";
	strField = strField + "H." + "VERSION"
			+ " as " + "VERSION" + ",";
	strField = strField + "H." + "LOCALE" + " as "
			+ "LOCALE" + ",";
	strField = strField + "H." + "REMARK" + " as "
			+ "REMARK" + ",";

	for (int i = 0; i < fieldAndOrder.size(); i++) {
		strField = strField + "v" + (i + 1) + "."
				+ "VALUE" + " as " + "v" + (i + 1)
				+ "VALUE" + ",";
	}
	strField = strField.substring(0, strField.length() - 1);

	String strFrom = "RANKING_HEADER" + " H INNER JOIN ";

	ArrayList<NameValuePair> TypedefTblName = new ArrayList<NameValuePair>();
	ArrayList<String> args = new ArrayList<String>();

	for (int i = 0; i < fieldAndOrder.size(); i++) {
		NameValuePair pair = fieldAndOrder.get(i);
		String strSubquery = "(select " + "HEADER_ID"
				+ ", " + "FIELD_KEY" + ", "
				+ "VALUE" + " from "
				+ "RANKING_DETAIL" + " where "
				+ "FIELD_KEY" + " = ?) v" + (i + 1);
		args.add(pair.getName());

		if (i == 0) {
			strFrom = strFrom + strSubquery + " ON " + "v" + (i + 1) + "."
					+ "HEADER_ID" + " = H."
					+ "ID";
		} else {
			strFrom = strFrom + strSubquery + " ON " + "v" + (i + 1) + "."
					+ "HEADER_ID" + " = v" + (i)
					+ "." + "HEADER_ID";
		}

		if (i + 1 < fieldAndOrder.size()) {
			strFrom = strFrom + " INNER JOIN ";
		}

		TypedefTblName.add(new BasicNameValuePair(pair.getName(), "v"
				+ (i + 1)));
	}

	String strOderBy = "";
	for (int i = 0; i < fieldAndOrder.size(); i++) {
		NameValuePair pair = fieldAndOrder.get(i);
		if (pair.getName().equals(TypedefTblName.get(i).getName())) {
			String TblName = TypedefTblName.get(i).getValue();
			String order = pair.getValue();

			if (order.equals("asc")) {
				strOderBy += TblName + "." + "VALUE"
						+ " " + "desc" + ",";
			} else if (order.equals("desc")) {
				strOderBy += TblName + "." + "VALUE"
						+ " " + "asc" + ",";
			}
		}
	}
	if (strOderBy.length() > 0) {
		strOderBy = strOderBy.substring(0, strOderBy.length() - 1);
	}

	String sql = "select " + strField + " from " + strFrom + " where H."
			+ "RANKING_KEY" + " = ?"
			+ " order by " + strOderBy + " limit 1 OFFSET 0";
	args.add(key);

	// Any exception while querying is printed, and ret is returned as filled so far.
	try {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = db.rawQuery(sql, args.toArray(new String[0]));
		cur.moveToFirst();

		int no = 0;
		for (; cur.isAfterLast() == false; cur.moveToNext()) {

			no++;

			ret.setHeaderId(cur.getInt(cur
					.getColumnIndex("ID")));
			ret.setNo(no);
			ret.setKey(key);
			ret.setOSType("Android");
			ret.setLocale(cur.getString(cur
					.getColumnIndex("LOCALE")));
			ret.setReserve(cur.getString(cur
					.getColumnIndex("REMARK")));

			ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();

			for (int j = 0; j < fieldAndOrder.size(); j++) {
				NameValuePair Tmp = fieldAndOrder.get(j);
				long value = cur.getLong(cur.getColumnIndex("v" + (j + 1)
						+ "VALUE"));

				// As in selectFirst, the value string is the pair's name and the field name is its
				// value.
				values.add(new BasicNameValuePair(String.valueOf(value),
						Tmp.getName()));
			}

			ret.setValue(values);
		}

		cur.close();
		db.close();

		return ret;
	} catch (Exception e) {
		e.printStackTrace();
	}

	return ret;
}

// Counts the records of the key that rank at or above the given values.
public int getRankNo(String key, ArrayList<NameValuePair> values,
		ArrayList<NameValuePair> fieldAndOrder) {
	ArrayList<NameValuePair> TypedefTblName = new ArrayList<NameValuePair>();
	ArrayList<String> args = new ArrayList<String>();

	String strFrom = "RANKING_HEADER" + " H";
	strFrom = strFrom + " INNER JOIN ";

	// Builds the same chain of joined field subqueries as the ranking queries, one bind argument
	// per field.
	for (int i = 0; i < fieldAndOrder.size(); i++) {
		NameValuePair pair = fieldAndOrder.get(i);

		String strsubquery = "(select " + "HEADER_ID"
				+ ", " + "FIELD_KEY" + ", "
				+ "VALUE" + " from "
				+ "RANKING_DETAIL" + " where "
				+ "FIELD_KEY" + " = ?) v" + (i + 1);
		args.add(pair.getName());

		if (i == 0) {
			strFrom = strFrom + strsubquery + " ON " + "v" + (i + 1) + "."
					+ "HEADER_ID" + " = H."
					+ "ID";
		} else {
			strFrom = strFrom + strsubquery + " ON " + "v" + (i + 1) + "."
					+ "HEADER_ID" + " = v" + i
					+ "." + "HEADER_ID";
		}

		if (!(i + 1 == fieldAndOrder.size())) {
			strFrom = strFrom + " INNER JOIN ";
		}

		TypedefTblName.add(new BasicNameValuePair(pair.getName(), "v"
				+ (i + 1)));

	}

	// The key is bound right after the subquery arguments, matching its position as the first
	// placeholder of the WHERE clause.
	String strwhere = "H." + "RANKING_KEY" + " = ? and (";
	args.add(key);

	for (int i = 0; i < fieldAndOrder.size(); i++) {
		String order = fieldAndOrder.get(i).getValue();

		// "desc" ranks larger values higher, so it uses ">"; any other order uses "<".
		String strOpe = "<";
		if (order.equals("desc")) {
			strOpe = ">";
		}

		String strTblName = TypedefTblName.get(i).getValue();

		// Builds a lexicographic comparison. For [score desc, time asc] with values (100, 30) it
		// reads "v1.VALUE > 100 or (v1.VALUE = 100 and (v2.VALUE < 30 or (v2.VALUE = 30)))". A
		// full tie therefore also counts, and each value is bound twice, in order.
		if (i < fieldAndOrder.size() - 1) {
			strwhere = strwhere + strTblName + "."
					+ "VALUE" + " " + strOpe + " "
					+ "?" + " or (" + strTblName + "."
					+ "VALUE" + " = "
					+ "?" + " and (";
			args.add(values.get(i).getValue());
			args.add(values.get(i).getValue());
		} else {
			strwhere = strwhere + strTblName + "."
					+ "VALUE" + " " + strOpe + " "
					+ "?" + " or (" + strTblName + "."
					+ "VALUE" + " = "
					+ "?" + ")";
			args.add(values.get(i).getValue());
			args.add(values.get(i).getValue());
			// Closes the "or (" and "and (" groups opened for earlier fields. With the loop below
			// and the final ")", two fields give four opening and four closing parentheses.
			if (i > 0) {
				for (int j = 0; j < fieldAndOrder.size() - 1; j++) {
					strwhere = strwhere + ")";
				}
			}
		}
	}

	for (int i = 0; i < fieldAndOrder.size() - 1; i++) {
		strwhere = strwhere + ")";
	}
	strwhere = strwhere + ")";

	// count(*) always returns one row, so the -1 start is replaced by the count. For scores 120,
	// 100 and 90 under a single "desc" field, a new score of 100 yields 2.
	int ret = -1;

	String sql = "select count(*) from " + strFrom + " where " + strwhere;

	SQLiteDatabase db = this.getReadableDatabase();
	Cursor cur = db.rawQuery(sql, args.toArray(new String[0]));
	cur.moveToFirst();

	for (; cur.isAfterLast() == false; cur.moveToNext()) {
		ret = cur.getInt(0);
	}

	cur.close();
	db.close();

	return ret;
}

/**
 * Removes every entry of the key. Header IDs are read first because detail rows carry only
 * HEADER_ID, so details must go before their headers.
 */
public void delete(String key) {
	String strwherein = "";

	String strselquery = "select " + "ID" + " from "
			+ "RANKING_HEADER" + " where "
			+ "RANKING_KEY" + " = ?";

	SQLiteDatabase db = this.getWritableDatabase();
	Cursor cur = db.rawQuery(strselquery, new String[] { key });
	cur.moveToFirst();

	for (; cur.isAfterLast() == false; cur.moveToNext()) {
		// Collects the IDs as a comma list such as "3,5,8," for the IN clause; the trailing comma
		// is cut below.
		strwherein = strwherein + cur.getInt(0) + ",";
	}

	cur.close();
	db.close();

	if (strwherein.length() > 0) {
		strwherein = strwherein.substring(0, strwherein.length() - 1);
	}

	String delquery = "delete from " + "RANKING_DETAIL"
			+ " where " + "HEADER_ID" + " IN ("
			+ strwherein + ")";

	// The detail and header deletes use separate handles with no shared transaction, so a failure
	// between them leaves the headers in place.
	SQLiteDatabase db2 = this.getWritableDatabase();
	db2.execSQL(delquery);

	db2.close();

	delquery = "delete from " + "RANKING_HEADER"
			+ " where " + "RANKING_KEY" + " = ?";

	SQLiteDatabase db3 = this.getWritableDatabase();
	db3.execSQL(delquery, new Object[] { key });

	db3.close();
}

/**
 * Deletes one entry by header ID, header row first and then its detail rows; the ID is an int, so
 * it is written into the SQL directly.
 */
public void deletePrivateRankingDataForHeaderIdentifier(int headerIdentifier) {
	SQLiteDatabase db = this.getWritableDatabase();
	String sql = "delete from " + "RANKING_HEADER"
			+ " where " + "ID" + " = "
			+ headerIdentifier;
	db.execSQL(sql);
	sql = "delete from " + "RANKING_DETAIL" + " where "
			+ "HEADER_ID" + " = " + headerIdentifier;
	db.execSQL(sql);
	db.close();
}

	/* (非 Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

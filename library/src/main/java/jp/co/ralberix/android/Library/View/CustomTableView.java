/*
 * Builds a two-part grid from lists of GridTableData: a header table and a data table, both found
 * in the inflated custom_table_view layout, each filled with one TextView per visible cell.
 * setListView clears both tables and rebuilds every row, while setListViewDifference appends
 * missing data rows and rewrites existing cells in place. Both first call saveData, which keeps
 * the lists and resets a per-row visibility record that setRowVisibility and setListViewDifference
 * later update. Rows carry a tag string (HEADER, NON_SELECTED or SELECTED) that clearRowSelect and
 * setRowSelect use to move the highlight, and setScrollIndex scrolls the surrounding ScrollView by
 * summing visible row heights.
 */
package jp.co.ralberix.android.Library.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralberix.android.Library.Common.Utils;
import jp.co.ralberix.android.R;

public class CustomTableView extends LinearLayout {
	private TableLayout _tableLayout;
	public final static String HEADER = "Header";
	public final static String NON_SELECTED = "NonSelected";
	public final static String SELECTED = "Selected";
	private TableLayout _tableLayoutHeader;
	Context _context;

	public CustomTableView(Context context) {
		this(context, null);
	}
	public CustomTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context, attrs);
	}

	/**
	 * Set only through saveData, so all three are null until the first setListView or
	 * setListViewDifference call, and getDataRowCount throws a NullPointerException before then.
	 */
	List<GridTableData> _arrayHeader = null;
	List<List<GridTableData>> _arrayData = null;
	List<Integer> _arrayDataVisibility = null;
	public List<GridTableData> getArrayHeader() {
		return _arrayHeader;
	}
	public List<List<GridTableData>> getArrayData() {
		return _arrayData;
	}
	public List<Integer> getArrayDataVisibility() {
		return _arrayDataVisibility;
	}
	public int getDataRowCount() {
		return this.getArrayData().size();
	}
	/**
	 * Float.MIN_VALUE marks "no size given": only a positive dimension read from the attributes
	 * exceeds it and is applied in pixels, otherwise the TextView default size stays.
	 */
	float _hederTextSize = Float.MIN_VALUE;
	float _dataTextSize = Float.MIN_VALUE;

	private void init(Context context, AttributeSet attrs) {
		// Inflation has to come first, because the two findViewById calls below look for the
		// tables inside the inflated layout.
		inflate(context, R.layout.custom_table_view, this);
		this.setOrientation(VERTICAL);
		_context = context;

		_tableLayoutHeader = (TableLayout) findViewById(R.id.tableListHeader);
		_tableLayout = (TableLayout) findViewById(R.id.tableList);

		// The one-argument constructor passes null here, which leaves both text sizes at the
		// marker value.
		if (attrs != null) {
			TypedArray typeArray = getContext().obtainStyledAttributes(attrs, R.styleable.cumstomTableAttr, 0, 0);
			_hederTextSize = typeArray.getDimension(R.styleable.cumstomTableAttr_table_header_text_size, Float.MIN_VALUE);
			_dataTextSize = typeArray.getDimension(R.styleable.cumstomTableAttr_table_data_text_size, Float.MIN_VALUE);
			typeArray.recycle();
		}
	}

	/**
	 * Picks between a full rebuild and an in-place difference update; isSizeCorrection is passed
	 * on unchanged.
	 */
	public void setListView(List<GridTableData> arrayHeader, List<List<GridTableData>> arrayData, boolean isSizeCorrection, boolean isDifferenceSet) {
		if (isDifferenceSet) {
			setListViewDifference(arrayHeader, arrayData, isSizeCorrection);
		}
		else {
			setListView(arrayHeader, arrayData, isSizeCorrection);
		}
	}

	public void setListView(List<GridTableData> arrayHeader, List<List<GridTableData>> arrayData, boolean isSizeCorrection) {
		// Any exception during the rebuild is printed and swallowed, so the tables can be left
		// partly filled.
		try {
			this.saveData(arrayHeader, arrayData);
			_tableLayoutHeader.removeAllViews();
			_tableLayout.removeAllViews();

			TableRow tableHeaderRow = new TableRow(_context);
			tableHeaderRow.setTag(HEADER);
			int i = 0;
			// Index of the last visible header cell, so that only this cell gets a right margin;
			// with visibilities VISIBLE, GONE, VISIBLE it ends as 2, and it stays 0 when none is
			// visible.
			int intLastHeaderCol = 0;
			for (i = 0; i < arrayHeader.size(); i++) {
				if (arrayHeader.get(i).getVisibility() == VISIBLE) {
					intLastHeaderCol = i;
				}
			}

			// i is advanced for every header, hidden or not, so it stays the list index used for
			// the last-column test and the weight lookup.
			i = 0;
			for (GridTableData header : arrayHeader) {
				if (header.getVisibility() == VISIBLE) {
					String strTitle = header.getData();

					int intWidth;
					// A negative width means WRAP_CONTENT; zero or positive values go through
					// Utils.dp2Px, and zero additionally gets the cell's weight below, making it a
					// weighted column.
					if (header.getWidth() >= 0) {
						intWidth = Utils.dp2Px(_context, header.getWidth());
					}
					else {
						intWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
					}
					int intHeight;
					if (header.getHeight() >= 0) {
						intHeight = Utils.dp2Px(_context, header.getHeight());
					}
					else {
						intHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
					}

					TextView view = new TextView(_context);
					view.setText(strTitle);
					view.setBackgroundResource(R.drawable.title_cell_shape);
					if (_hederTextSize > Float.MIN_VALUE) {
						view.setTextSize(TypedValue.COMPLEX_UNIT_PX, _hederTextSize);
					}

					TableRow.LayoutParams tl = new TableRow.LayoutParams(intWidth, intHeight);
					// Left, top and bottom margins of one pixel, and a right margin only on the
					// last visible column, so neighbouring cells are separated by a single
					// one-pixel gap.
					tl.setMargins(1, 1, (i == intLastHeaderCol) ? 1 : 0, 1);
					if (header.getWidth() == 0) {
						tl.weight = arrayHeader.get(i).getWeight();
					}
					if (header.getGravity() != 0) {
						view.setGravity(header.getGravity());
					}
					tableHeaderRow.addView(view, tl);
				}
				i++;
			}

			_tableLayoutHeader.addView(tableHeaderRow);

			// Each data row follows the header's cell rules, but with no top margin, the
			// cell_shape background and optional per-cell colours.
			for (List<GridTableData> arrayRowData : arrayData) {
				TableRow tableRow = new TableRow(_context);
				tableRow.setTag(NON_SELECTED);
				i = 0;
				int intLastCol = 0;
				// Computed per row, so different rows may hide different cells and still close
				// with a right margin.
				for (i = 0; i < arrayRowData.size(); i++) {
					if (arrayRowData.get(i).getVisibility() == VISIBLE) {
						intLastCol = i;
					}
				}
				i = 0;

				for (GridTableData data : arrayRowData) {
					String strData = data.getData();
					if (data.getVisibility() == VISIBLE) {
						TextView view = new TextView(_context);
						view.setText(strData);
						view.setBackgroundResource(R.drawable.cell_shape);
						if (_dataTextSize > Float.MIN_VALUE) {
							view.setTextSize(TypedValue.COMPLEX_UNIT_PX, _dataTextSize);
						}

						int intWidth;
						if (data.getWidth() >= 0) {
							intWidth = Utils.dp2Px(_context, data.getWidth());
						}
						else {
							intWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
						}

						int intHeight;
						if (data.getHeight() >= 0) {
							intHeight = Utils.dp2Px(_context, data.getHeight());
						}
						else {
							intHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
						}

						TableRow.LayoutParams tl = new TableRow.LayoutParams(intWidth, intHeight);
						tl.setMargins(1, 0, (i == intLastCol) ? 1 : 0, 1);
						if (data.getWidth() == 0) {
							tl.weight = data.getWeight();
						}
						if (data.getGravity() != 0) {
							view.setGravity(data.getGravity());
						}
						// -1 means "keep the cell_shape drawable"; because -1 is also opaque white
						// as a colour int, a white background cannot be requested through the
						// data.
						if (data.getBackColor() != -1) {
							view.setBackgroundColor(data.getBackColor());
						}
						// Black counts as "no text colour set", so the TextView keeps its default
						// text colour.
						if (data.getTextColor() != Color.BLACK) {
							view.setTextColor(data.getTextColor());
						}
						tableRow.addView(view, tl);
					}

					i++;
				}

				_tableLayout.addView(tableRow);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setListViewDifference(List<GridTableData> arrayHeader, List<List<GridTableData>> arrayData, boolean isSizeCorrection) {
		// The header list is only stored; the header row built by setListView is not touched here.
		saveData(arrayHeader, arrayData);
		// Rows that stay keep their visibility, and the record follows them.
		for (int row = 0; row < _arrayDataVisibility.size() && row < _tableLayout.getChildCount(); row++) {
			_arrayDataVisibility.set(row, _tableLayout.getChildAt(row).getVisibility());
		}

		// 行をふやす
		int i = 0;
		// Only ever adds rows. With 3 rows shown and 5 data rows, rows 3 and 4 are built here with
		// the same rules as setListView and then all five are updated below; extra table rows are
		// never removed.
		if (_tableLayout.getChildCount() < arrayData.size()) {
			for (int row = _tableLayout.getChildCount(); row < arrayData.size(); row++) {
				List<GridTableData> arrayRowData = arrayData.get(row);

				TableRow tableRow = new TableRow(_context);
				tableRow.setTag(NON_SELECTED);
				i = 0;
				int intLastCol = 0;
				for (i = 0; i < arrayRowData.size(); i++) {
					if (arrayRowData.get(i).getVisibility() == VISIBLE) {
						intLastCol = i;
					}
				}
				i = 0;

				for (GridTableData data : arrayRowData) {
					String strData = data.getData();
					if (data.getVisibility() == VISIBLE) {
						TextView view = new TextView(_context);
						view.setText(strData);
						view.setBackgroundResource(R.drawable.cell_shape);
						if (_dataTextSize > Float.MIN_VALUE) {
							view.setTextSize(TypedValue.COMPLEX_UNIT_PX, _dataTextSize);
						}

						int intWidth;
						if (data.getWidth() >= 0) {
							intWidth = Utils.dp2Px(_context, data.getWidth());
						}
						else {
							intWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
						}

						int intHeight;
						if (data.getHeight() >= 0) {
							intHeight = Utils.dp2Px(_context, data.getHeight());
						}
						else {
							intHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
						}

						TableRow.LayoutParams tl = new TableRow.LayoutParams(intWidth, intHeight);
						tl.setMargins(1, 0, (i == intLastCol) ? 1 : 0, 1);
						if (data.getWidth() == 0) {
							tl.weight = data.getWeight();
						}
						if (data.getGravity() != 0) {
							view.setGravity(data.getGravity());
						}
						if (data.getBackColor() != -1) {
							view.setBackgroundColor(data.getBackColor());
						}
						if (data.getTextColor() != Color.BLACK) {
							view.setTextColor(data.getTextColor());
						}
						tableRow.addView(view, tl);
					}

					i++;
				}

				_tableLayout.addView(tableRow);
			}
		}

		// 重訂するか？
		if (_tableLayout.getChildCount() == arrayData.size()) {
			Log.d("setListViewDifference", "Disp");

			for (i = 0; i < _tableLayout.getChildCount(); i++) {
				TableRow tableRow = (TableRow) _tableLayout.getChildAt(i);
				// A row holds only the visible cells, so it is compared with those.
				List<GridTableData> arrayVisibleData = new ArrayList<GridTableData>();
				for (GridTableData data : arrayData.get(i)) {
					if (data.getVisibility() == VISIBLE) {
						arrayVisibleData.add(data);
					}
				}
				// A row whose number of visible cells changed since it was built is skipped and
				// keeps its old text and colours.
				if (tableRow.getChildCount() == arrayVisibleData.size()) {

					for (int j = 0; j < tableRow.getChildCount(); j++) {
						TextView targetView = (TextView) tableRow.getChildAt(j);
						GridTableData data = arrayVisibleData.get(j);
						String strData = data.getData();
						targetView.setText(strData);
						// Unlike a rebuild, the defaults are set explicitly, so colours from
						// setRowColor or a selection highlight are overwritten, while the row tag
						// stays as it was.
						if (data.getBackColor() != -1) {
							targetView.setBackgroundColor(data.getBackColor());
						}
						else {
							targetView.setBackgroundResource(R.drawable.cell_shape);
						}

						if (data.getTextColor() != Color.BLACK) {
							targetView.setTextColor(data.getTextColor());
						}
						else {
							targetView.setTextColor(Color.BLACK);
						}
					}
				}
			}
			return; // 成功
		}
		// Reached when the table has more rows than the data, for example 5 shown and 3 given; no
		// cell is updated and both counts are logged.
		Log.d("setListViewDifference", "Disp false:" + _tableLayout.getChildCount() + ":" + arrayData.size());
	}

	private void saveData(List<GridTableData> arrayHeader, List<List<GridTableData>> arrayData) {
		// The caller's lists are kept by reference, so later changes to them show through the
		// getters but not in the views until the next set call.
		this._arrayHeader = arrayHeader;
		this._arrayData = arrayData;
		_arrayDataVisibility = new ArrayList<Integer>();
		for (int i = 0; i < this._arrayData.size(); i++) {
			this._arrayDataVisibility.add(VISIBLE);
		}
	}

	/**
	 * Each row goes through setRowVisibility, so the visibility record follows the views wherever
	 * it has an entry.
	 */
	public void setAllRowVisibility(int visibility) {
		for (int i = 0; i < _tableLayout.getChildCount(); i++) {
			setRowVisibility(i, visibility);
		}
	}

	/**
	 * Indices at or beyond the row count are ignored. _arrayDataVisibility is updated with the view
	 * for rows that have data; a difference update with fewer rows leaves rows without data.
	 */
	public void setRowVisibility(int rowIndex, int visibility) {
		if (rowIndex < _tableLayout.getChildCount()) {
			// 行の設定
			TableRow tableRow = (TableRow) _tableLayout.getChildAt(rowIndex);
			tableRow.setVisibility(visibility);
			if (rowIndex < _arrayDataVisibility.size()) {
				this._arrayDataVisibility.set(rowIndex, visibility);
			}
		}
	}

	/**
	 * Only rows tagged SELECTED are reset, to cell_shape and black text; per-cell colours from the
	 * data are not restored.
	 */
	public void clearRowSelect() {
		for (int i = 0; i < _tableLayout.getChildCount(); i++) {
			TableRow tableRow = (TableRow) _tableLayout.getChildAt(i);

			if (tableRow.getTag().equals(SELECTED)) {
				for (int j = 0; j < tableRow.getChildCount(); j++) {
					TextView targetView = (TextView) tableRow.getChildAt(j);
					targetView.setBackgroundResource(R.drawable.cell_shape);
					targetView.setTextColor(_context.getResources().getColor(R.color.black));
				}

				tableRow.setTag(NON_SELECTED);
			}
		}
	}

	public void setRowSelect(int rowIndex) {
		// Clearing first means at most one row of the data table carries the SELECTED tag; an
		// index at or beyond the row count only clears.
		clearRowSelect();

		if (rowIndex < _tableLayout.getChildCount()) {
			// 行の設定
			TableRow tableRow = (TableRow) _tableLayout.getChildAt(rowIndex);
			tableRow.setTag(SELECTED);

			for (int j = 0; j < tableRow.getChildCount(); j++) {
				TextView targetView = (TextView) tableRow.getChildAt(j);
				targetView.setBackgroundResource(R.drawable.select_cell_shape);
				targetView.setTextColor(_context.getResources().getColor(R.color.white));
			}
		}
	}

	/**
	 * v must be a TableRow whose children are all TextViews, or the casts throw; a row outside the
	 * data table gets tagged, but clearRowSelect never finds it again.
	 */
	public void setRowSelect(View v) {
		clearRowSelect();
		TableRow tableRow = (TableRow) v;
		tableRow.setTag(SELECTED);

		for (int i = 0; i < tableRow.getChildCount(); i++) {
			TextView targetView = (TextView) tableRow.getChildAt(i);
			targetView.setBackgroundResource(R.drawable.select_cell_shape);
			targetView.setTextColor(_context.getResources().getColor(R.color.white));
		}

	}

	/**
	 * Overrides every cell of the row whatever its data colours are; the tag is unchanged, so
	 * clearRowSelect resets it only if the row is selected.
	 */
	public void setRowColor(int rowIndex, int intColor, int intTextColor) {
		if (rowIndex < _tableLayout.getChildCount()) {
			// 行の設定
			TableRow tableRow = (TableRow) _tableLayout.getChildAt(rowIndex);

			for (int j = 0; j < tableRow.getChildCount(); j++) {
				TextView targetView = (TextView) tableRow.getChildAt(j);
				targetView.setBackgroundColor(intColor);
				targetView.setTextColor(intTextColor);
			}
		}
	}

	/**
	 * Adds up the heights of VISIBLE rows before index, so with heights 40, 40 (GONE) and 50,
	 * index 3 scrolls to 90. Heights come from the last layout, so rows not yet laid out count as
	 * 0, and an index past the end scrolls below all rows.
	 */
	public void setScrollIndex(int index, boolean isSmoothScroll) {
		ScrollView sv = (ScrollView) this.findViewById(R.id.scrollView);
		int intScrollPos = 0;
		for (int i = 0; i < _tableLayout.getChildCount(); i++) {
			if (i == index) break;

			TableRow tableRow = (TableRow) _tableLayout.getChildAt(i);
			if (tableRow.getVisibility() == VISIBLE) {
				intScrollPos += tableRow.getHeight();
			}
		}

		if (isSmoothScroll) {
			sv.smoothScrollTo(0, intScrollPos);
		}
		else {
			sv.scrollTo(0, intScrollPos);
		}
	}

	/**
	 * Settings of one cell: a negative width or height means wrap content, width 0 means weighted,
	 * gravity 0 keeps the default, and any visibility other than VISIBLE leaves the cell out of
	 * the row.
	 */
	public static class GridTableData {
		private String _strData;
		private int _intGravity;
		private int _intWidth;
		private int _intHeight;
		private int _intWeight;
		private int _visibility;
		private int _backColor = -1;
		private int _textColor = Color.BLACK;

		/**
		 * Leaves the colours at -1 and BLACK, the values the table reads as "not set".
		 */
		public GridTableData(String strData, int intGravity, int intWidth, int intHeight, int intWeight, int visibility) {
			this._strData = strData;
			this._intGravity = intGravity;
			this._intWidth = intWidth;
			this._intHeight = intHeight;
			this._intWeight = intWeight;
			this._visibility = visibility;
		}

		public GridTableData(String strData, int intGravity, int intWidth, int intHeight, int intWeight, int visibility, int backColor,
				int textColor) {
			this._strData = strData;
			this._intGravity = intGravity;
			this._intWidth = intWidth;
			this._intHeight = intHeight;
			this._intWeight = intWeight;
			this._visibility = visibility;
			this._backColor = backColor;
			this._textColor = textColor;
		}

		public String getData() {
			return _strData;
		}

		public void setData(String _strData) {
			this._strData = _strData;
		}

		public int getGravity() {
			return _intGravity;
		}

		public void setGravity(int gravity) {
			this._intGravity = gravity;
		}

		public int getWidth() {
			return _intWidth;
		}

		public void setWidth(int _intWidth) {
			this._intWidth = _intWidth;
		}

		public int getHeight() {
			return _intHeight;
		}

		public void setHeight(int _intHeight) {
			this._intHeight = _intHeight;
		}

		public int getWeight() {
			return _intWeight;
		}

		public void setWeight(int _intWeight) {
			this._intWeight = _intWeight;
		}

		public int getVisibility() {
			return this._visibility;
		}

		public void setVisibility(int visibility) {
			this._visibility = visibility;
		}

		public int getBackColor() {
			return this._backColor;
		}

		public void setBackColor(int color) {
			this._backColor = color;
		}

		public int getTextColor() {
			return this._textColor;
		}

		public void setTextColor(int color) {
			this._textColor = color;
		}

	}

}

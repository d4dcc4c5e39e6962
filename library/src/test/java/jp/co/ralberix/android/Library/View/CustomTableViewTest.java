/*
 * Tests CustomTableView, which builds a header row and data rows from lists of GridTableData
 * cells. The test runs at xhdpi, so sizes given in dp appear doubled in pixels. Cells carry text,
 * gravity, width, height, weight and visibility, and optionally colours; hidden cells get no view,
 * and the header and data text sizes come from the view's XML attributes. Besides setListView, the
 * tests cover the difference update that reuses row views, selecting one row at a time by index or
 * by view, per-row visibility kept in a list, and colour overrides per cell or per row.
 */
package jp.co.ralberix.android.Library.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.co.ralberix.android.Library.View.CustomTableView.GridTableData;
import jp.co.ralberix.android.R;

// Two pixels to the dp, so the widths show the conversion.
@Config(qualifiers = "xhdpi")
@RunWith(RobolectricTestRunner.class)
public class CustomTableViewTest {

	private Activity activity;
	private CustomTableView table;

	@Before
	public void tableInAnActivity() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// What <CustomTableView app:table_header_text_size="20px" app:table_data_text_size="14px"/> hands the view.
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.table_header_text_size, "20px")
				.addAttribute(R.attr.table_data_text_size, "14px")
				.build();
		// The two-argument constructor takes the header and data text sizes from attrs.
		table = new CustomTableView(activity, attrs);
		// Setting the table as content places it in the activity's view hierarchy.
		activity.setContentView(table);
	}

	/** A visible cell that wraps its content. */
	private static GridTableData cell(String text) {
		// Arguments are text, gravity, width and height in dp, weight and visibility; a width of
		// -1 becomes WRAP_CONTENT, as the Score column shows.
		return new GridTableData(text, 0, -1, -1, 0, View.VISIBLE);
	}

	private static List<GridTableData> row(String... texts) {
		List<GridTableData> row = new ArrayList<GridTableData>();
		for (String text : texts) {
			row.add(cell(text));
		}
		return row;
	}

	private TableRow headerRow() {
		// The header sits alone in its own TableLayout; data rows go in R.id.tableList.
		return (TableRow) ((TableLayout) table.findViewById(R.id.tableListHeader)).getChildAt(0);
	}

	private TableLayout dataRows() {
		return (TableLayout) table.findViewById(R.id.tableList);
	}

	private TableRow dataRow(int index) {
		return (TableRow) dataRows().getChildAt(index);
	}

	private static TextView cellView(TableRow row, int index) {
		return (TextView) row.getChildAt(index);
	}

	/**
	 * Only child views are read, and hidden columns have none, so they never appear here.
	 */
	private static List<String> texts(TableRow row) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < row.getChildCount(); i++) {
			texts.add(cellView(row, i).getText().toString());
		}
		return texts;
	}

	private static TableRow.LayoutParams params(TableRow row, int index) {
		// These params hold the width, height, weight and margins that the tests check.
		return (TableRow.LayoutParams) row.getChildAt(index).getLayoutParams();
	}

	@Test
	public void setListViewBuildsTheHeaderAndDataRowsWithoutHiddenColumns() {
		// Rank 40 dp wide, Name sharing the spare width by weight, Score wrapping, Id hidden.
		List<GridTableData> header = Arrays.asList(new GridTableData("Rank", Gravity.CENTER, 40, 30, 0, View.VISIBLE),
				new GridTableData("Name", 0, 0, -1, 2, View.VISIBLE), cell("Score"),
				new GridTableData("Id", 0, 40, -1, 0, View.GONE));
		List<List<GridTableData>> data = Arrays.asList(
				Arrays.asList(new GridTableData("1", Gravity.CENTER, 40, 30, 0, View.VISIBLE), cell("Ann"), cell("120"),
						new GridTableData("a1", 0, 40, -1, 0, View.GONE)),
				Arrays.asList(new GridTableData("2", Gravity.CENTER, 40, 30, 0, View.VISIBLE), cell("Bob"), cell("90"),
						new GridTableData("b2", 0, 40, -1, 0, View.GONE)));

		table.setListView(header, data, false);

		TableRow head = headerRow();
		// The header row is tagged HEADER, while data rows start as NON_SELECTED.
		assertEquals(CustomTableView.HEADER, head.getTag());
		assertEquals(Arrays.asList("Rank", "Name", "Score"), texts(head));
		// The 20px attribute gives a 20 px text size, unaffected by density because it is given in
		// px.
		assertEquals(20f, cellView(head, 0).getTextSize(), 0f);
		// 40 dp at 2 px per dp gives 80 px; the 30 dp height below gives 60 px.
		assertEquals(80, params(head, 0).width);
		assertEquals(60, params(head, 0).height);
		assertEquals(Gravity.CENTER, cellView(head, 0).getGravity());
		// A width of 0 with weight 2 lets Name take the width left over by the other columns.
		assertEquals(0, params(head, 1).width);
		assertEquals(2f, params(head, 1).weight, 0f);
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, params(head, 2).width);
		// Only the last visible column closes the grid on the right.
		assertEquals(0, params(head, 1).rightMargin);
		// Score is the last visible column, so it gets the 1 px closing margin even though the
		// hidden Id comes after it in the list.
		assertEquals(1, params(head, 2).rightMargin);

		// One row per inner list; row 1 repeats the header's widths and margin but uses the 14 px
		// data size.
		assertEquals(2, dataRows().getChildCount());
		assertEquals(CustomTableView.NON_SELECTED, dataRow(1).getTag());
		assertEquals(Arrays.asList("2", "Bob", "90"), texts(dataRow(1)));
		assertEquals(14f, cellView(dataRow(1), 0).getTextSize(), 0f);
		assertEquals(80, params(dataRow(1), 0).width);
		assertEquals(1, params(dataRow(1), 2).rightMargin);
	}

	@Test
	public void withoutTheSizeAttributesCellsKeepTheDefaultTextSize() {
		// Built without attributes and not set as content; its rows are still found through its
		// own children.
		table = new CustomTableView(activity);
		table.setListView(row("Name"), Arrays.asList(row("Ann")), false);
		// The default is whatever a plain TextView gets from the activity's theme.
		float defaultSize = new TextView(activity).getTextSize();
		assertEquals(defaultSize, cellView(headerRow(), 0).getTextSize(), 0f);
		assertEquals(defaultSize, cellView(dataRow(0), 0).getTextSize(), 0f);
	}

	/** A row whose last column, an id, is hidden. */
	private static List<GridTableData> rowWithId(String id, String... texts) {
		List<GridTableData> row = row(texts);
		// Being GONE, the id cell is kept in the data but gets no view.
		row.add(new GridTableData(id, 0, -1, -1, 0, View.GONE));
		return row;
	}

	@Test
	public void theDifferenceUpdateChangesCellsInPlaceAndAddsRows() {
		List<GridTableData> header = rowWithId("Id", "Name", "Score");
		table.setListView(header, Arrays.asList(rowWithId("a1", "Ann", "9100"), rowWithId("b2", "Bob", "8700")), false);
		// The first build's views are kept to check later that the update reuses them.
		TextView bob = cellView(dataRow(1), 0);
		TextView score = cellView(dataRow(1), 1);

		// A fourth argument of true updates the existing rows in place and appends rows for the
		// extra data.
		table.setListView(header, Arrays.asList(rowWithId("a1", "Ann", "9100"), rowWithId("b2", "Bobby", "8800"),
				rowWithId("c3", "Cid", "8000")), false, true);

		// The same TextView object now holds new text, so the row was not rebuilt.
		assertSame(bob, cellView(dataRow(1), 0));
		assertEquals(Arrays.asList("Bobby", "8800"), texts(dataRow(1)));
		// The changed score cell keeps the normal cell_shape background.
		assertEquals(R.drawable.cell_shape, shadowOf(score.getBackground()).getCreatedFromResId());
		// The added third row looks like a row from a full build: tagged NON_SELECTED, with the 14
		// px data size.
		assertEquals(3, dataRows().getChildCount());
		assertEquals(Arrays.asList("Cid", "8000"), texts(dataRow(2)));
		assertEquals(CustomTableView.NON_SELECTED, dataRow(2).getTag());
		assertEquals(14f, cellView(dataRow(2), 0).getTextSize(), 0f);
	}

	private void assertLook(TableRow row, String tag, int background, int textColor) {
		// Checks the row's tag, then each cell's background resource and text colour.
		assertEquals(tag, row.getTag());
		for (int i = 0; i < row.getChildCount(); i++) {
			assertEquals(background, shadowOf(cellView(row, i).getBackground()).getCreatedFromResId());
			assertEquals(textColor, cellView(row, i).getCurrentTextColor());
		}
	}

	@Test
	public void oneRowAtATimeIsSelectedByIndexOrByItsView() {
		table.setListView(row("Name", "Score"), Arrays.asList(row("Ann", "120"), row("Bob", "90"), row("Cid", "80")), false);

		table.setRowSelect(1);
		// Selecting tags the row SELECTED and gives its cells select_cell_shape with white text.
		assertLook(dataRow(1), CustomTableView.SELECTED, R.drawable.select_cell_shape, Color.WHITE);

		// As a click handler on a row would.
		table.setRowSelect(dataRow(2));
		// Selecting another row sets the previous one back to cell_shape with black text, so at
		// most one row is selected.
		assertLook(dataRow(1), CustomTableView.NON_SELECTED, R.drawable.cell_shape, Color.BLACK);
		assertLook(dataRow(2), CustomTableView.SELECTED, R.drawable.select_cell_shape, Color.WHITE);

		// An index past the last row only clears the selection.
		table.setRowSelect(3);
		// Row 2 is set back, and no row is left selected.
		assertLook(dataRow(2), CustomTableView.NON_SELECTED, R.drawable.cell_shape, Color.BLACK);
	}

	@Test
	public void rowVisibilityIsSetOnTheRowAndKeptPerRow() {
		table.setListView(row("Name"), Arrays.asList(row("Ann"), row("Bob"), row("Cid")), false);

		table.setRowVisibility(1, View.GONE);
		// Index 3 is past the last of the three rows; the list below shows that this call changed
		// nothing.
		table.setRowVisibility(3, View.GONE);
		assertEquals(View.GONE, dataRow(1).getVisibility());
		// One entry per data row, in row order.
		assertEquals(Arrays.asList(View.VISIBLE, View.GONE, View.VISIBLE), table.getArrayDataVisibility());

		// setAllRowVisibility sets both each row view and its stored entry.
		table.setAllRowVisibility(View.INVISIBLE);
		assertEquals(View.INVISIBLE, dataRow(0).getVisibility());
		assertEquals(Arrays.asList(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE), table.getArrayDataVisibility());

		// A difference update with fewer rows keeps the third row, which has no data now.
		table.setListView(row("Name"), Arrays.asList(row("Ann"), row("Bob")), false, true);
		table.setAllRowVisibility(View.VISIBLE);
		// The leftover third view follows setAllRowVisibility, while the list shrinks to the two
		// data rows.
		assertEquals(View.VISIBLE, dataRow(2).getVisibility());
		assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE), table.getArrayDataVisibility());
	}

	@Test
	public void cellsTakeTheirOwnColoursAndSetRowColorPaintsAWholeRow() {
		// The eight-argument form adds a background colour and a text colour; the cell then gets a
		// ColorDrawable instead of cell_shape.
		GridTableData yellow = new GridTableData("Ann", 0, -1, -1, 0, View.VISIBLE, Color.YELLOW, Color.RED);
		table.setListView(row("Name", "Score"), Arrays.asList(Arrays.asList(yellow, cell("120")), row("Bob", "90")), false);
		TextView plain = new TextView(activity);

		assertEquals(Color.YELLOW, ((ColorDrawable) cellView(dataRow(0), 0).getBackground()).getColor());
		assertEquals(Color.RED, cellView(dataRow(0), 0).getCurrentTextColor());
		assertEquals(R.drawable.cell_shape, shadowOf(cellView(dataRow(0), 1).getBackground()).getCreatedFromResId());
		// A cell without its own colours keeps cell_shape and the same text colour as a new
		// TextView.
		assertEquals(plain.getCurrentTextColor(), cellView(dataRow(0), 1).getCurrentTextColor());

		table.setRowColor(1, Color.BLUE, Color.WHITE);
		// Index 2 is past the last of the two rows, and the call must not fail.
		table.setRowColor(2, Color.GREEN, Color.WHITE);
		for (int i = 0; i < 2; i++) {
			assertEquals(Color.BLUE, ((ColorDrawable) cellView(dataRow(1), i).getBackground()).getColor());
			assertEquals(Color.WHITE, cellView(dataRow(1), i).getCurrentTextColor());
		}
		// Painting row 1 leaves row 0's own colour as it was.
		assertEquals(Color.YELLOW, ((ColorDrawable) cellView(dataRow(0), 0).getBackground()).getColor());
	}
}

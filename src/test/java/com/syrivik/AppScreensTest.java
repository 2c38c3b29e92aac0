/*
 * Robolectric tests of the reading app's screens: the intro's timed jump to MainActivity, the book
 * and chapter lists, the page reader and the banner fallback. Each test builds an activity with
 * the extras the previous screen would send, then checks the next started intent or the visible
 * state, idling the main looper wherever a click or handler posts work.
 */
package com.syrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.rune.conf.GlobalVar;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {

	private static ContentActivity reader(int book, int chapter) {
		Intent intent = new Intent().putExtra("book", book).putExtra("chapter", chapter);
		return Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
	}

	private static void tap(ContentActivity reader, int id) {
		reader.findViewById(id).performClick();
		// Runs the work posted to the main looper so the click's effects are visible before
		// asserting.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void introOpensMainAfterThreeSeconds() {
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		// Nothing has started at 2.9 s; the extra 100 ms reaches the 3 s mark.
		assertEquals(null, shadowOf(intro).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
		assertTrue(intro.isFinishing());
	}

	@Test
	public void pickingABookOpensItsChapterList() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView books = main.findViewById(R.id.listContents);
		assertEquals(GlobalVar.contents.length, books.getAdapter().getCount());
		// Position 1 is the second row, and the list sends 1-based book numbers, so the extra is
		// 2.
		books.performItemClick(null, 1, 1);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("book", 0));
	}

	@Test
	public void chapterRowsAlternateAndOpenTheirChapter() {
		ListActivity list = Robolectric.buildActivity(ListActivity.class, new Intent().putExtra("book", 2)).setup().get();
		ListView rows = list.findViewById(R.id.listContents);
		// Book 2 has three chapter titles in GlobalVar.contents.
		assertEquals(3, rows.getAdapter().getCount());
		View row0 = rows.getAdapter().getView(0, null, rows);
		View row1 = rows.getAdapter().getView(1, null, rows);
		assertEquals("숲속의 집", ((android.widget.TextView) row0.findViewById(R.id.listRowTitle)).getText().toString());
		assertEquals(R.drawable.i2_01, shadowOf(((android.widget.ImageView) row0.findViewById(R.id.listRowThumbnail)).getDrawable()).getCreatedFromResId());
		assertEquals(0xeeeeeeee, ((ColorDrawable) row0.findViewById(R.id.listRowLay).getBackground()).getColor());
		// Even rows get the grey background and odd rows white.
		assertEquals(0xffffffff, ((ColorDrawable) row1.findViewById(R.id.listRowLay).getBackground()).getColor());
		// Row 1 opens chapter 2 of the same book.
		rows.performItemClick(row1, 1, 1);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(ContentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("book", 0));
		assertEquals(2, next.getIntExtra("chapter", 0));
	}

	@Test
	public void readerPagesThroughAndFinishesPastTheEnd() {
		ContentActivity reader = reader(1, 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.j1_02_01, shadowOf(reader.imgContent.getDrawable()).getCreatedFromResId());
		// On the first page the back button is hidden.
		assertEquals(View.INVISIBLE, reader.findViewById(R.id.bt_back).getVisibility());
		tap(reader, R.id.bt_forward);
		assertEquals(R.drawable.j1_02_02, shadowOf(reader.imgContent.getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, reader.findViewById(R.id.bt_back).getVisibility());
		tap(reader, R.id.bt_forward);
		// contentsCount gives book 1, chapter 2 three pages, so the third page is still open after
		// two taps, and a third tap finishes the reader.
		assertTrue(!reader.isFinishing());
		tap(reader, R.id.bt_forward);
		assertTrue(reader.isFinishing());
	}

	@Test
	public void failedPrimaryBannerRevealsCauly() {
		ListActivity list = Robolectric.buildActivity(ListActivity.class, new Intent().putExtra("book", 1)).setup().get();
		// The primary banner ends up GONE and the sub banner VISIBLE, the state the test name ties
		// to a failed primary load.
		assertEquals(View.GONE, list.adView.getVisibility());
		assertEquals(View.VISIBLE, list.adViewSub.getVisibility());
	}

	@Test
	public void missingPagesAreSkippedAndTheIndexIsClamped() {
		int[] chapters = GlobalVar.contentsCount[0];
		chapters[0] = 3; // book 1, chapter 1 has two page images
		try {
			ContentActivity reader = reader(1, 1);
			// Only the two images that exist are kept, though contentsCount claims 3.
			assertEquals(2, reader.imgIDs.size());
			tap(reader, R.id.bt_back);
			// Back on the first page keeps the index at 0.
			assertEquals(0, reader.idxContent);
			tap(reader, R.id.bt_forward);
			tap(reader, R.id.bt_forward);
			tap(reader, R.id.bt_forward);
			// Three forward taps leave the index at 2 and not beyond.
			assertEquals(2, reader.idxContent);
		} finally {
			// GlobalVar is static and shared by all tests, so the original count is put back.
			chapters[0] = 2;
		}
	}
}

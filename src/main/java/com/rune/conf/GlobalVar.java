package com.rune.conf;

/**
 * The books: chapter titles per book, and pages per chapter.
 */
public class GlobalVar {

	public static String[][] contents = {
		{ "해와 달", "별 이야기" },
		{ "숲속의 집", "작은 배", "바다" },
	};

	public static int[][] contentsCount = {
		{ 2, 3 },
		{ 2, 2, 3 },
	};
}

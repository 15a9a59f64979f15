/*
 * File comparator whose two keys are each compared second-to-first, reversing their natural order;
 * files that tie on both keys compare as 0.
 */
package com.weltatec.freeshare.media.sorting;

import java.io.File;
import java.util.Comparator;

public class SortFiles implements Comparator<File> {
	//ABOUT: sorts directories before files, then newest modified first
	@Override
	public int compare(File fileFirst, File fileSecond) {
		int result;
		// Boolean order puts false before true, so the swapped arguments put directories ahead of
		// files.
		result = Boolean.valueOf(fileSecond.isDirectory()).compareTo(fileFirst.isDirectory());
		if (result != 0) {
			return result;
		}
		result = Long.valueOf(fileSecond.lastModified()).compareTo(fileFirst.lastModified());
		if (result != 0) {
			return result;
		}
		return result;
	}
}

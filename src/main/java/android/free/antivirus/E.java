package android.free.antivirus;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The scan engine's state: the two signature groups of the virus definitions, which the caller
 * loads through VirusDefinationSqliteHelper.getStrings(), and what FSE.scanFile() reads.
 */
public class E {

	public static List<StStruct> st1;
	public static List<StStruct> st2;

	/**
	 * Every signature of both groups.
	 */
	static List<StStruct> signatures;

	/**
	 * Readies the engine with the groups in st1 and st2. Call it before FSE.scanFile().
	 */
	public static void i(Context context) {
		signatures = new ArrayList<StStruct>();
		signatures.addAll(st1);
		signatures.addAll(st2);
	}

	/**
	 * Frees the signatures. Load the groups and call i() again before the next scan.
	 */
	public static void releaseAll() {
		st1 = null;
		st2 = null;
		signatures = null;
	}
}

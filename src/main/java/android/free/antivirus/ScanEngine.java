package android.free.antivirus;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The scan engine's state: the two signature groups of the virus definitions, which the caller
 * loads through VirusDefinationSqliteHelper.getStrings(), and what FileScanEngine.scanFile()
 * reads.
 */
public class ScanEngine {

	public static List<Signature> signatureGroup1;
	public static List<Signature> signatureGroup2;

	/**
	 * Every signature of both groups.
	 */
	static List<Signature> signatures;

	/**
	 * Readies the engine with the groups in signatureGroup1 and signatureGroup2. Call it before
	 * FileScanEngine.scanFile().
	 */
	public static void init(Context context) {
		signatures = new ArrayList<Signature>();
		signatures.addAll(signatureGroup1);
		signatures.addAll(signatureGroup2);
	}

	/**
	 * Frees the signatures. Load the groups and call init() again before the next scan.
	 */
	public static void releaseAll() {
		signatureGroup1 = null;
		signatureGroup2 = null;
		signatures = null;
	}
}

package android.free.antivirus;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * File scanner: looks for signatures (the ones ScanEngine was readied with, or the caller's own)
 * in a file's bytes.
 */
public class FileScanEngine {

	private static final int CHUNK_SIZE = 64 * 1024;

	/**
	 * Reads the file in chunks and returns the id of the first virus whose signature it holds,
	 * or 0 for a clean file. The last bytes of each chunk are kept in front of the next one, so
	 * a signature that spans two chunks is found too.
	 */
	public static int scanFile(String path) throws IOException {
		return scanFile(path, ScanEngine.signatures);
	}

	/**
	 * The same with the caller's own signatures.
	 */
	static int scanFile(String path, List<Signature> signatures) throws IOException {
		int keep = 0;
		for (Signature signature : signatures) {
			keep = Math.max(keep, signature.getSignature().length - 1);
		}
		byte[] buffer = new byte[keep + CHUNK_SIZE];
		int kept = 0;
		InputStream in = new FileInputStream(path);
		try {
			int read;
			while ((read = in.read(buffer, kept, CHUNK_SIZE)) != -1) {
				int length = kept + read;
				for (Signature signature : signatures) {
					if (contains(buffer, length, signature.getSignature())) {
						return signature.getId();
					}
				}
				kept = Math.min(length, keep);
				System.arraycopy(buffer, length - kept, buffer, 0, kept);
			}
		} finally {
			in.close();
		}
		return 0;
	}

	private static boolean contains(byte[] buffer, int length, byte[] signature) {
		for (int start = 0; start + signature.length <= length; start++) {
			int i = 0;
			while (i < signature.length && buffer[start + i] == signature[i]) {
				i++;
			}
			if (i == signature.length) {
				return true;
			}
		}
		return false;
	}
}

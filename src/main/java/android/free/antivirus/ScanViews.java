package android.free.antivirus;

import android.view.View;
import android.widget.TextView;

/**
 * The scan's views, which ScanManager updates on the main thread: the item being scanned and the
 * running threat count. The second view is not used.
 */
public class ScanViews {

	private TextView currentlyScanned;
	private TextView threatCount;

	public ScanViews(TextView currentlyScanned, View unused, TextView threatCount) {
		this.currentlyScanned = currentlyScanned;
		this.threatCount = threatCount;
	}

	public void update(String item, int threats) {
		currentlyScanned.setText(item);
		threatCount.setText(String.valueOf(threats));
	}
}

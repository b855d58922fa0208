package android.free.antivirus;

import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The scan's views, which PM updates on the main thread: the item being scanned, the progress
 * (may be null) and the running threat count.
 */
public class W {

	private TextView currentlyScanned;
	private ProgressBar progress;
	private TextView threatCount;

	public W(TextView currentlyScanned, ProgressBar progress, TextView threatCount) {
		this.currentlyScanned = currentlyScanned;
		this.progress = progress;
		this.threatCount = threatCount;
	}

	public void update(String item, int scanned, int total, int threats) {
		currentlyScanned.setText(item);
		threatCount.setText(String.valueOf(threats));
		if (progress != null) {
			progress.setMax(total);
			progress.setProgress(scanned);
		}
	}
}

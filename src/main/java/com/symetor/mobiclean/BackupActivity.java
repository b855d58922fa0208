/*
 * Shows the APK files found on storage in one list split by two header rows, and deletes or
 * installs them through the event dispatcher. onCreate wires the views and registers the three
 * commands whose names the later events use. The parent then calls inititiateActivity(), which
 * sends GET_APK_INFO and shows progress until onApkFilesInfo rebuilds apkFiles, refills the
 * adapter and shows the sticky header. The clean button and the item dialog send CLEAN_APPS, whose
 * callback scans again, or INSTALL_APP. Each onResume also starts two ad requests whose results
 * fill or hide the banner views placed above and below the list.
 */
package com.symetor.mobiclean;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.symetor.mobiclean.app.adapters.AppToCleanAdapter;
import com.symetor.mobiclean.app.commands.CleanApkCommand;
import com.symetor.mobiclean.app.commands.GetApkFilesInfoCommand;
import com.symetor.mobiclean.app.commands.InstallAppCommand;
import com.symetor.mobiclean.app.listeners.ApkCleanDialogListener;
import com.symetor.mobiclean.app.vo.ApkFileInfo;
import com.symetor.mobiclean.app.vo.BackupTabData;
import com.symetor.mobiclean.app.vo.InstalledApplication;
import com.symetor.mobiclean.core.observer.CustomEventCallBack;
import com.symetor.mobiclean.core.observer.Event;
import com.symetor.mobiclean.core.observer.EventCallBack;
import com.symetor.mobiclean.pubnative.PubnativeUtils;
import com.symetor.mobiclean.session.SessionContext;
import com.symetor.mobiclean.utils.NotificationManager;
import com.symetor.mobiclean.utils.Util;
import com.symetor.mobiclean.widgets.ApkCleanDialog;
import com.symetor.mobiclean.widgets.StickyListHeaderView;

import java.util.ArrayList;
import java.util.List;

import net.pubnative.mediation.request.PubnativeNetworkRequest;
import net.pubnative.mediation.request.model.PubnativeAdModel;

/**
 * Backup tab of the app manager. Lists the APK files on external storage (the backups among
 * them) under two headers, those of installed apps and the others, and deletes or installs them.
 */
public class BackupActivity extends PlainParentActivity {

	private Context mContext;
	private AppManagerFragmentActivity parent;
	private NotificationManager notifier;
	private StickyListHeaderView headerBackupItem;
	private ListView apkFilesList;
	private Button cleanApkBtn;
	private AppToCleanAdapter adapter;
	private ApkCleanDialog dialog;
	/**
	 * Null until the first scan result arrives; setStickyHeader reads it, which is why the scroll
	 * listener checks it first.
	 */
	private BackupTabData backupTabData;
	/**
	 * The rows in display order: the "-1" header, the installed apps' files, the "-2" header and
	 * the other files.
	 */
	private List<ApkFileInfo> apkFiles = new ArrayList<ApkFileInfo>();

	/**
	 * Replaced on every onResume; the listener acts only on a request that is still held in one of
	 * these two fields, so a reply to an older request changes no view.
	 */
	private PubnativeNetworkRequest adRequestHeader;
	private PubnativeNetworkRequest adRequestFooter;
	private ImageView adViewBannerImgHeader, adViewBannerImgFooter;
	private RelativeLayout adViewLayoutHeader;
	private RelativeLayout adViewLayoutFooter;
	private TextView adViewTitleHeader, adViewDescHeader;
	private TextView adViewTitleFooter, adViewDescFooter;

	private CustomEventCallBack onApkFilesInfo = new CustomEventCallBack() {

		@Override
		public void onEventHappened(Object data) {
			// Files are listed once the scan is over, under their headers.
		}

		@Override
		public void onEventHappened(Object data, boolean isFinished) {
			backupTabData = (BackupTabData) data;
			// A fresh list each time, so a rescan after a deletion drops the old rows instead of
			// adding to them.
			apkFiles = new ArrayList<ApkFileInfo>();
			apkFiles.add(getHeader("-1", "Installed"));
			apkFiles.addAll(backupTabData.getInstalledApkFiles());
			apkFiles.add(getHeader("-2", "Not installed"));
			apkFiles.addAll(backupTabData.getNotInstalledApkFiles());
			adapter.replaceActualData(apkFiles);
			adapter.notifyDataSetChanged();
			// The header at position 0 is drawn blank, so the sticky header names the first group.
			setStickyHeader(true);
			headerBackupItem.setVisibility(View.VISIBLE);
			// Hides the progress that inititiateActivity() turned on.
			parent.setProgress(false);
		}
	};

	private View.OnClickListener onCleanClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// This only checks that at least one row is ticked. The whole list, header rows
			// included, goes to the command, which works from each row's selected flag, as the
			// Delete action below relies on.
			for (ApkFileInfo apk : apkFiles) {
				if (apk.isSelected()) {
					eventDispatcher.sendEvent(new Event("CLEAN_APPS", mContext, apkFiles), onApkClean);
					return;
				}
			}
			// With nothing ticked, no command runs and a message asks for a selection.
			Toast.makeText(mContext, resources.getStringResources(R.string.apk_select_message),
					Toast.LENGTH_SHORT).show();
		}
	};

	private EventCallBack onApkClean = new EventCallBack() {

		@Override
		public void onEventHappened(Object data) {
			// The deleted files' sizes are already in the cleaned totals; the list is read again.
			inititiateActivity();
		}
	};

	private AdapterView.OnItemClickListener onApkClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
			// Positions also count the ad header view, so the list view, not the adapter, maps the
			// position to a row.
			ApkFileInfo apk = (ApkFileInfo) listView.getItemAtPosition(position);
			// The ad rows give null, and the header rows do nothing either.
			if (apk == null || apk.getVersion().equals("-1") || apk.getVersion().equals("-2")) {
				return;
			}
			// Kept in a field because onDialogAction reads the chosen file back through
			// dialog.getApk().
			dialog = new ApkCleanDialog(mContext);
			dialog.setTitleText(apk.getAppName());
			dialog.setTimeMessage(apk.getLastModified());
			dialog.setPathMessage(apk.getPath());
			dialog.setPositiveBtnLabel("Install");
			dialog.setNegativeBtnLabel("Delete");
			dialog.setApk(apk);
			dialog.setDialogActionListener(onDialogAction);
			notifier.showCustomDialoge(mContext, dialog, false, true);
		}
	};

	private ApkCleanDialogListener onDialogAction = new ApkCleanDialogListener() {

		@Override
		public void onPositiveButtonClick(int mPosition) {
			notifier.dismissCustomDialog();
			eventDispatcher.sendEvent(new Event("INSTALL_APP", mContext, dialog.getApk()), onInstall);
		}

		@Override
		public void onNegativeButtonClick(int mPosition) {
			notifier.dismissCustomDialog();
			// Only the file of the dialog goes to the command, ticked so that it is deleted.
			List<ApkFileInfo> apkToDelete = new ArrayList<ApkFileInfo>();
			dialog.getApk().setSelected(true);
			apkToDelete.add(dialog.getApk());
			// onApkClean then scans again, so the deleted file leaves the list.
			eventDispatcher.sendEvent(new Event("CLEAN_APPS", mContext, apkToDelete), onApkClean);
		}
	};

	/**
	 * InstallAppCommand calls back as soon as the system installer is started; nothing is left to
	 * do then.
	 */
	private EventCallBack onInstall = new EventCallBack() {

		@Override
		public void onEventHappened(Object data) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before setupViews(), which builds the adapter with it.
		mContext = this;
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setContentView(inflater.inflate(R.layout.activity_backup, null));
		// This activity runs inside an AppManagerFragmentActivity, which drives the loader.
		parent = (AppManagerFragmentActivity) getParent();
		notifier = NotificationManager.getInstance();
		setupViews();

		// These names must match the Event names sent later; inititiateActivity() relies on
		// GET_APK_INFO being registered here before the parent calls it.
		registerCommand("GET_APK_INFO", GetApkFilesInfoCommand.class);
		registerCommand("CLEAN_APPS", CleanApkCommand.class);
		registerCommand("INSTALL_APP", InstallAppCommand.class);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// New requests on each resume; the identity check in startAdRequest drops replies to the
		// previous pair.
		adRequestHeader = new PubnativeNetworkRequest();
		adRequestFooter = new PubnativeNetworkRequest();
		startAdRequest(adRequestHeader, "app_manager_backup_top");
		startAdRequest(adRequestFooter, "app_manager_backup_bottom");
	}

	/**
	 * The parent calls this each time the tab is shown. The scan checks the files against the apps
	 * that the uninstall tab listed last.
	 */
	@Override
	public void inititiateActivity() {
		List<InstalledApplication> installedApps = SessionContext.getInstance().getInstalledApps();
		if (installedApps == null) {
			// The uninstall tab has not listed the apps yet: until this tab is shown again, every
			// file counts as not installed.
			installedApps = new ArrayList<InstalledApplication>();
		}
		parent.setProgress(true);
		eventDispatcher.sendEvent(new Event("GET_APK_INFO", mContext, installedApps), onApkFilesInfo);
	}

	private void setupViews() {
		headerBackupItem = (StickyListHeaderView) findViewById(R.id.headerBackupItem);
		// Hidden until the first result, since there are no counts to show before then.
		headerBackupItem.setVisibility(View.GONE);
		apkFilesList = (ListView) findViewById(R.id.apkFilesList);
		cleanApkBtn = (Button) findViewById(R.id.cleanApkBtn);
		cleanApkBtn.setOnClickListener(onCleanClick);

		View viewCommonBannerHeader = getLayoutInflater().inflate(R.layout.common_adview_banner_layout, null);
		setHeaderAdViews(viewCommonBannerHeader);
		View viewCommonBannerFooter = getLayoutInflater().inflate(R.layout.common_adview_banner_layout, null);
		setFooterAdViews(viewCommonBannerFooter);
		// Header and footer views go in before setAdapter, which older ListView versions require.
		apkFilesList.addHeaderView(viewCommonBannerHeader);
		apkFilesList.addFooterView(viewCommonBannerFooter);

		// Starts with no rows; onApkFilesInfo supplies them.
		adapter = new AppToCleanAdapter(mContext, null);
		apkFilesList.setAdapter(adapter);
		apkFilesList.setOnItemClickListener(onApkClick);
		apkFilesList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The sticky header follows the group of the top row; the ad row gives null.
				ApkFileInfo apk = (ApkFileInfo) view.getItemAtPosition(firstVisibleItem);
				// If the top row is the "-1" header or an installed file, the label is
				// "Installed". The "-2" header or a not-installed file gives "Not installed",
				// since both headers keep installed false and only their version tells them apart.
				// While the ad header view is on top, the label stays as it was.
				if (apk != null && backupTabData != null) {
					setStickyHeader(apk.isInstalled() || apk.getVersion().equals("-1"));
				}
			}
		});
	}

	/**
	 * A header row keeps installed false and a numeric size, as the adapter's counts and sums
	 * expect.
	 */
	private ApkFileInfo getHeader(String version, String label) {
		ApkFileInfo header = new ApkFileInfo();
		header.setVersion(version);
		header.setAppName(label);
		header.setSize("0");
		header.setInstalled(false);
		return header;
	}

	private void setStickyHeader(boolean installed) {
		if (installed) {
			headerBackupItem.setLabelText("Installed");
			// Counts come from backupTabData's own lists, so the header rows in apkFiles are not
			// counted.
			headerBackupItem.setSizeText(Util.formatMemory(backupTabData.getInstalledAppSize()));
			headerBackupItem.setCountText(backupTabData.getInstalledApkFiles().size() + "");
		} else {
			headerBackupItem.setLabelText("Not installed");
			headerBackupItem.setSizeText(Util.formatMemory(backupTabData.getNotInstalledAppSize()));
			headerBackupItem.setCountText(backupTabData.getNotInstalledApkFiles().size() + "");
		}
	}

	private void setHeaderAdViews(View viewCommonBanner) {
		// Both banners are inflated from the same layout, so each set of views is looked up within
		// its own copy to keep the header and footer apart.
		adViewBannerImgHeader = (ImageView) viewCommonBanner.findViewById(R.id.activity_native_image_logo);
		adViewLayoutHeader = (RelativeLayout) viewCommonBanner.findViewById(R.id.activity_native_container_ad);
		adViewTitleHeader = (TextView) viewCommonBanner.findViewById(R.id.activity_native_title_banner);
		adViewDescHeader = (TextView) viewCommonBanner.findViewById(R.id.activity_native_desc_banner);
	}

	private void setFooterAdViews(View viewCommonBanner) {
		adViewBannerImgFooter = (ImageView) viewCommonBanner.findViewById(R.id.activity_native_image_logo);
		adViewLayoutFooter = (RelativeLayout) viewCommonBanner.findViewById(R.id.activity_native_container_ad);
		adViewTitleFooter = (TextView) viewCommonBanner.findViewById(R.id.activity_native_title_banner);
		adViewDescFooter = (TextView) viewCommonBanner.findViewById(R.id.activity_native_desc_banner);
	}

	private void startAdRequest(PubnativeNetworkRequest adRequest, String placementId) {
		// The placement id picks which ad slot, top or bottom of the backup list, the request
		// fills.
		adRequest.start(this, "YOUR_PUBNATIVE_APP_TOKEN", placementId,
				new PubnativeNetworkRequest.Listener() {
					@Override
					public void onPubnativeNetworkRequestStarted(PubnativeNetworkRequest request) {
					}

					@Override
					public void onPubnativeNetworkRequestLoaded(PubnativeNetworkRequest request,
							PubnativeAdModel ad) {
						// Compared by identity: a request from an earlier onResume is no longer in
						// these fields and is dropped; the boolean picks the banner to fill.
						if (request == adRequestHeader || request == adRequestFooter)
							requestLoaded(request == adRequestHeader, ad);
					}

					@Override
					public void onPubnativeNetworkRequestFailed(PubnativeNetworkRequest request,
							Exception exception) {
						if (request == adRequestHeader || request == adRequestFooter)
							requestFailed(request == adRequestHeader);
					}
				});
	}

	private void requestLoaded(boolean isHeader, PubnativeAdModel ad) {
		// A null ad leaves the banner as it was.
		if (ad != null) {
			if (isHeader) {
				adViewLayoutHeader.setVisibility(View.VISIBLE);
				Picasso.with(mContext).load(ad.getIconUrl()).into(adViewBannerImgHeader);
				adViewTitleHeader.setText(ad.getTitle());
				adViewTitleHeader.setTypeface(getTypeFace(R.string.MyriadProBoldCond));
				adViewDescHeader.setText(ad.getDescription());
				adViewDescHeader.setTypeface(getTypeFace(R.string.MyriadPro_Semibold));
				PubnativeUtils.setViewStroke(adViewLayoutHeader, mContext);
				ad.startTracking(mContext, adViewLayoutHeader);
			} else {
				adViewLayoutFooter.setVisibility(View.VISIBLE);
				Picasso.with(mContext).load(ad.getIconUrl()).into(adViewBannerImgFooter);
				adViewTitleFooter.setText(ad.getTitle());
				adViewTitleFooter.setTypeface(getTypeFace(R.string.MyriadProBoldCond));
				adViewDescFooter.setText(ad.getDescription());
				adViewDescFooter.setTypeface(getTypeFace(R.string.MyriadPro_Semibold));
				PubnativeUtils.setViewStroke(adViewLayoutFooter, mContext);
				ad.startTracking(mContext, adViewLayoutFooter);
			}
		}
	}

	private void requestFailed(boolean isHeader) {
		if (isHeader) {
			// A failed request hides that banner's container, so no empty ad space is left.
			adViewLayoutHeader.setVisibility(View.GONE);
		} else {
			adViewLayoutFooter.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onHomeIconClicked() {
		// Goes to the parent activity declared for this one in the manifest, within the same task.
		NavUtils.navigateUpFromSameTask(this);
	}
}

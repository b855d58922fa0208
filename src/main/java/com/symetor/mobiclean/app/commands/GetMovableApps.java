/*
 * Sorts installed third-party apps into ones that could move to the SD card and ones already on
 * it, totalling each group's code size. The work is a chain over one shared iterator, not a loop.
 * doInBackground starts it, and processInstalledApp takes one app per call. getAppSize asks for
 * that app's stats by reflection, and the stats observer classifies the app and then calls
 * processInstalledApp for the next one. When the iterator runs out, getMovableApps delivers the
 * lists and totals through the custom callback. Each processed app is also published as progress.
 * Completion is signalled only through getMovableApps; onPostExecute adds nothing.
 */
package com.symetor.mobiclean.app.commands;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.os.AsyncTask;
import android.os.Build;
import android.os.RemoteException;

import com.symetor.mobiclean.app.vo.InstalledApplication;
import com.symetor.mobiclean.app.vo.MovableAppData;
import com.symetor.mobiclean.core.commands.ICommand;
import com.symetor.mobiclean.core.observer.CustomEventCallBack;
import com.symetor.mobiclean.core.observer.Event;
import com.symetor.mobiclean.core.observer.EventCallBack;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Finds which of the installed apps can be moved and which are already on the SD card
 */
public class GetMovableApps extends AsyncTask<String, InstalledApplication, String> implements ICommand {

    private Context mContext;
    private CustomEventCallBack callBack;
    private PackageManager pm;
    /**
     * Cursor shared across the whole callback chain; each processInstalledApp call consumes at
     * most one entry.
     */
    private Iterator<ApplicationInfo> appIterator;
    private MovableAppData movableAppData;
    private List<InstalledApplication> movableApps;
    private List<InstalledApplication> onSdCardApps;
    private List<InstalledApplication> installedApplications;
    /**
     * Running sums of PackageStats.codeSize in bytes for the two groups; they start at 0 and are
     * never reset by execute.
     */
    private double movableAppMem;
    private double onSDCardAppMem;

    /**
     * movableAppData and installedApplications are made once per instance, while execute remakes
     * the two result lists.
     */
    public GetMovableApps() {
        movableAppData = new MovableAppData();
        installedApplications = new ArrayList<>();
    }

    /**
     * The callback must be a CustomEventCallBack or the cast throws. An AsyncTask can be executed
     * only once, so each scan needs a new GetMovableApps.
     */
    @Override
    public void execute(Event evt, EventCallBack callBack) {
        mContext = evt.getContext();
        this.callBack = (CustomEventCallBack) callBack;

        movableApps = new ArrayList<InstalledApplication>();
        onSdCardApps = new ArrayList<InstalledApplication>();

        execute("");
    }

    /**
     * Runs once the iterator is exhausted and passes the list objects themselves, with the flag
     * true marking the final result.
     */
    private void getMovableApps() {

        // give data through call back
        movableAppData.setMovableApps(movableApps);
        movableAppData.setOnSdCardApps(onSdCardApps);
        movableAppData.setMovableAppMem(movableAppMem);
        movableAppData.setOnSDCardAppMem(onSDCardAppMem);

        callBack.onEventHappened(movableAppData, true);
    }

    /**
     * Opens the target package's compiled AndroidManifest.xml through a package context and reads
     * installLocation from the root manifest tag. Scanning stops at the first start tag that is
     * not manifest. auto and preferExternal count as movable. internalOnly, any other value, a
     * missing attribute, or a lookup or parse failure all give false.
     */
    private boolean isMovable(String pkgName) {
        try {
            Context remoteContext = mContext.createPackageContext(pkgName, 0);
            AssetManager am = remoteContext.getAssets();
            XmlResourceParser parser = am.openXmlResourceParser("AndroidManifest.xml");
            int eventType = parser.getEventType();
            loop:
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (!parser.getName().matches("manifest"))
                            break loop;
                        // installLocation may be the name or a number. For example "0" parses to
                        // PackageInfo.INSTALL_LOCATION_AUTO, which the switch below treats as
                        // movable.
                        for (int j = 0; j != parser.getAttributeCount(); j++) {
                            if (parser.getAttributeName(j).matches("installLocation")) {
                                int apkLoc;
                                if (parser.getAttributeValue(j).equalsIgnoreCase("internalOnly"))
                                    apkLoc = PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY;
                                else if (parser.getAttributeValue(j).equalsIgnoreCase("preferExternal"))
                                    apkLoc = PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL;
                                else if (parser.getAttributeValue(j).equalsIgnoreCase("auto"))
                                    apkLoc = PackageInfo.INSTALL_LOCATION_AUTO;
                                else
                                    apkLoc = Integer.parseInt(parser.getAttributeValue(j));
                                parser.close();
                                switch (apkLoc) {

                                    case PackageInfo.INSTALL_LOCATION_AUTO:
                                    case PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL:
                                        return true;


                                    case PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY:
                                        return false;

                                    default:
                                        return false;
                                }
                            }
                        }
                }
                // nextToken also steps over text and other non-tag tokens until the next start tag
                // or the end of the document.
                eventType = parser.nextToken();
            }

            parser.close();
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True only when the FLAG_EXTERNAL_STORAGE bit is set in the app's flags.
     */
    private boolean isInstalledOnSDCard(ApplicationInfo appInfo) {
        return (appInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == ApplicationInfo.FLAG_EXTERNAL_STORAGE;
    }

    private void getInstalledApps() {
        pm = mContext.getPackageManager();
        // Flag 0 asks for the plain list; its iterator then drives the chain.
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        appIterator = packages.iterator();
        processInstalledApp();
    }

    /**
     * Handles one app per call. Skipped apps recurse straight away, and kept apps continue from
     * getAppSize. Only the empty-iterator branch ends the scan.
     */
    @SuppressLint("NewApi")
    private void processInstalledApp() {
        if (appIterator.hasNext()) {
            final ApplicationInfo appInfo = appIterator.next();

            // Stays true only when neither FLAG_SYSTEM nor FLAG_UPDATED_SYSTEM_APP is set; the
            // install source itself is not checked.
            boolean isAppInstalledFromPlayStore = true;

            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                isAppInstalledFromPlayStore = false;

            if (((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0))
                isAppInstalledFromPlayStore = false;

            // This app is also left out by comparing package names.
            if (isAppInstalledFromPlayStore && !appInfo.packageName.equalsIgnoreCase(mContext.getPackageName())) {
                final InstalledApplication item = new InstalledApplication();
                item.setSelected(false);
                item.setProcessName(appInfo.processName);
                item.setAppName(pm.getApplicationLabel(appInfo).toString());
                item.setAppInfo(appInfo);

                // lastUpdateTime exists from API 9, so older devices leave lastModified unset.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    try {
                        final PackageInfo pkgInfo = pm.getPackageInfo(appInfo.packageName, 0);
                        Date date = new Date(pkgInfo.lastUpdateTime);
                        item.setLastModified(String.valueOf(date));
                    } catch (final PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                item.setAppIcon(pm.getApplicationIcon(appInfo));
                item.setPackageName(appInfo.packageName);
                // The chain continues inside the stats callback, or at once if the reflective
                // call throws.
                getAppSize(item, pm);
            } else {
                processInstalledApp();
            }
        } else {
            getMovableApps();
        }
    }

    /**
     * Calls the hidden getPackageSizeInfo through reflection. The observer uses only codeSize,
     * records the app, and adds it to a group only if its manifest makes it movable. The group is
     * on-SD when the external flag is set, otherwise movable. For example, two movable internal
     * apps of 3000000 and 1000000 bytes leave movableAppMem at 4000000. Every app with stats is
     * published, movable or not.
     */
    private void getAppSize(final InstalledApplication application, final PackageManager pm) {
        try {
            Method getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            getPackageSizeInfo.invoke(pm, application.getPackageName(), new IPackageStatsObserver.Stub() {

                @SuppressLint("NewApi")
                @Override
                public void onGetStatsCompleted(final PackageStats packageStats, final boolean succeeded) throws RemoteException {

                    packageStats.describeContents();
                    double codeSize = packageStats.codeSize;

                    application.setMemUsage(codeSize);
                    installedApplications.add(application);

                    if (isMovable(application.getPackageName())) {
                        if (isInstalledOnSDCard(application.getAppInfo())) {
                            onSDCardAppMem = onSDCardAppMem + application.getMemUsage();
                            onSdCardApps.add(application);
                        } else {
                            movableAppMem = movableAppMem + application.getMemUsage();
                            movableApps.add(application);
                        }
                    }

                    // publishProgress hands the item to onProgressUpdate, and the following call
                    // moves the chain on to the next app.
                    publishProgress(application);
                    processInstalledApp();
                }
            });
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            processInstalledApp();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            processInstalledApp();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            processInstalledApp();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            processInstalledApp();
        }
    }

    /**
     * Only starts the chain; the String result is always null.
     */
    @Override
    protected String doInBackground(String... params) {
        getInstalledApps();
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
    }

    /**
     * Forwards the single published app to the callback.
     */
    @Override
    protected void onProgressUpdate(InstalledApplication... values) {
        super.onProgressUpdate(values);
        callBack.onEventHappened(values[0]);
    }
}

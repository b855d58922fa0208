/*
 * String keys naming ad placements, mostly as top/bottom pairs for each feature screen, so callers
 * refer to placements through constants rather than repeating literals.
 */
package com.symetor.mobiclean.pubnative;

public class PlacementsIds {
    /**
     * The home screen has a single placement rather than a top/bottom pair.
     */
    public static final String HOME = "home";

    public static final String JUNK_FILES_TOP = "junk_files_top";
    public static final String JUNK_FILES_BOTTOM = "junk_files_bottom";

    public static final String APP_MANAGER_MOVE_TOP = "app_manager_move_top";
    public static final String APP_MANAGER_MOVE_BOTTOM = "app_manager_move_bottom";

    public static final String APP_MANAGER_UNINSTALL_TOP = "app_manager_uninstall_top";
    public static final String APP_MANAGER_UNINSTALL_BOTTOM = "app_manager_uninstall_bottom";

    public static final String APP_MANAGER_BACKUP_TOP = "app_manager_backup_top";
    public static final String APP_MANAGER_BACKUP_BOTTOM = "app_manager_backup_bottom";

    /**
     * The security keys are split into scanned and scanning rather than top and bottom.
     */
    public static final String SECURITY_SCANNED = "security_scanned";
    public static final String SECURITY_SCANNING = "security_scanning";

    public static final String MEMORY_BOOST_TOP = "memory_boost_top";
    public static final String MEMORY_BOOST_BOTTOM = "memory_boost_bottom";

    public static final String MEMORY_BOOST_IGNORELIST_TOP = "memory_boost_ignorelist_top";
    public static final String MEMORY_BOOST_IGNORELIST_BOTTOM = "memory_boost_ignorelist_bottom";

    public static final String PRIVACY_TOP = "privacy_top";
    public static final String PRIVACY_BOTTOM = "privacy_bottom";

    public static final String UNINSTALL_TOP = "uninstall_top";
    public static final String UNINSTALL_BOTTOM = "uninstall_bottom";

}

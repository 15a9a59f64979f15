/*
 * Lists installed applications that have a launcher entry, building one application data model for
 * each. Every package the package manager reports is checked for a launch intent, then its APK at
 * publicSourceDir is measured; the label, formatted size, APK path, package name and icon resource
 * go to ContentUtils.getApplicationDataModel.
 */
package com.weltatec.freeshare.media.contentprovider;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.weltatec.freeshare.media.datamodel.ContentDataModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ApplicationProvider {

    public static ArrayList<ContentDataModel> getApplications(Context context) {
        ArrayList<ContentDataModel> applications = new ArrayList<>();

        PackageManager packageManager = context.getPackageManager();
        List<ApplicationInfo> packages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);

        for (ApplicationInfo packageInfo : packages) {
            Intent launchIntent = packageManager.getLaunchIntentForPackage(packageInfo.packageName);

            // A null launch intent means the package has no launchable activity, so it is left
            // out.
            if (launchIntent != null) {
                File apkFile = new File(packageInfo.publicSourceDir);
                long apkSize = apkFile.length();
                // File.length gives 0 when the file is missing or unreadable, so such APKs are
                // left out along with empty ones.
                if (apkSize > 0) {
                    applications.add(ContentUtils.getApplicationDataModel(
                            packageInfo.loadLabel(packageManager).toString(),
                            ContentUtils.getFormattedSize(apkSize),
                            apkSize, packageInfo.publicSourceDir,
                            packageInfo.packageName,
                            packageInfo.icon)
                    );
                }

            }
        }

        return applications;
    }
}

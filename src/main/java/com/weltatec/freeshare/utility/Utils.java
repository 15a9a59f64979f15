/*
 * Grab bag of helpers. Instance methods, reached through a lazily created singleton, open the
 * store listing, show the about dialog, test connectivity, pick a display name for the device and
 * capitalize text. Static methods build storage paths, file names and extensions and map content
 * types to folders. prepareStoragePath creates its target folder as a side effect, and three of
 * the instance methods catch exceptions and print them instead of throwing.
 */
package com.weltatec.freeshare.utility;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.weltatec.freeshare.R;
import com.weltatec.freeshare.data.constant.AppConstants;
import com.weltatec.freeshare.data.constant.MimeMap;

import java.io.File;
import java.util.regex.Pattern;

public class Utils {
    private static Utils utils = null;

    public static Utils getInstance() {
        if (utils == null) {
            utils = new Utils();
        }
        return utils;
    }


    /**
     * Fire an intent to launch google play store to rate this app.
     */
    public void rateThisApp(Context context) {
        try {
            // Tries the store app's market: URI first; if no activity handles it,
            // ActivityNotFoundException falls through to the web listing, and if that also fails
            // the outer catch shows a toast.
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
                context.startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                context.startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id="
                                + context.getPackageName())));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "App not found.", Toast.LENGTH_LONG).show();
        }

    }


    /* this method loads about us from view and create a dialog on top */
    public void aboutUs(final Activity activity) {
        try {
            View mView = LayoutInflater.from(activity).inflate(R.layout.about_us, null);
            final AlertDialog.Builder alert = new AlertDialog.Builder(activity, R.style.DialogTheme);
            alert.setView(mView);
            // The dialog is created before wiring the button so the click listener can capture and
            // dismiss it.
            final AlertDialog alertDialog = alert.create();
            Button closeButton = mView.findViewById(R.id.button1);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks if Application Has Accessed Internet
     */
    public boolean isDeviceConnectedToInternet(Context context) {
        boolean statusCode = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo is null with no active network; a network still connecting
            // already counts as connected, and any exception leaves the result false.
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                statusCode = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return statusCode;
    }


    /**
     * get device name(up to extent of its internal availability).
     */
    public String getDeviceName(Context context) {
        // Uses the part before the @ of accounts whose names match the email pattern; the loop
        // does not stop at a match, so the last match wins, and Build.MODEL is used when none
        // match.
        String name = null;
        // Possible candidates for the device name
        final Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        AccountManager accountManager = AccountManager.get(context);
        Account[] accounts = accountManager.getAccounts();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                String[] sAccountName = account.name.split("@");
                if (sAccountName.length > 0 && sAccountName[0] != null) {
                    name = sAccountName[0];
                }
            }

        }
        // device model name as last resort
        if (name == null) {
            name = Build.MODEL;
        }
        return name;
    }


    /**
     * method to format [yahoo => Yahoo]
     */
    @SuppressWarnings("unused")
    public String capsString(String input) {
        // Null and empty input come back unchanged; only the first character is uppercased, using
        // the default locale.
        return input != null && !input.isEmpty() ? String.valueOf(input.charAt(0)).toUpperCase() + input.substring(1, input.length()) : input;
    }


    /**
     * Returns null if either argument is null; otherwise builds external
     * storage/directoryFlag/fileName and creates that folder with its parents when missing,
     * ignoring whether mkdirs succeeds. Example: flag Pics and name a.jpg give external
     * storage/Pics/a.jpg.
     */
    public static String prepareStoragePath(String directoryFlag, String fileName) {
        String dstPath = null;
        if ((directoryFlag != null) && (fileName != null)) {
            String directoryPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + directoryFlag; //directoryFlag => AppConstants root folder
            File file = new File(directoryPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            dstPath = directoryPath + File.separator + fileName;
        }
        return dstPath;
    }


    /**
     * Returns the extension with its dot, taken from the last dot: archive.tar.gz gives .gz,
     * notes. gives ., and a name without a dot gives null.
     */
    public static String getFileExtension(String fileName) {
        if (fileName.contains(".")) {
            return fileName.substring(fileName.lastIndexOf("."));
        }
        return null;
    }


    /**
     * Picks the AppConstants folder name for a MimeMap content constant; FILE_MIME_HEADER maps to
     * SYSTEM_DIRECTORY.
     */
    public static String getClassifiedDirectory(int dataModeConstant) {
        String directoryType;
        // Every value not listed here maps to FILES_DIRECTORY, the same as documents and archives.
        if (dataModeConstant == MimeMap.FILE_MIME_HEADER) {
            directoryType = AppConstants.SYSTEM_DIRECTORY;
        } else if (dataModeConstant == MimeMap.CONTENT_MIME_MEDIA_IMAGE) {
            directoryType = AppConstants.IMAGE_DIRECTORY;
        } else if (dataModeConstant == MimeMap.CONTENT_MIME_MEDIA_VIDEO) {
            directoryType = AppConstants.VIDEO_DIRECTORY;
        } else if (dataModeConstant == MimeMap.CONTENT_MIME_MEDIA_AUDIO) {
            directoryType = AppConstants.MUSIC_DIRECTORY;
        } else if (dataModeConstant == MimeMap.CONTENT_MIME_APP) {
            directoryType = AppConstants.APP_DIRECTORY;

        } else if (dataModeConstant == MimeMap.CONTENT_MIME_DOC || dataModeConstant == MimeMap.CONTENT_MIME_ARCHIVE) {
            directoryType = AppConstants.FILES_DIRECTORY;
        } else {
            directoryType = AppConstants.FILES_DIRECTORY;
        }
        return directoryType;

    }

    /**
     * build file name with extension
     */
    public static String buildFileName(String fileName, String fileType) {
        // Appends fileType only when the name has no dot at all, so fileType should carry its own
        // dot: song with .mp3 gives song.mp3, while v1.2 is returned unchanged.
        if (!fileName.contains(".")) {
            fileName = fileName + fileType;
        }
        return fileName;
    }

    /**
     * This method helps to highlight text by making it bold. (before, after)
     */
    public static String highlightText(String text) {
        // The text is not escaped, so any markup in it passes through as is.
        return "<b>" + text + "</b>";
    }

    public static Intent prepareFileExplorer(Activity context) {
        // Points at the Free Share folder under external storage; returns null when no installed
        // app resolves a view intent of type resource/folder, so callers must check for null.
        Uri selectedUri = Uri.parse(Environment.getExternalStorageDirectory() + "/Free Share/");
        Intent fileExploreIntent = new Intent(Intent.ACTION_VIEW);
        fileExploreIntent.setDataAndType(selectedUri, "resource/folder");
        if (fileExploreIntent.resolveActivityInfo(context.getPackageManager(), 0) != null) {
            return fileExploreIntent;
        } else {
            return null;
        }
    }

}

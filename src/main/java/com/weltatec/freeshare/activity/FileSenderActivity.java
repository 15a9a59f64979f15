/*
 * Sends the content items from the launching intent to a remote peer and shows progress for each
 * file. The selected list is copied into row models and into a list of name-plus-size keys, and
 * the two lists share indexes, so a key's position finds its row. Sending runs as two
 * FileSenderHelper tasks on the serial executor: a header phase, then a file phase started when
 * the header completes. The helpers call back onStart, onProgress, onCompleted and onError, and
 * each callback that touches views posts that work to the UI thread.
 */
package com.weltatec.freeshare.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltatec.freeshare.R;
import com.weltatec.freeshare.adapter.FileSendReceiveAdapter;
import com.weltatec.freeshare.application.FreeShareApplication;
import com.weltatec.freeshare.data.constant.AppConstants;
import com.weltatec.freeshare.data.constant.MimeMap;
import com.weltatec.freeshare.datamodel.SendReceiveDataModel;
import com.weltatec.freeshare.interfaces.DialogActionListener;
import com.weltatec.freeshare.interfaces.FileProgressListener;
import com.weltatec.freeshare.interfaces.SnackbarAction;
import com.weltatec.freeshare.localnet.common.NetworkTool;
import com.weltatec.freeshare.localnet.socket.filesharing.FileDetails;
import com.weltatec.freeshare.localnet.socket.filesharing.FileSenderHelper;
import com.weltatec.freeshare.localnet.wifi.WifiTools;
import com.weltatec.freeshare.media.contentprovider.ContentUtils;
import com.weltatec.freeshare.media.datamodel.ContentDataModel;
import com.weltatec.freeshare.utility.DialogUtils;
import com.weltatec.freeshare.utility.LeakWatcher;
import com.weltatec.freeshare.widget.MySnackBar;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

/***
 * This Activity is invoked to send data to a remote client
 */

public class FileSenderActivity extends BaseActivity implements FileProgressListener {

    private Activity mActivity;
    private FreeShareApplication mFreeShareApplication;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private FileSendReceiveAdapter mFileSendReceiveAdapter;
    private RecyclerView recycleView;
    private Context mContext;
    /**
     * Row models shown by the adapter; the row at position i belongs to the key at position i in
     * contentIdList.
     */
    private ArrayList<SendReceiveDataModel> arrayList;
    private ArrayList<ContentDataModel> selectedData;
    private FileSenderHelper mFileSenderHelper;
    /**
     * One key per row, built by buildFileKey and kept in the same order as arrayList, used to find
     * a row from the FileDetails a callback reports.
     */
    private ArrayList<String> contentIdList = new ArrayList<>();
    /**
     * Counts files whose start has been reported; comparing it with contentIdList.size() is how
     * the end of sending is detected.
     */
    private int fileSendCount = 0;
    /**
     * Set on the first counter update, while fileSendCount is still zero; showSummary subtracts it
     * from the current time.
     */
    private long startingTime = 0;
    /**
     * Total of contentSizeLong over all selected items, summed once in prepareFileDataList rather
     * than counted while bytes are sent.
     */
    private long transferredSize = 0;
    private TextView networkNameViewer;
    private AVLoadingIndicatorView loadingAnimator;
    private TextView sizeView;
    private RelativeLayout infoLayout;
    private TextView timeView;
    /**
     * Host address looked up once in initFunctionality and reused when the second FileSenderHelper
     * is created.
     */
    private String ipAddress;
    /**
     * Read from the launching intent and false when the extra is missing; onDestroy turns Wi-Fi
     * off only when this is false.
     */
    private boolean wasWifiEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: initVar fills arrayList before the adapter is attached, initView finds the
        // views that initFunctionality uses, and initFunctionality starts the sender whose
        // callbacks touch the toolbar and list set up before it.
        initVar();

        initView();

        initFunctionality();

        initListener();

        initData();

    }

    /**
     * Initializing class variable
     */
    private void initVar() {
        mActivity = this;
        mFreeShareApplication = (FreeShareApplication) getApplication();
        mContext = mFreeShareApplication.getGlobalContext();
        arrayList = new ArrayList<>();
        mFileSendReceiveAdapter = new FileSendReceiveAdapter(arrayList, mActivity);
        // Unchecked cast of the list stored under SELECTED_LIST_KEY; prepareFileDataList iterates
        // it, so a missing extra would throw there.
        selectedData = (ArrayList<ContentDataModel>) getIntent().getSerializableExtra(AppConstants.SELECTED_LIST_KEY);

        wasWifiEnabled = getIntent().getBooleanExtra(AppConstants.WIFI_STATUS_KEY, false);

        // Fills the rows and keys in matching order; every later key lookup depends on that
        // alignment.
        prepareFileDataList(selectedData);

    }

    /**
     * Placing UI component
     */
    private void initView() {
        setContentView(R.layout.activity_file_receiver);
        initiateToolbar();
        showHomeIcon();
        mCollapsingToolbarLayout = getCollapseToolbar();
        recycleView = findViewById(R.id.recyclerView);
        networkNameViewer = findViewById(R.id.networkNameViewer);
        sizeView = findViewById(R.id.sizeView);
        timeView = findViewById(R.id.timeView);
        infoLayout = findViewById(R.id.infoLayout);
        loadingAnimator = findViewById(R.id.loadingAnimator);
        networkNameViewer.setVisibility(View.GONE);
        recycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

    }

    /**
     * Initializing other part
     */
    private void initFunctionality() {
        recycleView.setAdapter(mFileSendReceiveAdapter);

        // Keeps the screen on for as long as this window is visible, including the whole transfer.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // First sending phase. When its type 60 entry completes, onCompleted starts a second
        // FileSenderHelper with FILE_SEND_COMMAND; SERIAL_EXECUTOR runs such tasks one at a time in
        // submission order.
        ipAddress = NetworkTool.getInstance().getHostIpAddress(mContext);
        // Both helpers get the same ipAddress and selectedData; the listener is set before
        // execution so the earliest callbacks already reach this activity.
        mFileSenderHelper = new FileSenderHelper(mContext, ipAddress, selectedData);
        mFileSenderHelper.setOnFileProgressListener(this);
        mFileSenderHelper.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, FileSenderHelper.HEADER_PROCESSING_COMMAND);
    }

    /**
     * Initializing the listeners
     */
    private void initListener() {

    }

    private void initData() {

        // Redraws the rows built in initVar.
        mFileSendReceiveAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Routes the toolbar home arrow through the cancel confirmation instead of closing
                // directly.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops whichever helper is current; once the header phase has finished this is the second
        // helper, because initiateFileSender replaces the field.
        if (mFileSenderHelper != null) {
            mFileSenderHelper.stopSender();
        }

        // Wi-Fi is turned off when the launching intent's Wi-Fi flag was false or missing.
        if (!wasWifiEnabled) {
            WifiTools wifiTools = new WifiTools(mContext);
            wifiTools.disableWifi();
        }

        LeakWatcher.analyzeReferenceLeak(this);
    }

    @Override
    public void onBackPressed() {
        String message = getString(R.string.cancel_send_alert);
        String positiveTitle = getString(R.string.yes);
        String negativeTitle = getString(R.string.no);
        // Back does not finish at once; only the dialog's positive button closes the screen, and
        // onDestroy then stops the sender.
        DialogUtils.showDialogPrompt(mActivity, null, message, positiveTitle, negativeTitle, new DialogActionListener() {
            @Override
            public void onPositiveClick() {

                mActivity.finish();

            }

        });
    }

    @Override
    public void onStart(FileDetails fileDetails) {
        // A header entry reveals the list; any other entry is one file starting, which advances
        // the counter.
        if (fileDetails.getFileMimeType() == MimeMap.FILE_MIME_HEADER) {
            startFileSenderPreview();
        } else {
            previewFileCounter(true);
        }
    }

    @Override
    public void onProgress(FileDetails fileDetails, int percentage) {
        // processFileProgress stores the percentage on the calling thread and posts only the view
        // update.
        processFileProgress(fileDetails, percentage);
    }

    @Override
    public void onError() {
        showErrorDialog();
    }

    @Override
    public void onCompleted(FileDetails fileDetails) {
        // Header completion starts the file phase; a file completion refreshes the title without
        // advancing the count, and it is also the call that can reach the finished state.
        if (fileDetails.getFileMimeType() == MimeMap.FILE_MIME_HEADER) {
            initiateFileSender(fileDetails);
        } else {
            previewFileCounter(false);
        }
    }

    /**
     * Showing the file list once sending starts
     */
    private void startFileSenderPreview() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The list becomes visible only once the header phase has started.
                recycleView.setVisibility(View.VISIBLE);
                mFileSendReceiveAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Showing file counter
     *
     * @param start
     */
    private void previewFileCounter(final boolean start) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Trace with 2 files: file 1 starts, startingTime is set and the count becomes 1
                // (title 1/2); its completion keeps 1/2; file 2 starts and the count becomes 2
                // (2/2); file 2 completes, 2 == 2 holds, and the snackbar, the all-sent title and
                // the summary are shown.
                if (fileSendCount == contentIdList.size()) {
                    showFileExplorerSnackbar();
                    mCollapsingToolbarLayout.setTitle(fileSendCount + " " + getString(R.string.all_sent));
                    showSummary();
                } else {
                    // Only the first call, made before any increment, records the start time.
                    if (fileSendCount == 0)
                        startingTime = System.currentTimeMillis();
                    if (start) {
                        fileSendCount++;
                    }
                    mCollapsingToolbarLayout.setTitle(getString(R.string.sending) + " (" + fileSendCount + "/" + contentIdList.size() + ")");
                }
            }
        });
    }

    /**
     * Trying to get SendReceiveDataModel from object
     *
     * @param fileDetails
     * @return
     */
    private SendReceiveDataModel getSendReceiveDataModel(FileDetails fileDetails) {
        // Keys are name plus size, so a.jpg of 2048 bytes is found as "a.jpg2048"; when two
        // selected files share name and size, indexOf returns the first of their rows for both.
        int index = contentIdList.indexOf(buildFileKey(fileDetails));
        return arrayList.get(index);
    }

    /**
     * Initiating FileSender to send data to tje remote client
     *
     * @param fileDetails
     */

    private void initiateFileSender(final FileDetails fileDetails) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (fileDetails.getFileMimeType() == MimeMap.FILE_MIME_HEADER) {
                    mFileSenderHelper = new FileSenderHelper(mContext, ipAddress, selectedData);
                    mFileSenderHelper.setOnFileProgressListener(FileSenderActivity.this);
                    // Replacing the field lets onDestroy stop this second helper; it is queued on
                    // the same serial executor as the first.
                    mFileSenderHelper.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, FileSenderHelper.FILE_SEND_COMMAND);
                }
            }
        });
    }

    /**
     * Processing FileProgress
     *
     * @param fileDetails
     * @param percentage
     */
    private void processFileProgress(FileDetails fileDetails, final int percentage) {
        if (fileDetails.getFileMimeType() != MimeMap.FILE_MIME_HEADER) {
            // The model keeps the latest percentage even when no progress bar is attached to it.
            final SendReceiveDataModel sendReceiveDataModel = getSendReceiveDataModel(fileDetails);
            sendReceiveDataModel.fileSendReceiveProgress = percentage;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // When the model holds no progress bar, only the stored percentage changes.
                    if (sendReceiveDataModel.progressBar != null) {
                        sendReceiveDataModel.progressBar.setProgress(percentage);
                    }
                }
            });

        }
    }

    /**
     * Building KeyFile
     */
    private String buildFileKey(FileDetails fileDetails) {
        // Must give the same string as the ContentDataModel overload, or a reported file would not
        // match its row.
        return fileDetails.getFileName() + fileDetails.getFileSize();
    }

    /**
     * Building FileKey from ContentDataModel object
     *
     * @param mediaDataModel
     * @return
     */
    private String buildFileKey(ContentDataModel mediaDataModel) {
        return mediaDataModel.contentName + mediaDataModel.contentSizeLong;
    }

    /**
     * Preparing the file list from the selected file list
     *
     * @param selectedData
     */
    private void prepareFileDataList(ArrayList<ContentDataModel> selectedData) {

        for (ContentDataModel contentDataModel : selectedData) {
            SendReceiveDataModel sendReceiveDataModel = new SendReceiveDataModel();

            sendReceiveDataModel.contentName = contentDataModel.contentName;
            sendReceiveDataModel.contentSizeLong = contentDataModel.contentSizeLong;
            sendReceiveDataModel.contentSizeLabel = contentDataModel.contentSizeLabel;
            sendReceiveDataModel.contentMimeType = contentDataModel.contentMimeType;
            sendReceiveDataModel.contentUrl = contentDataModel.contentUrl;
            sendReceiveDataModel.thumbUrl = contentDataModel.thumbUrl;
            sendReceiveDataModel.mediaDuration = contentDataModel.mediaDuration;
            sendReceiveDataModel.musicArtistName = contentDataModel.musicArtistName;
            sendReceiveDataModel.applicationPackageName = contentDataModel.applicationPackageName;
            sendReceiveDataModel.fileTypeIconResourceCode = contentDataModel.fileTypeIconResourceCode;

            arrayList.add(sendReceiveDataModel);
            // Added in the same pass as the row, so both lists keep the same indexes.
            contentIdList.add(buildFileKey(contentDataModel));

            // Sizes of all items are added up front; showSummary reports this total as the
            // transferred size.
            transferredSize += sendReceiveDataModel.contentSizeLong;
        }
    }

    /**
     * Showing error dialog
     */
    private void showErrorDialog() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No dialog is shown once the activity is already finishing.
                if (!mActivity.isFinishing()) {
                    String errorTitle = getString(R.string.error_sending_file);
                    String actionTitle = getString(R.string.close);
                    DialogUtils.showActionDialog(mActivity, null, errorTitle, actionTitle, new DialogActionListener() {

                        @Override
                        public void onPositiveClick() {

                            mActivity.finish();

                        }

                    });
                }
            }
        });
    }

    /**
     * Snackbar offering to send more files
     */
    private void showFileExplorerSnackbar() {
        String message = getString(R.string.all_file_sent);
        String actionString = getString(R.string.send_more);

        MySnackBar mySnackBar = MySnackBar.getInstance();
        // LENGTH_INDEFINITE keeps the message shown until it is dismissed or its action is
        // pressed.
        mySnackBar.create(recycleView, message, Snackbar.LENGTH_INDEFINITE);

        mySnackBar.setActionListener(new SnackbarAction() {
            @Override
            public void onClick() {
                // The send-more action closes this screen.
                mActivity.finish();
            }

        }, actionString);
        mySnackBar.show();
    }

    /**
     * Showing summery of transferred files
     */
    private void showSummary() {

        // Elapsed time runs from the first counter update to now; for example, a start at 2000 ms
        // and an end at 14500 ms give 12500 ms before formatting.
        long timeRequired = System.currentTimeMillis() - startingTime;
        String duration = ContentUtils.getFormattedDuration(timeRequired);

        String size = ContentUtils.getFormattedSize(transferredSize);

        sizeView.setText(size);
        timeView.setText(duration);

        // Swaps the loading animation for the size and time panel.
        loadingAnimator.setVisibility(View.INVISIBLE);
        infoLayout.setVisibility(View.VISIBLE);


    }
}

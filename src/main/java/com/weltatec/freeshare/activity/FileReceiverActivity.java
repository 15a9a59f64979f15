/*
 * Turns the device into a hotspot and receives files over it, showing each file's progress and a
 * final summary. onCreate wires listeners before initFunctionality starts the hotspot task, and
 * the receiver is only started once the hotspot reports completion. The first received item is a
 * header file whose cached list of FileDetails fills two parallel lists: arrayList feeds the
 * adapter and contentIdList holds name+size keys at the same indexes. Later progress callbacks
 * locate their row through that key. onDestroy stops the receiver and runs a new helper that
 * disables the hotspot.
 */
package com.weltatec.freeshare.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltatec.freeshare.R;
import com.weltatec.freeshare.adapter.FileSendReceiveAdapter;
import com.weltatec.freeshare.data.cache.ObjectCacheTools;
import com.weltatec.freeshare.data.constant.AppConstants;
import com.weltatec.freeshare.data.constant.MimeMap;
import com.weltatec.freeshare.datamodel.SendReceiveDataModel;
import com.weltatec.freeshare.image.processor.ImageScalar;
import com.weltatec.freeshare.interfaces.DialogActionListener;
import com.weltatec.freeshare.interfaces.FileProgressListener;
import com.weltatec.freeshare.interfaces.SnackbarAction;
import com.weltatec.freeshare.interfaces.TaskStateListener;
import com.weltatec.freeshare.localnet.common.NetworkTool;
import com.weltatec.freeshare.localnet.hotspot.HotspotHelper;
import com.weltatec.freeshare.localnet.socket.filesharing.FileDetails;
import com.weltatec.freeshare.localnet.socket.filesharing.FileReceiverHelper;
import com.weltatec.freeshare.media.contentprovider.ContentUtils;
import com.weltatec.freeshare.utility.DialogUtils;
import com.weltatec.freeshare.utility.LeakWatcher;
import com.weltatec.freeshare.utility.Utils;
import com.weltatec.freeshare.widget.MySnackBar;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

/**
 * This activity handle the hotspot start and file receiver process
 */
public class FileReceiverActivity extends BaseActivity {
    private FileReceiverHelper mFileReceiverHelper;
    private HotspotHelper mHotspotHelper;
    private Activity mActivity;
    /**
     * Application context, so the helpers built from it (including the one in onDestroy) don't
     * hold this activity.
     */
    private Context mContext;
    private RecyclerView recycleView;
    private TextView networkNameViewer;
    private FileSendReceiveAdapter mFileSendReceiveAdapter;
    /**
     * Rows shown by the adapter; index i here matches key i in contentIdList.
     */
    private ArrayList<SendReceiveDataModel> arrayList;
    /**
     * Keys from buildFileKey, kept index-aligned with arrayList so a key's position gives its row.
     */
    private ArrayList<String> contentIdList = new ArrayList<>();
    /**
     * Number of files whose transfer has started, compared against contentIdList.size() to detect
     * completion.
     */
    private int fileSendCount = 0;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    /**
     * Set when the first file starts; showSummary measures elapsed time from it.
     */
    private long startingTime = 0;

    private TextView sizeView;
    private TextView timeView;
    private RelativeLayout infoLayout;
    /**
     * Sum of sizes announced in the header list, not bytes counted during transfer.
     */
    private long transferredSize = 0;
    private AVLoadingIndicatorView loadingAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: views and the adapter must exist before listeners can touch them, and
        // listeners must be set before the hotspot task is started in initFunctionality.
        initVar();
        initView();
        initListener();
        initFunctionality();
    }

    private void initVar() {
        mActivity = this;
        mContext = getApplicationContext();
        mHotspotHelper = new HotspotHelper(mContext);
        mFileReceiverHelper = new FileReceiverHelper();
    }

    private void initView() {
        setContentView(R.layout.activity_file_receiver);

        //  toolbar initialization
        initiateToolbar();
        showHomeIcon();
        mCollapsingToolbarLayout = getCollapseToolbar();


        recycleView = findViewById(R.id.recyclerView);
        networkNameViewer = findViewById(R.id.networkNameViewer);
        sizeView = findViewById(R.id.sizeView);
        timeView = findViewById(R.id.timeView);
        infoLayout = findViewById(R.id.infoLayout);
        loadingAnimator = findViewById(R.id.loadingAnimator);

        recycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        arrayList = new ArrayList<>();
        // The adapter shares this list instance, so later adds only need notifyDataSetChanged.
        mFileSendReceiveAdapter = new FileSendReceiveAdapter(arrayList, this);
    }

    private void initFunctionality() {
        recycleView.setAdapter(mFileSendReceiveAdapter);
        // Keeps the screen on so the transfer is not interrupted by the display sleeping.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mHotspotHelper.execute();

        // The name may be null, in which case the placeholder text stays as it is.
        String networkName = mHotspotHelper.getHotspotName();
        if (networkName != null)
            networkNameViewer.setText(Html.fromHtml(Utils.highlightText(networkName)));

        // mobile data on  check
        dataCheckerAlert();
    }

    private void initListener() {
        // Callbacks may arrive off the UI thread, so every view change they trigger is posted
        // through runOnUiThread.
        mFileReceiverHelper.setOnFileProgressListener(new FileProgressListener() {
            @Override
            public void onStart(FileDetails fileDetails) {
                // show file preview if it's folder header info (mime type 60)
                if (fileDetails.getFileMimeType() == MimeMap.FILE_MIME_HEADER)
                    startFileSenderPreview();
                else
                    previewFileDetails(true);
            }

            @Override
            public void onProgress(FileDetails fileDetails, int percentage) {
                processFileProgress(fileDetails, percentage);
            }

            @Override
            public void onCompleted(FileDetails fileDetails) {
                // Header completion fills the lists; a completed ordinary file only refreshes the
                // counter.
                processHeaderData(fileDetails);
            }

            @Override
            public void onError() {
                showErrorDialog();
            }
        });

        mHotspotHelper.setListener(new TaskStateListener() {
            @Override
            public void onTaskStart() {
                initUIOnHotspotStart();
            }

            @Override
            public void currentProgress(int percentage) {
            }

            @Override
            public void onTaskCompleted(Object object) {
                initUIOnHotspotCreated();
                // The receiver starts only after the hotspot exists, so senders have a network to
                // connect to.
                mFileReceiverHelper.execute();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isSuccess;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Routes the up arrow through the same confirmation prompt as the back key.
                onBackPressed();
                isSuccess = true;
                break;

            default:
                isSuccess = super.onOptionsItemSelected(item);
                break;
        }
        return isSuccess;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mFileReceiverHelper != null)
            mFileReceiverHelper.stopReceiver();

        // turn the hotspot off
        mHotspotHelper = new HotspotHelper(mContext);
        mHotspotHelper.setAPDisableCommand();
        mHotspotHelper.execute();

        LeakWatcher.analyzeReferenceLeak(this);
    }

    @Override
    public void onBackPressed() {
        DialogUtils.showDialogPrompt(FileReceiverActivity.this, null, getString(R.string.file_rcv_dialog_message),
                getString(R.string.yes), getString(R.string.no), new DialogActionListener() {
                    @Override
                    public void onPositiveClick() {
                        // Only the positive choice calls the real back handling, which closes the
                        // activity; declining keeps receiving.
                        FileReceiverActivity.super.onBackPressed();
                    }
                });
    }

    /**
     * responsible for maintaining the send/receive adapter arrayList data index mapping with the filename and it's index
     *
     * @param fd
     */
    private void processHeaderData(FileDetails fd) {
        if (fd.getFileMimeType() == MimeMap.FILE_MIME_HEADER) {
            // The header's URL points to a cached list describing every file the sender will
            // transmit.
            ArrayList<FileDetails> receivedList = (ArrayList<FileDetails>) ObjectCacheTools.getInstance().readObject(fd.getFileUrl(), ArrayList.class, FileDetails.class);

            // store each thumb as an image file
            for (FileDetails fileDetails : receivedList) {
                // Each thumbnail is written as a PNG under the system directory so the adapter can
                // load it by path.
                String thumbFileUrl = Utils.prepareStoragePath(AppConstants.SYSTEM_DIRECTORY, Utils.buildFileName(fileDetails.getFileName(), ".png"));
                ImageScalar.storeEncodedImage(fileDetails.getThumbData(), thumbFileUrl);

                SendReceiveDataModel sendReceiveDataModel = new SendReceiveDataModel();
                sendReceiveDataModel.thumbUrl = thumbFileUrl;
                sendReceiveDataModel.contentName = fileDetails.getFileName();
                sendReceiveDataModel.contentSizeLabel = fileDetails.getFileSizeLabel();
                sendReceiveDataModel.contentSizeLong = fileDetails.getFileSize();
                sendReceiveDataModel.contentMimeType = fileDetails.getFileMimeType();
                sendReceiveDataModel.contentUrl = fileDetails.getFileUrl();

                // add data for index management
                contentIdList.add(buildFileKey(fileDetails));
                arrayList.add(sendReceiveDataModel);

                transferredSize += sendReceiveDataModel.contentSizeLong;
            }

            // The adapter is refreshed on the UI thread after all rows are added, not per row.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mFileSendReceiveAdapter.notifyDataSetChanged();
                }
            });

        } else {
            previewFileDetails(false);
        }
    }

    /**
     * show the corresponding file progress to the recyclerview view , uniquely identified by the key
     *
     * @param fd
     * @param percentage
     */
    private void processFileProgress(final FileDetails fd, final int percentage) {
        // no need to process for folder header, only single entity
        if (fd.getFileMimeType() != MimeMap.FILE_MIME_HEADER) {
            // Requires that the header already registered this file's key, since the row is found
            // by index.
            final SendReceiveDataModel sendReceiveDataModel = getSendReceiveDataModel(fd);
            sendReceiveDataModel.fileSendReceiveProgress = percentage;

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The bar is absent until the adapter has bound the row, so the percentage is
                    // also stored in the model for later binding.
                    if (sendReceiveDataModel.progressBar != null)
                        sendReceiveDataModel.progressBar.setProgress(percentage);
                }
            });
        }
    }

    /**
     * retrieve the #{@link SendReceiveDataModel} form the arrayList with the help of #{@link FileDetails} object , to get the index of the arrayList
     *
     * @param fd
     */
    private SendReceiveDataModel getSendReceiveDataModel(FileDetails fd) {
        // indexOf returns the first match, so two files with the same name and size share one row.
        int index = contentIdList.indexOf(buildFileKey(fd));
        return arrayList.get(index);
    }

    /**
     * prepare the key for the  file
     *
     * @param fd
     * @return key of name+size
     */
    private String buildFileKey(FileDetails fd) {
        // Concatenates name and size with no separator, e.g. "a.jpg" and 1024 give "a.jpg1024".
        return fd.getFileName() + fd.getFileSize();
    }

    /**
     * initialize the user interface for the hotspot view
     */
    private void initUIOnHotspotStart() {
        mCollapsingToolbarLayout.setTitle(getString(R.string.initializing));
    }

    /**
     * create the user interface after hotspot has been created
     */
    private void initUIOnHotspotCreated() {
        mCollapsingToolbarLayout.setTitle(getString(R.string.waiting_for_sender));
    }

    /**
     * show preview ui for the starting of sending file
     */
    private void startFileSenderPreview() {
        // Swaps the network name display for the file list once the sender's header arrives.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recycleView.setVisibility(View.VISIBLE);
                networkNameViewer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * update the receive counter in the title, or show the summary once all files are received
     */
    private void previewFileDetails(final boolean isFileInfo) {
        // Trace with three listed files: each start passes true and raises the count to 1, 2, 3,
        // showing "(n/3)"; a completion passes false and only redraws the title, until the
        // completion after the third start finds 3 == 3 and shows the summary.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (fileSendCount == contentIdList.size()) {
                    mCollapsingToolbarLayout.setTitle(fileSendCount + " " + getString(R.string.all_received));
                    showFileExplorerSnackbar();
                    showSummary();

                } else {
                    // The clock starts on the first file start, when the count is still zero.
                    if (fileSendCount == 0) startingTime = System.currentTimeMillis();
                    if (isFileInfo) fileSendCount++;
                    mCollapsingToolbarLayout.setTitle(getString(R.string.receiving) + " (" + fileSendCount + "/" + contentIdList.size() + ")");
                }
            }
        });
    }

    /**
     * show an error dialog that closes the receiver activity
     */
    private void showErrorDialog() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips the dialog when the activity is already closing, since it could not be
                // shown.
                if (!mActivity.isFinishing()) {
                    DialogUtils.showActionDialog(mActivity, null, getString(R.string.error_receiving_file),
                            getString(R.string.close),
                            new DialogActionListener() {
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
     * file received completed and show preview explorer option to view received files
     */
    private void showFileExplorerSnackbar() {
        // A null intent means no file explorer is available, so the snackbar only offers to close.
        final Intent intent = Utils.prepareFileExplorer(mActivity);
        String message;
        String action;

        if (intent == null) {
            message = getString(R.string.file_mgr_warning);
            action = getString(R.string.close);
        } else {
            message = getString(R.string.explore_received_files);
            action = getString(R.string.explore);
        }

        MySnackBar mySnackBar = MySnackBar.getInstance();
        mySnackBar.create(recycleView, message, Snackbar.LENGTH_INDEFINITE);
        mySnackBar.setActionListener(new SnackbarAction() {
            @Override
            public void onClick() {
                // Starting the explorer may throw; the exception is printed and the activity still
                // finishes.
                try {
                    if (intent != null) mActivity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // exit again
                mActivity.finish();
            }
        }, action);

        mySnackBar.show();
    }

    /**
     * show summary of the data  transferred data and elapsed time
     */
    private void showSummary() {
        // Elapsed milliseconds from the first file start to this moment, formatted together with
        // the announced total size.
        long completingTime = System.currentTimeMillis() - startingTime;
        String readableTime = ContentUtils.getFormattedDuration(completingTime);
        String readableSize = ContentUtils.getFormattedSize(transferredSize);
        sizeView.setText(readableSize);
        timeView.setText(readableTime);

        // Hides the waiting animation and reveals the size and time panel.
        loadingAnimator.setVisibility(View.INVISIBLE);
        infoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * check mobile data  is on or not
     */
    private void dataCheckerAlert() {
        // When mobile data is on, a short warning snackbar is shown; nothing else is changed.
        final boolean isMobileDataOn = NetworkTool.getInstance().isMobileDataOn(mContext);

        if (isMobileDataOn) {
            MySnackBar mySnackBar = MySnackBar.getInstance();
            mySnackBar.create(recycleView, getString(R.string.mobile_data_warning), Snackbar.LENGTH_LONG);

            mySnackBar.show();
        }
    }
}

/*
 * Android service that brings local data up to date from a remote source and broadcasts the
 * outcome. Each start request is queued as a message for a handler on its own background thread.
 * For each message the handler asks the DeltaObjectsManager whether an update is needed and
 * applies it if so. It then records the result in mUpdateStatus, broadcasts that status and stops
 * for that start id. onCreate must build the managers and the thread before onStartCommand posts
 * to the handler.
 */
package pl.dallefen.mojewypieki.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteBaseService;

import java.io.IOException;
import java.sql.SQLException;

import pl.dallefen.mojewypieki.database.DatabaseHelper;
import pl.dallefen.mojewypieki.delta.DeltaObjectsManager;
import pl.dallefen.mojewypieki.delta.RemoteServerDeltaObjectsProvider;
import pl.dallefen.mojewypieki.exception.JSONWrapperException;
import pl.dallefen.mojewypieki.exception.NetworkException;
import pl.dallefen.mojewypieki.versionManager.DatabaseVersionManager;
import pl.dallefen.mojewypieki.versionManager.VersionManager;
import pl.dallefen.util.OperationStatus;

/**
 * Service is responsible for update local data with remote source data.
 */
public class UpdateDataService extends OrmLiteBaseService<DatabaseHelper> {
    private static final String TAG = UpdateDataService.class.getCanonicalName();

    /**
     * Action of the broadcast sent when a run ends; receivers read the status from the RESULT
     * extra.
     */
    public static final String NOTIFICATION = "main.java.pl.icode.mojewypieki.service.updateDataServiceReceiver";

    public static final String PROGRESS_NOTIFICATION = "main.java.pl.icode.mojewypieki.service.updateDataServiceProgressReceiver";

    public static final String RESULT = "result";
    public static final String PROGRESS = "progress";

    /**
     * Written and read only on the handler thread, first by the update methods and then by
     * notifyDownloadIsFinished within the same message.
     */
    private OperationStatus mUpdateStatus;

    private DeltaObjectsManager mDeltaObjectsManager;

    private VersionManager mVersionManager;

    private DatabaseHelper mDatabaseHelper;

    private Looper mLooper;
    private UpdateDataServiceHandler mServiceHandler;

    private final class UpdateDataServiceHandler extends Handler {
        public UpdateDataServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs on the background handler thread
            updateIfRequired();
            notifyDownloadIsFinished();
            // Stops the service only if msg.arg1 is the latest start id, so starts queued after
            // this one keep it running.
            stopSelf(msg.arg1);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The single helper from OrmLiteBaseService is shared by the version manager and the delta
        // manager.
        mDatabaseHelper = getHelper();
        mVersionManager = new DatabaseVersionManager(mDatabaseHelper, this);
        RemoteServerDeltaObjectsProvider deltaObjectsProvider = new RemoteServerDeltaObjectsProvider();
        mDeltaObjectsManager = new DeltaObjectsManager(this, deltaObjectsProvider, mDatabaseHelper);

        // Network and database work run on this background-priority thread instead of the main
        // thread.
        HandlerThread thread = new HandlerThread("UpdateDataService", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        mLooper = thread.getLooper();
        mServiceHandler = new UpdateDataServiceHandler(mLooper);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The start id travels in arg1 so that handleMessage can pass it to stopSelf.
        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;
        mServiceHandler.sendMessage(msg);

        // Asks the system to recreate the service if it is killed; the intent, which may then be
        // null, is not read here.
        return Service.START_STICKY;
    }

    /**
     * Any exception, including one from isUpdateRequired, ends as FAILURE, so mUpdateStatus is set
     * before the broadcast reads it.
     */
    private void updateIfRequired() {
        try {
            if (mDeltaObjectsManager.isUpdateRequired()) {
                // Sets mUpdateStatus according to the download result
                downloadAndUpdateObjectsResult();
            } else {
                mUpdateStatus = OperationStatus.NOT_REQUIRED;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
            mUpdateStatus = OperationStatus.FAILURE;
        }
    }

    /**
     * Gives SUCCESS only when downloadAndUpdateObjects returns true; a false result or any
     * exception gives FAILURE.
     */
    private void downloadAndUpdateObjectsResult() {
        try {
            if (mDeltaObjectsManager.downloadAndUpdateObjects()) {
                mUpdateStatus = OperationStatus.SUCCESS;
            } else {
                mUpdateStatus = OperationStatus.FAILURE;
            }
        } catch (JSONWrapperException e) {
            Log.e(TAG, e.getMessage());
            mUpdateStatus = OperationStatus.FAILURE;
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            mUpdateStatus = OperationStatus.FAILURE;
        } catch (NetworkException e) {
            Log.e(TAG, e.getMessage());
            mUpdateStatus = OperationStatus.FAILURE;
        } catch (SQLException e) {
            Log.e(TAG, e.getMessage());
            mUpdateStatus = OperationStatus.FAILURE;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            mUpdateStatus = OperationStatus.FAILURE;
        }
    }

    @Override
    public void onDestroy() {
        // Quitting the looper ends the background thread, and messages still in its queue are
        // dropped.
        mLooper.quit();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void notifyDownloadIsFinished() {
        Intent intent = new Intent(NOTIFICATION);
        intent.putExtra(RESULT, mUpdateStatus.getStatus());
        sendBroadcast(intent);
    }


}

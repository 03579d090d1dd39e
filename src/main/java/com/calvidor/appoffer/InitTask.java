/*
 * Runs the offer wall's startup handshake off the UI thread and applies the reply on it.
 * doInBackground posts a device JSON built from the context and appId to the device endpoint
 * through offerWall.fetchConfig. onPostExecute reads the returned map: key 0 holds an AdInfo that
 * may schedule a notification, and key 1 holds an IoUtils whose version may raise an update
 * dialog. The task writes the shared offerWall.requesting and offerWall.initialized flags, and
 * when openAfterInit is set it starts AdActivity, but only after a non-empty reply.
 */
package com.calvidor.appoffer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.util.Map;

/**
 * This Class is a Async Task implementation
 * It implements the initialization in background
 * get Ad Info key pair and update version model has been implemented
 *
 */
final class InitTask extends AsyncTask {
    
	/** The context. */
    private final Context context;
    private final String appId;
    /**
     * When true, AdActivity is launched right after a successful init; a null or empty reply skips
     * the launch.
     */
    private final boolean openAfterInit;
    /**
     * UpdateDialogClickListener and UpdateRunnable reach the offer wall's handler and openDownload
     * through this field.
     */
    AdwoAppOffer offerWall;
    
    /**
     * Instantiates a new inits the task.
     *
     * @param offerWall the offer wall
     * @param context the context
     * @param appId the app id
     * @param openAfterInit the open after init
     */
    InitTask(final AdwoAppOffer offerWall, final Context context, final String appId, final boolean openAfterInit) {
    	this.offerWall=offerWall;
        this.context = context;
        this.appId = appId;
        this.openAfterInit = openAfterInit;
    }
    
    /* (non-Javadoc)
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
    
    /* (non-Javadoc)
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(final Object response) {
        super.onPostExecute(response);
        // 初始化完毕,关闭requesting标志
        offerWall.requesting = false;
        // A null reply is the failure path with a toast below; a non-null but empty map also
        // leaves initialized false, but returns with no toast and no launch.
        if (response != null) {
            if (((Map) response).size() == 0) {
                offerWall.initialized = false;
                return;
            }

            Log.e("Offer SDK 1.1", "init ok");
            // The literal 0 is boxed to an Integer, so only Integer keys in the map match here and
            // at key 1.
            if (((Map) response).containsKey(0)) {
                final AdInfo adInfo = (AdInfo) ((Map) response).get(0);
                // isPop为1时,应用已安装则用pkgName,未安装则用url定时通知;
                // 否则仅在应用已安装时用pkgName定时通知
                if (adInfo.isPop.equals("1")) {
                    if (offerWall.isPackageInstalled(this.context, adInfo.pkgName)) {
                    	offerWall.scheduleNotification(this.context, adInfo.title, adInfo.description, adInfo.iconUrl,
                                adInfo.pkgName);
                    } else {
                    	offerWall.scheduleNotification(this.context, adInfo.title, adInfo.description, adInfo.iconUrl,
                                adInfo.url);
                    }
                } else if (offerWall.isPackageInstalled(this.context, adInfo.pkgName)) {
                	offerWall.scheduleNotification(this.context, adInfo.title, adInfo.description, adInfo.iconUrl,
                            adInfo.pkgName);
                }
            }

            if (((Map) response).containsKey(1)) {
                // 判断是否有version返回
                // 有的话,判断和初始化的时候的version是否一致
                // 不一致,则返回给用户要不要更新
                final IoUtils updateModel = (IoUtils) ((Map) response).get(1);
                if (offerWall.isUpdateAvailable(this.context, updateModel.version)) {
                    // Building an AlertDialog needs an Activity context, so from any other context
                    // the update prompt is skipped.
                    if (this.context instanceof Activity) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
                        // OK posts an UpdateRunnable to offerWall.handler, which opens the
                        // download for the reply's url; cancel does nothing.
                        builder.setTitle("发现新版本!").setMessage("发现新版本!是否更新?\n提示:升级版本,不会影响积分总数!")
                                .setPositiveButton(android.R.string.ok,
                                        new UpdateDialogClickListener(this, this.context, updateModel))
                                .setNegativeButton(android.R.string.cancel,
                                        new CancelClickListener(this)).create().show();
                    }
                }
            }

            // Set without waiting for the update dialog, so the wall counts as initialized while
            // the prompt is still open.
            offerWall.initialized = true;
            if (this.openAfterInit) {
                Intent adIntent = new Intent(InitTask.this.context, AdActivity.class);
                // NEW_TASK is required because the context may not be an Activity.
                adIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                InitTask.this.context.startActivity(adIntent);
            }
        } else {
            // error
            Log.d("Offer SDK 1.1", "init failed");
            offerWall.initialized = false;
            Toast.makeText(this.context, "积分墙初始化不成功!", Toast.LENGTH_SHORT).show();
        }
    }
    
    /* (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected Object doInBackground(final Object... params) {
        // onPostExecute treats a null result from fetchConfig as a failed init.
        String url = "http://api.example:8080/offerwall/rest/device";
        String postData = AdInfo.buildDeviceJson(context, appId);

        return offerWall.fetchConfig(url, postData);
    }

}

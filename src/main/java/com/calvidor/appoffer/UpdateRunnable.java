package com.calvidor.appoffer;

import android.content.Context;

/**
 * The Class UpdateRunnable.
 */
final class UpdateRunnable implements Runnable {
    
    /** The version info. */
    private final IoUtils versionInfo;
    
    /** The context. */
    private final Context context;
    private UpdateDialogClickListener clickListener;
    
    
    /**
     * Instantiates a new update runnable.
     *
     * @param clickListener the click listener
     * @param context the context
     * @param versionInfo the version info
     */
    UpdateRunnable(UpdateDialogClickListener clickListener, final Context context, final IoUtils versionInfo) {
        super();
        this.clickListener=clickListener;
        this.context = context;
        this.versionInfo = versionInfo;
    }

/* (non-Javadoc)
 * @see java.lang.Runnable#run()
 */
    public void run() {
        clickListener.initTask.offerWall.openDownload(this.context, this.versionInfo.url);
    }
    
}

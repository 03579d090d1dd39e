package com.calvidor.appoffer;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Dialog listener that posts the update download when the user confirms.
 */
final class UpdateDialogClickListener implements DialogInterface.OnClickListener {
    
    /** The version info. */
    private final IoUtils versionInfo;
    
    /** The context. */
    private final Context context;
    
    /** The init task. */
    InitTask initTask;
    
    
    /**
     * Instantiates a new update dialog click listener.
     *
     * @param initTask the init task
     * @param context the context
     * @param versionInfo the version info
     */
    UpdateDialogClickListener(InitTask initTask, final Context context, final IoUtils versionInfo) {
        super();
        this.initTask=initTask;
        this.context = context;
        this.versionInfo = versionInfo;
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    public void onClick(final DialogInterface dialog, final int which) {
        this.initTask.offerWall.handler.post(new UpdateRunnable(this,UpdateDialogClickListener.this.context, this.versionInfo));
    }
}

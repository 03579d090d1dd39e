package com.calvidor.appoffer;

import android.content.DialogInterface;

/**
 * Dialog listener for the cancel button; does nothing.
 */
final class CancelClickListener implements DialogInterface.OnClickListener {
    
    /**
     * Instantiates a new cancel click listener.
     *
     * @param initTask the init task
     */
    CancelClickListener(InitTask initTask) {
        super();

    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    public void onClick(final DialogInterface dialog, final int which) {
    }
}

/*
 * Builds one row of the offer list in code: a horizontal LinearLayout holding an icon, a vertical
 * text column (a title with a small detail button beside it, then a description) and a column with
 * the download button plus, when AdwoAppOffer.usePoints is set, a points label. Sizes given in dp
 * are multiplied by activity.density, while margins are raw pixels. OfferListAdapter reuses rows
 * through convertView and calls the setters on every bind, so each row shows its current item;
 * icon is package-visible so the adapter can load images into it.
 */
package com.calvidor.appoffer;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The Class OfferItemView.
 */
final class OfferItemView extends LinearLayout {

    /** The icon. */
    ImageView icon;

    /** The title text view. */
    private TextView titleView;

    /** The description text view. */
    private TextView descriptionView;

    /** The points text view. */
    private TextView pointsView;

    /** The download button. */
    private Button downloadButton;

    /** The open button. */
    private Button openButton;


    /**
     * Instantiates a new offer item view.
     *
     * @param activity the activity
     * @param context the context
     */
    public OfferItemView(AdActivity activity, Context context) {
        super(context);

        LayoutParams layoutParams;

        // The icon is 48 dp square: at density 1.5 the cast gives 72 x 72 px, while the 6 px
        // margins stay unscaled.
        this.icon = new ImageView(context);

        // set icon layout params
        layoutParams = new LayoutParams((int) (48.0 * activity.density),
                (int) (48.0 * activity.density));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.setMargins(6, 6, 6, 6);
        // Placeholder until OfferListAdapter sets a cached or loaded bitmap.
        this.icon.setImageResource(android.R.drawable.star_big_on);
        this.icon.setScaleType(ScaleType.FIT_CENTER);
        this.icon.setLayoutParams(layoutParams);

        // set title and description
        LinearLayout textLayout = new LinearLayout(context);

        layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        // FILL_PARENT with weight 1 lets the text column take the width left over by the icon and
        // the button column.
        layoutParams.weight = 1;
        layoutParams.gravity = Gravity.CENTER;
        textLayout.setLayoutParams(layoutParams);
        textLayout.setOrientation(VERTICAL);

        this.titleView = new TextView(context);

        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.LEFT;
        layoutParams.weight = 1;
        this.titleView.setLayoutParams(layoutParams);
        // A long title is cut to one line with an ellipsis, so the detail button beside it keeps
        // its place.
        this.titleView.setEllipsize(TruncateAt.END);
        this.titleView.setTextColor(Color.BLACK);
        this.titleView.setMaxLines(1);
        this.titleView.setTextSize(20);

        LinearLayout buttonTextLayout = new LinearLayout(context);

        layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        buttonTextLayout.setLayoutParams(layoutParams);
        buttonTextLayout.setOrientation(HORIZONTAL);
        buttonTextLayout.addView(this.titleView);
        
        LinearLayout.LayoutParams btnLayoutParams;
            // The detail button has empty text; its 48 x 27 dp size at density 2.0 becomes 96 x 54
            // px.
            openButton = activity.createButton("","adwo_detail");
            btnLayoutParams = new LinearLayout.LayoutParams((int) (48.0 * activity.density), (int) (27.0 * activity.density));
            btnLayoutParams.gravity = Gravity.RIGHT;
            btnLayoutParams.setMargins(6, 0, 12, 0);
            openButton.setLayoutParams(btnLayoutParams);
            // A focusable button inside a list row takes focus from the row, which stops ListView
            // item clicks; clearing it keeps both working.
            openButton.setFocusable(false);
            buttonTextLayout.addView(openButton);

        textLayout.addView(buttonTextLayout);
        
        this.descriptionView = new TextView(context);

        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        this.descriptionView.setLayoutParams(layoutParams);
        this.descriptionView.setTextSize(16);
        this.descriptionView.setTextColor(Color.BLACK);
        this.descriptionView.setMaxLines(2);
        this.descriptionView.setEllipsize(TruncateAt.END);

        textLayout.addView(this.descriptionView);

        // set points and download button
        LinearLayout buttonLayout = new LinearLayout(context);

        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        buttonLayout.setLayoutParams(layoutParams);
        buttonLayout.setOrientation(VERTICAL);

        // The label is a default; the adapter replaces it on every bind through setButtonText.
        this.downloadButton = activity.createButton("免费下载",
                "adwo_download");

        // 112 x 46 dp, e.g. 224 x 92 px at density 2.0.
        layoutParams = new LayoutParams((int) (112.0 * activity.density),
                (int) (46.0 * activity.density));
        layoutParams.gravity = Gravity.CENTER;

        this.downloadButton.setLayoutParams(layoutParams);
        this.downloadButton.setFocusable(false);
        this.downloadButton.setTextSize(18);

        buttonLayout.addView(this.downloadButton);
        // pointsView stays null when usePoints is false, which is why setPoints checks for null.
        if (AdwoAppOffer.usePoints){
            this.pointsView = new TextView(context);
            
	
	        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
	                LayoutParams.WRAP_CONTENT);
	        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
	        this.pointsView.setLayoutParams(layoutParams);
	        this.pointsView.setTextSize(14);
	        this.pointsView.setTextColor(Color.BLACK);
	        buttonLayout.addView(this.pointsView);
        }
	    // The order of these calls sets the left-to-right order: icon, text, buttons.
	    this.addView(this.icon);
	    this.addView(textLayout);
	    this.addView(buttonLayout);
	       
    }

    /**
     * Sets the title.
     *
     * @param text the new title
     */
    public void setTitle(final String text) {
        this.titleView.setText(text);
    }

    /**
     * Sets the description.
     *
     * @param text the new description
     */
    public void setDescription(final String text) {
        this.descriptionView.setText(text);
    }

    /**
     * Sets the button text.
     *
     * @param text the new button text
     */
    public void setButtonText(final String text) {
        this.downloadButton.setText(text);
    }

    /**
     * Sets the points.
     *
     * @param points the new points
     */
    public void setPoints(final int points) {
        // Zero hides the label with GONE so it takes no space; any other value, negative included,
        // shows it, e.g. 20 becomes "20积分".
        if (points == 0) {
        	if (pointsView!=null) pointsView.setVisibility(View.GONE);
        } else {
        	if (pointsView!=null) {
	            pointsView.setVisibility(View.VISIBLE);
	            this.pointsView.setText(points + "积分");
        	}
        }
    }

    /**
     * Sets the download tag.
     *
     * @param position the new download tag
     */
    public void setDownloadTag(final int position) {
        // The position tag lets the one shared listener find the row's item through
        // listView.getItemAtPosition.
        this.downloadButton.setTag(position);
    }

    /**
     * Sets the open tag.
     *
     * @param position the new open tag
     */
    public void setOpenTag(final int position) {
        this.openButton.setTag(position);
    }

    /**
     * Sets the open click listener.
     *
     * @param clickListener the new open click listener
     */
    public void setOpenClickListener(final OnClickListener clickListener) {
        this.openButton.setOnClickListener(clickListener);
    }

    /**
     * Sets the download click listener.
     *
     * @param clickListener the new download click listener
     */
    public void setDownloadClickListener(final OnClickListener clickListener) {
        this.downloadButton.setOnClickListener(clickListener);
    }
}

/*
 * A RelativeLayout that reads a title, message, background color and text color from its XML
 * attributes, inflates content_ach into itself and applies those values to the child views. The
 * constructor calls initAttributes, which must read the attributes before inflating and calling
 * bindViews, since bindViews pushes the values into the children.
 */
package com.ralbedex.apps.always.on.display.amoled2k17.sinkEdgeLight.sink_achievement;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbedex.apps.always.on.display.amoled2k17.R;

public class SinkSinkAchievementView extends RelativeLayout {


    private TextView titleView;
    private TextView messageView;
    private RelativeLayout achievementLayout;
    private RelativeLayout leftLayout;

    private String title = "";
    private String message = "";
    /**
     * Starts as a resource id, not a color; initAttributes resolves it through getColor as the
     * default, so after construction it holds a color.
     */
    private int backgroundColor = R.color.colorPrimary;
    private int textColor = Color.WHITE;

    public SinkSinkAchievementView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs);
    }

    private void bindViews() {
        try {
            titleView =  findViewById(R.id.tv_titulo);
            messageView=  findViewById(R.id.tv_msg);
            achievementLayout = findViewById(R.id.rl_ach);

            leftLayout = findViewById(R.id.leftRel);
          // The layout starts fully transparent and stays invisible until its alpha is raised.
          achievementLayout.setAlpha(0);

            titleView.setText(title);
            Log.i("checkShow", "show:  bindViews ");
            messageView.setText(message);
            // The cast expects leftRel's background to be a GradientDrawable; any exception in
            // this block is swallowed, leaving the text colors unset.
            GradientDrawable bgShape = (GradientDrawable) leftLayout.getBackground();
            bgShape.setColor(backgroundColor);

            messageView.setTextColor(textColor);
            titleView.setTextColor(textColor);
        } catch (Exception e) {

        }
    }
    /**
     * The R.styleable indices are positions in the styleable array passed to obtainStyledAttributes.
     * getString returns null for an absent attribute, replacing the empty defaults.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray attributeArray = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.SinkSinkAchievementView,
                0, 0);

        try {
            title = attributeArray.getString(R.styleable.SinkSinkAchievementView_ach_title);
            message = attributeArray.getString(R.styleable.SinkSinkAchievementView_ach_message);
            // The resolved primary color serves as the default when the attribute is absent.
            backgroundColor = attributeArray.getInt(R.styleable.SinkSinkAchievementView_ach_backgroundColor, context.getResources().getColor(backgroundColor));
            textColor = attributeArray.getInt(R.styleable.SinkSinkAchievementView_ach_textColor, textColor);
        } finally {
            // Recycling in finally returns the TypedArray even if reading an attribute throws.
            attributeArray.recycle();
        }

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this as root, inflate attaches the children here, so the findViewById calls in
        // bindViews find them.
        layoutInflater.inflate(R.layout.content_ach, this);

        bindViews();
    }

}

/*
 * Wraps every screen's layout in a shared shell that has a back button, an optional action button
 * and a title bar. setContentView inflates the shell, puts the requested layout inside
 * R.id.contentLayout, colours the status bar and copies the activity title into the bar. The other
 * methods adjust those shell views afterwards. BaseActivity.onCreate also calls setContentView,
 * and because that call is virtual it lands here too.
 */
package com.minotor.wenjuanwrap;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActionBarActivity extends BaseActivity {
    private LinearLayout actionBarLayout;
    private ImageButton backButton;
    private ImageButton actionButton;
    private TextView titleTextView;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_action_bar);
        // A layout id of 0 inflates only the shell.
        if (layoutResID != 0) {
            View.inflate(this, layoutResID, (ViewGroup)findViewById(R.id.contentLayout));
        }
        // Icon tone follows the colour's luminance in BaseActivity.setStatusBar.
        setStatusBar(getResources().getColor(R.color.colorLoginBackground));

        actionBarLayout = (LinearLayout)findViewById(R.id.actionBarLayout);
        backButton = (ImageButton) findViewById(R.id.backButton);
        actionButton = (ImageButton) findViewById(R.id.actionButton);
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        setActionBarTitle(getTitle());
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void hideBackButton() {
        if (backButton != null) {
            // INVISIBLE rather than GONE keeps the button's space, so the title does not shift.
            backButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Makes the button visible and replaces any earlier icon and listener, so only the last
     * listener passed is active.
     */
    public void addActionButtonListener(int icon, View.OnClickListener listener) {
        if (actionButton != null) {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setImageResource(icon);
            actionButton.setOnClickListener(listener);
        }
    }

    public void setActionBarTitle(int titleResId) {
        if (titleTextView != null) {
            titleTextView.setText(titleResId);
        }
    }

    public void setActionBarTitle(CharSequence title) {
        if (title != null) {
            titleTextView.setText(title);
        }
    }

    public void setActionBarBackgroundColor(int color) {
        if (actionBarLayout != null) {
            actionBarLayout.setBackgroundColor(color);
        }
    }
}

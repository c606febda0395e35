/*
 * Lays out a dialog-styled screen from vt_dialog_activity and wires both buttons to onButtonClick
 * with the matching DialogActivityButton value. The view fields are set only in onCreate, so the
 * getters and setters below work only after onCreate has run; a subclass sets its texts after
 * calling super.onCreate.
 */
package com.solnonia.vtlib.util;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solnonia.vtlib.R;

/**
 * An activity shown as a dialog: a title, a message and up to two buttons. A button press goes to
 * onButtonClick, which closes the dialog unless overridden.
 */
public class VtDialogActivity extends VtAppCompatActivity {

    /**
     * Tells onButtonClick which of the two buttons was pressed, since both share one handler.
     */
    public enum DialogActivityButton { POSITIVE, NEGATIVE }

    private TextView titleView;
    private TextView messageView;
    private Button positiveButton;
    private Button negativeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vt_dialog_activity);
        titleView = findViewById(R.id.vtDialogTitle);
        messageView = findViewById(R.id.vtDialogMessage);
        positiveButton = findViewById(R.id.vtDialogPositiveBtn);
        negativeButton = findViewById(R.id.vtDialogNegativeBtn);
        positiveButton.setOnClickListener(v -> onButtonClick(v, DialogActivityButton.POSITIVE));
        negativeButton.setOnClickListener(v -> onButtonClick(v, DialogActivityButton.NEGATIVE));
    }

    public CharSequence getDialogTitle() {
        return titleView.getText();
    }

    public void setDialogTitle(CharSequence title) {
        titleView.setText(title);
        // TextUtils.isEmpty treats null and an empty string alike, so either hides the title row
        // with GONE and frees its space; any other text shows it again.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public CharSequence getMessage() {
        return messageView.getText();
    }

    /**
     * Unlike the title, the message view keeps its visibility whatever text it gets, so an empty
     * message leaves an empty row on screen.
     */
    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    /** Sets the button text and its visibility (View.VISIBLE, INVISIBLE or GONE). */
    public void setPositiveButton(CharSequence text, int visibility) {
        positiveButton.setText(text);
        positiveButton.setVisibility(visibility);
    }

    public void setNegativeButton(CharSequence text, int visibility) {
        negativeButton.setText(text);
        negativeButton.setVisibility(visibility);
    }

    /**
     * The base closes the dialog for both buttons; an override that does not call super keeps the
     * dialog open until it calls finish itself.
     */
    public void onButtonClick(View v, DialogActivityButton which) {
        finish();
    }
}

/*
 * Feedback dialog in which the user types a message and a contact. The send button starts
 * disabled, and FeedbackInputWatcher watches the message field. Send joins message, a label and
 * contact into feedbackText, starts FeedbackSendTask on a new thread, reports the submit and
 * dismisses at once. That thread calls sendFeedback, which saves through FeedbackUtils and posts 1
 * or 0 to FeedbackHandler for the toast and result event. Creating the dialog also queues a resend
 * of stored feedback.
 */
package com.obvador.screenrecorder.easy.main.settings;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvador.screenrecorder.easy.DuRecorderApplication;
import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.report.analytics.AnalyticsTracker;

public class FeedbackDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = FeedbackDialog.class.getSimpleName();

    private TextView titleView;

    private EditText inputEditor;

    private EditText contactEditor;

    TextView sendButton;

    private TextView cancelButton;

    Context context;

    private String detailsKey;

    String source;

    String feedbackText;

    private ImageView closeButton;

    /**
     * A Handler made with no Looper binds to the thread that builds the dialog, so results from
     * the worker thread are handled there.
     */
    private Handler handler = new FeedbackHandler(this);

    public FeedbackDialog(Context context) {
        super(context, R.style.DurecTheme_CustomDialog);
        this.context = context;
        setContentView(R.layout.durec_feedback_dialog);
        setCanceledOnTouchOutside(true);
        String email = "";
        // The name of the first account of type com.google pre-fills the contact field; with no
        // such account it stays empty.
        Account accounts[] = AccountManager.get(this.context).getAccountsByType("com.google");
        if (accounts != null && accounts.length > 0) {
            email = accounts[0].name;
        }
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(this.context.getString(R.string.durec_feedback));
        inputEditor = (EditText) findViewById(R.id.input_editor);
        contactEditor = (EditText) findViewById(R.id.et_contact_editor);
        sendButton = (TextView) findViewById(R.id.send_btn);
        sendButton.setOnClickListener(this);
        cancelButton = (TextView) findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(this);
        contactEditor.setText(email);
        inputEditor.addTextChangedListener(new FeedbackInputWatcher(this));
        closeButton = (ImageView) findViewById(R.id.dugame_feedback_close);
        closeButton.setOnClickListener(this);
        sendButton.setEnabled(false);
        FeedbackUtils.submitPendingFeedback(DuRecorderApplication.getAppContext());
    }

    /**
     * Only "home" and "settings" set detailsKey; any other source leaves it as it was, null by
     * default, and that becomes the event category in reportEvent.
     */
    public void setSource(String source) {
        this.source = source;
        if (TextUtils.equals(source, "home")) {
            detailsKey = "home_details";
        } else if (TextUtils.equals(source, "settings")) {
            detailsKey = "settings_details";
        }
    }

    @Override
    public void onClick(View view) {
        if (view == sendButton) {
            String content = inputEditor.getText().toString();
            String contact = contactEditor.getText().toString();
            String distinguish = context.getString(R.string.durec_feedback_contact_distinguish_title);
            // An empty message does nothing, and the dialog stays open.
            if (content.length() > 0) {
                feedbackText = content + " " + distinguish + contact;
                new Thread(new FeedbackSendTask(this)).start();
                reportEvent("feedback_submit", source);
                // The dialog closes before the send finishes; the handler still shows the toast
                // later using the stored context.
                this.dismiss();
            }
        } else if (view == cancelButton) {
            this.dismiss();
        } else if (view == closeButton) {
            this.dismiss();
        }
    }

    final void sendFeedback(String feedback) {
        // The application context is used so saving does not depend on the dismissed dialog's
        // context.
        Context context = DuRecorderApplication.getAppContext();
        try {
            PackageInfo info = getPackageInfo();
            // For example, versionName "2.1" and versionCode 35 give "2.1_35".
            String version = info.versionName + "_" + info.versionCode;
            boolean success = FeedbackUtils.saveFeedback(context, info.packageName, version, feedback);
            handler.sendEmptyMessage(success ? 1 : 0);
        } catch (Exception e) {
            // This also catches the NullPointerException raised above when getPackageInfo returns
            // null, so that case counts as a failure.
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Returns null when the app's own package is not found.
     */
    public PackageInfo getPackageInfo() {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return packageInfo;
    }

    final void reportEvent(String action, String label) {
        AnalyticsTracker.getInstance().reportEvent(detailsKey, action, label);
    }
}

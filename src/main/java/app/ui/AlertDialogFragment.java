/*
 * Confirmation dialog with an optional title, a message and two buttons, built from fields that a
 * constructor fills in before the fragment is shown. onCreateView inflates the layout and copies
 * those fields into the views, using default labels when a button text is empty. The negative
 * button only closes the dialog; the positive button calls the listener, if there is one, and then
 * closes. On a restore, onCreate dismisses the dialog at once.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.branovik.yizhiyin.R;

import java.util.Objects;

/**
 * func: 自定义的弹窗 <br>
 */
public class AlertDialogFragment extends DialogFragment {
    public Context context;
    public TextView titleView;
    public TextView contentView;
    public Button negativeButton;
    public Button positiveButton;

    /**
     * Applied to the message view in onCreateView, so it must be set before the view is created;
     * the default is centred text.
     */
    public int textAlignment = View.TEXT_ALIGNMENT_CENTER;

    public String title;
    public String content;
    public String negativeText;
    public String positiveText;

    public OnPositiveClickListener listener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alert_dialog, container, false);
        titleView = view.findViewById(R.id.tv_dialog_title);
        contentView = view.findViewById(R.id.tv_dialog_content);
        negativeButton = view.findViewById(R.id.bt_negative);
        positiveButton = view.findViewById(R.id.bt_positive);

        // A null or empty title hides the title view completely instead of leaving a blank line.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        // Content is applied as given; a null value shows an empty message.
        contentView.setText(content);
        contentView.setTextAlignment(textAlignment);
        String pText = "确定";
        if (!TextUtils.isEmpty(positiveText)) {
            pText = positiveText;
        }
        positiveButton.setText(pText);
        String nText = "取消";
        if (!TextUtils.isEmpty(negativeText)) {
            nText = negativeText;
        }
        negativeButton.setText(nText);

        negativeButton.setOnClickListener(v -> dismiss());
        // The listener runs before dismiss, and with a null listener the button just closes the
        // dialog.
        positiveButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick();
            }
            dismiss();
        });
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Assumes the dialog is non-null by onStart; otherwise this throws NullPointerException.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        // Clears the default window background so that only the inflated layout is drawn.
        Objects.requireNonNull(window).setBackgroundDrawableResource(android.R.color.transparent);
    }


    /**
     * Used when the system re-creates the dialog; it has no texts or listener then, so it closes.
     */
    public AlertDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Non-null only when the fragment is being restored, so a re-created instance closes
        // before it is ever shown.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    /**
     * Untitled variant: title stays null, so the title view is hidden, and the negative button
     * uses its default label.
     */
    public AlertDialogFragment(String content, String positiveText, OnPositiveClickListener listener) {
        this.content = content;
        this.positiveText = positiveText;
        this.listener = listener;
    }

    /**
     * Titled variant in which the negative button uses its default label.
     */
    public AlertDialogFragment(String title, String content, String positiveText, OnPositiveClickListener listener) {
        this.content = content;
        this.title = title;
        this.positiveText = positiveText;
        this.listener = listener;
    }

    /**
     * Full variant in which both button labels can be set; an empty label still falls back to the
     * default.
     */
    public AlertDialogFragment(String title, String content, String negativeText, String positiveText, OnPositiveClickListener listener) {
        this.title = title;
        this.content = content;
        this.negativeText = negativeText;
        this.positiveText = positiveText;
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // context is set only here, so it stays null until this callback runs.
        context = getActivity();
    }

    /**
     * Called on the main thread from the positive button's click handler, just before the dialog
     * closes.
     */
    public interface OnPositiveClickListener {
        void onClick();
    }
}

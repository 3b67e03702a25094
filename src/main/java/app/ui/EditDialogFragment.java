/*
 * Text-entry dialog with an optional title, preset text and an optional maximum length, which
 * reports the entered text to an OnConfirmListener. onCreateView inflates the layout and applies
 * the title, the content and the length filter. onStart clears the window background and puts the
 * cursor at the end of any text. If autoShowKeyboard is set, onActivityCreated focuses the field
 * and opens the soft keyboard 300 ms later. Confirm passes non-empty text to the listener and
 * closes the dialog; cancel only closes it.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.branovik.yizhiyin.R;

import java.util.Objects;

/**
 * func: 自定义的弹窗 <br>
 */
public class EditDialogFragment extends DialogFragment {
    public Context context;
    public TextView titleView;
    public EditText inputField;
    public Button negativeButton;
    public Button positiveButton;

    public String title;
    public String content;

    /**
     * Zero or less means no limit. The filter is installed only in onCreateView, so set this
     * before the view is created.
     */
    public int maxLength = 0;
    public boolean autoShowKeyboard = true;

    public OnConfirmListener listener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_dialog, container, false);
        titleView = view.findViewById(R.id.tv_dialog_title);
        inputField = view.findViewById(R.id.et_dialog_content);
        negativeButton = view.findViewById(R.id.bt_negative);
        positiveButton = view.findViewById(R.id.bt_positive);
        // Lets the delayed requestFocus in onActivityCreated succeed.
        inputField.setFocusable(true);
        inputField.setFocusableInTouchMode(true);
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            inputField.setText(content);
        }
        if (maxLength > 0) {
            // The filter is installed after setText, so preset content longer than maxLength stays
            // whole; only later typing or pasting is limited.
            InputFilter[] filters = {
                    new InputFilter.LengthFilter(maxLength)
            };
            inputField.setFilters(filters);
        }

        negativeButton.setOnClickListener(v -> dismiss());
        positiveButton.setOnClickListener(v -> {
            String s = inputField.getText().toString();
            // Empty input closes the dialog without calling the listener, but whitespace-only text
            // counts as non-empty and is passed on.
            if (!TextUtils.isEmpty(s)) {
                if (listener != null) {
                    listener.onConfirm(s);
                }
            }
            dismiss();
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        Objects.requireNonNull(window).setBackgroundDrawableResource(android.R.color.transparent);

        // Places the cursor after the preset text; for example, content "abc" puts the selection
        // at 3.
        String s = inputField.getText().toString();
        if (!TextUtils.isEmpty(s)) {
            inputField.setSelection(s.length());
        }
    }

    /**
     * Used when the system re-creates the dialog; it has no title or listener then, so it closes.
     */
    public EditDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Non-null only on a restore, when the constructor's fields are gone, so the dialog closes
        // at once.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    /**
     * A null or empty title hides the title view, and null content leaves the field empty.
     */
    public EditDialogFragment(String title, String content, OnConfirmListener listener) {
        this.title = title;
        this.content = content;
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();

        if (autoShowKeyboard) {
            // The runnable runs on the main thread after this many milliseconds, using the
            // inputField and context fields.
            int delay = 300;
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                inputField.requestFocus();
                InputMethodManager imm = (InputMethodManager) context.getApplicationContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // getSystemService may return null, and in that case the keyboard request is
                // skipped.
                if (imm != null) {
                    imm.showSoftInput(inputField, 0);
                }
            }, delay);
        }

    }

    /**
     * Receives the field's text, which is never empty, just before the dialog closes.
     */
    public interface OnConfirmListener {
        void onConfirm(String result);
    }
}

package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.talvetra.momo.android.R;

/**
 * Modal spinner with a line of text, shown while a task runs. Back cancels it.
 */
public class MProcessDialog extends Dialog {

    private final TextView textView;

    public MProcessDialog(Context context) {
        this(context, null);
    }

    public MProcessDialog(Context context, @StringRes int textRes) {
        this(context, context.getString(textRes));
    }

    public MProcessDialog(Context context, CharSequence text) {
        super(context, R.style.Ui_ProcessDialog);
        setContentView(R.layout.dialog_mprocess);
        setCanceledOnTouchOutside(false);
        textView = findViewById(R.id.mprocess_text);
        setText(text);
    }

    /** Shows or hides the spinner. */
    public void setLoading(boolean loading) {
        findViewById(R.id.mprocess_progress).setVisibility(loading ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    /** Empty text hides the line, leaving the spinner. */
    public void setText(CharSequence text) {
        textView.setText(text);
        textView.setVisibility(text == null || text.length() == 0 ? android.view.View.GONE : android.view.View.VISIBLE);
    }
}

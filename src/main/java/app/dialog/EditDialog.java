/*
 * A reusable text-input dialog: callers set the title, text, message, password and callback fields
 * and then show it. onCreateDialog applies those fields on every call, but the view and
 * AlertDialog are built only once. ShowListener kind 0 rewires OK on show, so its click goes to a
 * DialogClickListener instead of the default dismiss. Back and outside touches cannot cancel it,
 * leaving OK and Cancel as the only exits.
 */
package app.dialog;

import app.dialog2.BaseDialogFragment;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;

import callbacks.ItemFilter;
import elsaren.copyhistory.R;
import elsaren.copyhistory.screen.MainActivity;

/**
 * テキストボックスつきダイアログ
 */
////////////////////////////////////////////////////////////////////////////////////////////////////////////////
public class EditDialog extends BaseDialogFragment
{
    public EditText input;
    public TextView messageView;
    public TextInputLayout layout;
    public AlertDialog dialog;

    /**
     * Set by callers before show; read by the OK handling rather than by this class.
     */
    public ItemFilter callback;
    /**
     * A string resource id, passed to setTitle.
     */
    public int title;
    public CharSequence text;
    public String message;
    /**
     * Chooses between masked password entry with a visibility toggle and plain single-line text.
     */
    public boolean password;

    public EditDialog()
    {
        super(0);
    }

    public EditDialog(final int i)
    {
        super(0);
    }

    @Override
    public final void onActivityCreated(@Nullable final Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Calls the inherited setupSoftInput once the activity exists, then repeats the
        // non-cancelable setting made in onCreateDialog.
        setupSoftInput();
        setCancelable(false);
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState)
    {
        if(dialog == null)
        {
            final MainActivity activity = (MainActivity)getActivity();
            final View view = activity.inflateView(R.layout.dlg_input);
            messageView = view.findViewById(R.id.msg);
            input = view.findViewById(R.id.et);
            layout = view.findViewById(R.id.til);
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // The null OK listener is replaced in ShowListener; Cancel keeps its default dismiss.
            builder
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null);
            dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            setCancelable(false);
            dialog.setOnShowListener(new ShowListener(this, 0));
            dialog.setView(view);
        }

        // Applied outside the build block, so a reused dialog shows the values set for the current
        // request.
        dialog.setTitle(title);
        input.setText(text);
        messageView.setText(message);
        if(password)
        {
            // Switching the toggle off and on again resets it, and with the password
            // transformation set below, the text starts hidden on each showing.
            layout.setPasswordVisibilityToggleEnabled(false);
            layout.setPasswordVisibilityToggleEnabled(true);
            input.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
            input.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        else
        {
            // Plain mode removes the toggle and sets a single-line transformation, clearing any
            // masking left from an earlier password use.
            layout.setPasswordVisibilityToggleEnabled(false);
            input.setInputType(InputType.TYPE_CLASS_TEXT);
            input.setTransformationMethod(SingleLineTransformationMethod.getInstance());
        }

        return dialog;
    }


}

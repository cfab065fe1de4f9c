/*
 * Asks for a password before opening SettingsActivity. The entry is compared with the value stored
 * in Stash under password. A match starts the settings screen and closes the dialog; a mismatch
 * shows a toast and leaves the dialog open for another try. Both buttons also raise the shared
 * advertisement counter by one.
 */
package com.raltavex.tv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.raltavex.tv.R;
import com.raltavex.tv.Stash;
import com.raltavex.tv.activities.SettingsActivity;
import com.raltavex.tv.base.AdvertisementActivity;

public class PasswordDialog {
    Context context;

    public PasswordDialog(Context context) {
        this.context = context;
    }

    public void show() {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.password_layout);
        TextInputLayout password = dialog.findViewById(R.id.et_password);
        TextInputEditText passwordEt = dialog.findViewById(R.id.passwordEt);
        Button ok = dialog.findViewById(R.id.ok);
        Button cancel = dialog.findViewById(R.id.cancel);
        // Focus is requested on the layout, the edit text and the layout's own edit text in turn,
        // so the input field is focused when the keyboard is forced open below.
        password.requestFocus();
        passwordEt.requestFocus();
        password.getEditText().requestFocus();

        cancel.setOnClickListener(view -> {
            AdvertisementActivity.counter.setValue(value -> value + 1);
            dialog.dismiss();
        });
        ok.setOnClickListener(view -> {
            AdvertisementActivity.counter.setValue(value -> value + 1);
            // The comparison is an exact, case-sensitive string match against the stored value.
            String actualPw = Stash.getString("password", "");
            if (password.getEditText().getText().toString().equals(actualPw)) {
                context.startActivity(new Intent(context, SettingsActivity.class));
                dialog.dismiss();
            } else {
                Toast.makeText(context, "Password is Wrong", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
        // Clearing these flags lets the dialog window take focus and keyboard input, and the next
        // line keeps the soft keyboard shown.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.getWindow().setGravity(Gravity.CENTER);
    }
}

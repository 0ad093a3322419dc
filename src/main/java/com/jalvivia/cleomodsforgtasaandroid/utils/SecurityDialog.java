/*
 * Inflates the security dialog layout and returns its root view for a caller to put in a dialog.
 * The privacy-policy label is drawn underlined. Tapping it opens WebActivity with the extra type
 * set to private.
 */
package com.jalvivia.cleomodsforgtasaandroid.utils;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.jalvivia.cleomodsforgtasaandroid.R;
import com.jalvivia.cleomodsforgtasaandroid.activities.WebActivity;

public class SecurityDialog {
    public static View getView(final Context context) {
        // A null parent means the view is not attached here; the caller adds it to a dialog.
        View v = View.inflate(context, R.layout.security_dialog, null);

        TextView privacyPolicyText = (TextView) v.findViewById(R.id.privacy_policy_text);

        SpannableString contentPrivacyPolicy = new SpannableString(v.getResources().getString(R.string.settings_privacy_policy_name));
        // The span runs from 0 to the string's length, so the whole label is underlined.
        contentPrivacyPolicy.setSpan(new UnderlineSpan(), 0, contentPrivacyPolicy.length(), 0);
        privacyPolicyText.setText(contentPrivacyPolicy);
        privacyPolicyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent carries no FLAG_ACTIVITY_NEW_TASK, so the context passed in is
                // expected to be an Activity for startActivity to work.
                Intent browserIntent = new Intent(context, WebActivity.class);
                browserIntent.putExtra("type", "private");
                context.startActivity(browserIntent);
            }
        });
        return v;
    }
}

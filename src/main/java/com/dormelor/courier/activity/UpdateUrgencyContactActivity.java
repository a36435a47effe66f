/*
 * Edits an emergency contact's name and phone. The caller may pass previous values as intent
 * extras to prefill the two fields. On OK the entered values are validated and handed back in a
 * result intent with RESULT_OK, and the screen closes. Nothing is stored here; the caller reads
 * the result keys from the returned intent.
 */
package com.dormelor.courier.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dormelor.courier.R;
import com.dormelor.courier.base.ZActionBarActivity;
import com.dormelor.courier.utility.StringUtility;
import com.dormelor.courier.utility.UIUtility;

/**
 * 编辑紧急联系人
 */
public class UpdateUrgencyContactActivity extends ZActionBarActivity {

    /**
     * Input extra keys; either one may be absent.
     */
    public static final String KEY_PARAM_LAST_NAME = "KEY_PARAM_LAST_NAME";
    public static final String KEY_PARAM_LAST_PHONE = "KEY_PARAM_LAST_PHONE";

    /**
     * Keys under which the edited name and phone are returned in the result intent.
     */
    public static final String KEY_RESULT_PARAM_URGENCY_CONTACT_NAME = "KEY_RESULT_PARAM_URGENCY_CONTACT_NAME";
    public static final String KEY_RESULT_PARAM_URGENCY_CONTACT_PHONE = "KEY_RESULT_PARAM_URGENCY_CONTACT_PHONE";

    private String mLastName;
    private String mLastPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (null != intent) {
            mLastName = intent.getStringExtra(KEY_PARAM_LAST_NAME);
            mLastPhone = intent.getStringExtra(KEY_PARAM_LAST_PHONE);
        }

        setContentView(R.layout.activity_update_urgency_contact);

        initView();
    }

    private void initView() {
        final EditText editTextName = (EditText)findViewById(R.id.edit_text_name);
        final EditText editTextPhone = (EditText)findViewById(R.id.edit_text_phone);

        // Prefill a field only when a previous value was passed and is not empty.
        if (!StringUtility.isEmpty(mLastName)) {
            editTextName.setText(mLastName);
        }

        if (!StringUtility.isEmpty(mLastPhone)) {
            editTextPhone.setText(mLastPhone);
        }

        Button btnOK = (Button)findViewById(R.id.button_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String name = editTextName.getText().toString();
                String phone = editTextPhone.getText().toString();

                // The name must be non-empty and pass isValidName before the phone is looked at.
                // The phone is only tested for emptiness, not for format.
                if (StringUtility.isEmpty(name)) {
                    UIUtility.showTip("请输入紧急联系人的姓名");
                } else if (!StringUtility.isValidName(name)){
                    UIUtility.showTip(getResources().getString(R.string.tip_name_invalid));
                } else if (StringUtility.isEmpty(phone)) {
                    UIUtility.showTip("请输入紧急联系人的手机号");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra(KEY_RESULT_PARAM_URGENCY_CONTACT_NAME, name);
                    intent.putExtra(KEY_RESULT_PARAM_URGENCY_CONTACT_PHONE, phone);
                    // The caller only receives this result when OK passes validation; leaving by
                    // back gives the standard cancelled result with no data.
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
    }
}

/*
 * Lets the user edit a name: onCreate reads the earlier name from the launching intent, initView
 * puts it in the text field, and the OK button returns the new name once it passes validation.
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

public class UpdateNameActivity extends ZActionBarActivity {

    public static final String KEY_PARAM_LAST_NAME = "KEY_PARAM_LAST_NAME";

    public static final String KEY_RESULT_PARAM_NAME = "KEY_RESULT_PARAM_NAME";

    /**
     * Null when the caller passed no name; the field then keeps its layout default.
     */
    private String lastName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            lastName = intent.getStringExtra(KEY_PARAM_LAST_NAME);
        }

        setContentView(R.layout.activity_update_name);
        initView();
    }

    private void initView() {
        final EditText editTextName = (EditText) findViewById(R.id.edit_text_name);
        if (!StringUtility.isEmpty(lastName)) {
            editTextName.setText(lastName);
        }

        Button btnOK = (Button) findViewById(R.id.button_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newName = editTextName.getText().toString();
                // Emptiness is checked first so the user gets the plain prompt, and only a
                // non-empty name reaches isValidName and its own tip.
                if (StringUtility.isEmpty(newName)) {
                    UIUtility.showTip("请输入姓名");
                    return ;
                }
                if (!StringUtility.isValidName(newName)) {
                    UIUtility.showTip(getResources().getString(R.string.tip_name_invalid));
                    return ;
                }
                Intent intent = new Intent();
                intent.putExtra(KEY_RESULT_PARAM_NAME, newName);
                // The result carries only the name, under KEY_RESULT_PARAM_NAME.
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }
}

package com.dormelor.courier.widget.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dormelor.courier.R;

/**
 * Dialog for typing one code. The host activity must implement OnInputListener; the save button
 * hands it the typed text, and the host answers with showError or dismiss. The views are bound by
 * InputDialog_ViewBinding.
 */
public class InputDialog extends DialogFragment {

    EditText editInputNum;
    TextInputLayout tilInputNum;
    Button btnSaveNum;

    private Unbinder mUnbinder;
    private OnInputListener mOnInputListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mOnInputListener = (OnInputListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TextInputLayout needs an AppCompat theme on the dialog's context.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_AppCompat_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_input_num, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        btnSaveNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnInputListener.onInputListener(editInputNum.getText().toString());
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    public void showError(String error) {
        tilInputNum.setError(error);
    }

    public interface OnInputListener {
        void onInputListener(String input);
    }
}

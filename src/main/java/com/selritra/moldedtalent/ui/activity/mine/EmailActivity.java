/*
 * Collects an email address and returns it to the caller through the activity result. A text
 * watcher enables the confirm control only while DataUtil.isEmail accepts the current text.
 * Confirm returns RESULT_OK with the text under the "data" extra, while back returns
 * RESULT_CANCELED with no intent. The delete icon clears the field, which runs the watcher again.
 * All wiring happens in initView, so initData has nothing to do.
 */
package com.selritra.moldedtalent.ui.activity.mine;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.selritra.moldedtalent.R;
import com.selritra.moldedtalent.ui.activity.base.BaseActivity;
import com.selritra.moldedtalent.utils.DataUtil;

public class EmailActivity extends BaseActivity {

    private TextView tvEmailBack, tvEmailBtn;
    private EditText etEmailInput;
    private ImageView ivEmailDelete;

    @Override
    protected void initView() {
        ImmersionBar.with(context)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.color_ffffff)
                .init();

        tvEmailBack = findViewById(R.id.tvEmailBack);
        etEmailInput = findViewById(R.id.etEmailInput);
        ivEmailDelete = findViewById(R.id.ivEmailDelete);
        tvEmailBtn = findViewById(R.id.tvEmailBtn);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tvEmailBack:
                        // The caller gets no data on back.
                        setResult(RESULT_CANCELED);
                        finish();
                        break;
                    case R.id.ivEmailDelete:
                        // Clearing the text fires afterTextChanged, so tvEmailBtn's enabled state
                        // is recomputed for the empty field.
                        etEmailInput.setText("");
                        break;
                    case R.id.tvEmailBtn:
                        Intent intent = new Intent();
                        // The raw field text is returned as typed, with no trimming; the caller
                        // reads it with getStringExtra("data").
                        intent.putExtra("data", etEmailInput.getText().toString());
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                }
            }
        };

        tvEmailBack.setOnClickListener(clickListener);
        ivEmailDelete.setOnClickListener(clickListener);
        tvEmailBtn.setOnClickListener(clickListener);

        etEmailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including setText from the delete icon, so the button
                // tracks the current text once it has changed at least once. Before that, the
                // layout decides its state.
                boolean isEmail = DataUtil.isEmail(s.toString());
                tvEmailBtn.setEnabled(isEmail);
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_mine_email;
    }
}

/*
 * Lets the user type a new nickname and returns it to the calling activity as an activity result.
 * Back reports RESULT_CANCELED with no data, while confirm reports RESULT_OK with the typed text
 * under the "data" extra and then finishes. A text watcher enables confirm only while the trimmed
 * input has at least four characters, and the delete icon empties the field. All wiring happens in
 * initView, and initData does nothing.
 */
package com.selritra.moldedtalent.ui.activity.mine;

import android.app.Activity;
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

public class ModifyNicknameActivity extends BaseActivity {

    private TextView tvModifyNicknameBack;
    private EditText etNicknameInput;
    private ImageView ivNicknamesDelete;
    private TextView tvModifyNicknameBtn;

    @Override
    protected void initView() {
        ImmersionBar.with(context).statusBarDarkFont(true).statusBarColor(R.color.color_ffffff).init();
        tvModifyNicknameBack = (TextView) findViewById(R.id.tvModifyNicknameBack);
        etNicknameInput = (EditText) findViewById(R.id.etNicknameInput);
        ivNicknamesDelete = (ImageView) findViewById(R.id.ivNicknamesDelete);
        tvModifyNicknameBtn = (TextView) findViewById(R.id.tvModifyNicknameBtn);

        //页面的返回、清空输入与确认修改
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tvModifyNicknameBack:
                        // Setting RESULT_CANCELED lets the caller tell a back press apart from a
                        // confirmed change.
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                        break;
                    case R.id.ivNicknamesDelete:
                        // Clearing the field triggers the text watcher, which disables confirm
                        // because the length drops to zero.
                        etNicknameInput.setText("");
                        break;
                    case R.id.tvModifyNicknameBtn:
                        Intent intent = new Intent();
                        // The raw text is returned untrimmed; trimming is used only for the length
                        // check below.
                        intent.putExtra("data", etNicknameInput.getText().toString());
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        break;
                    default:
                        break;
                }
            }
        };

        tvModifyNicknameBack.setOnClickListener(clickListener);
        ivNicknamesDelete.setOnClickListener(clickListener);
        tvModifyNicknameBtn.setOnClickListener(clickListener);
        etNicknameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace is ignored when counting, so "  abc " trims to "abc", gives a length
                // of 3 and keeps confirm disabled, while "abcd" enables it.
                tvModifyNicknameBtn.setEnabled(s.toString().trim().length()>=4);
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_modify_nickname;
    }
}

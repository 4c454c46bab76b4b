package com.zenrinex.xiaogege.ui.base;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.framework.utils.StringUtils;
import com.zenrinex.xiaogege.framework.utils.ToastUtils;
import com.zenrinex.xiaogege.framework.view.TopActionBar;
import com.zenrinex.xiaogege.view.KeyboardListenLinearLayout;

/**
 * A page with one text field (feedback, nick name, signature, report reason). The top bar's left
 * button closes it; its right button checks the trimmed text (emptyHint when empty, invalidHint
 * when validateText refuses it) and hands it to onTextSubmit. getMaxLength counts characters, or
 * weighted bytes (StringUtils.getWeightedLength) when useByteCount is set before onInitView.
 */
public abstract class BaseEditFragment extends KeyBoardFragment {
    protected TopActionBar topActionBar;
    protected EditText editText;
    protected String emptyHint;
    protected String invalidHint;
    protected boolean useByteCount;

    @Override
    public int onSetRootViewId() {
        return R.layout.fragment_base_edit;
    }

    @Override
    public void onInitView() {
        super.onInitView();
        if (rootView instanceof KeyboardListenLinearLayout) {
            bindKeyboardLayout((KeyboardListenLinearLayout) rootView);
        }
        topActionBar = rootView.findViewById(R.id.base_edit_title);
        editText = rootView.findViewById(R.id.base_edit_text);
        if (!useByteCount) {
            // Characters past getMaxLength can't be typed; weighted counts are checked at submit.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getMaxLength())});
        }
        if (topActionBar != null) {
            topActionBar.setRightText(getString(R.string.common_ok), TopActionBar.RIGHT);
            topActionBar.setButtonClickListener(new TopActionBar.OnTopBarButtonClickListener() {
                @Override
                public void onLeftClick(View view) {
                    finish();
                }

                @Override
                public void onCenterClick(View view) {
                }

                @Override
                public void onRightClick(View view) {
                    submit();
                }
            });
            initTopBar();
        }
    }

    public void initTopBar() {
    }

    private void submit() {
        String text = editText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showToast(emptyHint);
            return;
        }
        if (!validateText(text)) {
            ToastUtils.showToast(invalidHint);
            return;
        }
        onTextSubmit(text);
    }

    /**
     * The text fits getMaxLength, in the unit useByteCount chooses.
     */
    public boolean validateText(String text) {
        int length = useByteCount ? StringUtils.getWeightedLength(text) : text.length();
        return length <= getMaxLength();
    }

    public abstract void onTextSubmit(String text);

    public abstract int getMaxLength();
}

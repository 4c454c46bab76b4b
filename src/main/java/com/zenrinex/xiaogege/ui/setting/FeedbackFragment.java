/*
 * Sends the entered text as user feedback. On success it shows a confirmation toast and closes.
 * After a failure it stays open, and onUIFinish hides the loading view. Input is capped at 256
 * characters.
 */
package com.zenrinex.xiaogege.ui.setting;

import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntity;
import com.bramevo.android.framework.http.parser.BluedEntityA;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.framework.utils.ToastUtils;
import com.zenrinex.xiaogege.net.HttpUtils;
import com.zenrinex.xiaogege.ui.base.BaseEditFragment;

public class FeedbackFragment extends BaseEditFragment {
    @Override
    public void onInitView() {
        super.onInitView();
        topActionBar.setTitle(getResources().getString(R.string.edit_feedback_title));
        editText.setHint(R.string.edit_feedback_hint);
        emptyHint = getResources().getString(R.string.edit_feedback_empty);
    }

    @Override
    public void onTextSubmit(String txt) {
        showLoading();
        HttpUtils.sendFeedback(new BluedUIHttpResponse(getFragmentActive()) {
            @Override
            public void onUIUpdate(BluedEntity entity) {
                handleSuccess((BluedEntityA)entity);
            }

            // Only success closes the screen. The loading view is hidden here and again in
            // onUIFinish, which runs on every outcome.
            protected void handleSuccess(BluedEntityA bluedEntityA) {
                ToastUtils.showToast(R.string.feed_back_success);
                hideLoading();
                finish();
            }

            @Override
            public void onUIFinish() {
                super.onUIFinish();
                hideLoading();
            }
        }, txt, getFragmentActive());
    }

    @Override
    public int getMaxLength() {
        // Length limit handed to BaseEditFragment for feedback text.
        return 256;
    }
}

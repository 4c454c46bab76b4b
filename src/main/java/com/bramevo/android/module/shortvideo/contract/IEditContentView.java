package com.bramevo.android.module.shortvideo.contract;

import com.bramevo.android.module.shortvideo.presenter.EditPresenter;

/**
 * The edit screen as its panels see it.
 */
public interface IEditContentView {
    void discardCover();

    void discardVolume();

    void discardFilter();

    EditPresenter getPresenter();

    void setEditMode(int mode);
}

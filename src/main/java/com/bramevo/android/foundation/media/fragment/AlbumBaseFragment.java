/*
 * Base album screen that inflates album_v once and lets a subclass set up its own views. It then
 * wires a four-column AlbumBaseAdapter grid, a group popup menu, the header buttons and a fading
 * tips banner. The group list and group switching go through AlbumBasePresenter's static methods.
 * The root view is kept across onCreateView calls and detached from any old parent before reuse.
 * MemoryRequest events are listened for only while the fragment is stopped.
 */
package com.bramevo.android.foundation.media.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.imagecache.LoadOptions;
import com.bramevo.android.core.imagecache.MemoryRequest;
import com.bramevo.android.core.imagecache.RecyclingUtils;
import com.bramevo.android.core.imagecache.view.RoundedImageView;
import com.bramevo.android.foundation.media.R;
import com.bramevo.android.foundation.media.adapter.AlbumBaseAdapter;
import com.bramevo.android.foundation.media.contract.IAlbumBaseView;
import com.bramevo.android.foundation.media.model.GroupImageInfo;
import com.bramevo.android.foundation.media.present.AlbumBasePresenter;
import com.bramevo.android.foundation.media.utils.ThumbLoader;
import com.bramevo.android.foundation.media.widget.PopMenu;

/**
 * Subclasses supply initViews and the rest of IAlbumBaseView; the presenter field comes from
 * MediaBaseFragment.
 */
public abstract class AlbumBaseFragment extends MediaBaseFragment<IAlbumBaseView, AlbumBasePresenter> implements
        MemoryRequest.MemoryListener, IAlbumBaseView {
    // enviro
    Context context;
    /**
     * Inflated on the first onCreateView and reused afterwards, so views and listeners are set up
     * once per fragment instance.
     */
    private View rootView;
    private RecyclerView.Adapter adapter;
    private TextView catalogNameView;

    /**
     * Popup listing the media groups, built in initBaseViews around a ListView fed by PopAdapter.
     */
    PopMenu popMenu;
    // pop_header
    ImageView arrowView;

    View anchorView;
    // Tips 提示
    TextView tipsView;
    /**
     * Seconds left before the tips banner hides, counted down once a second by the runnable in
     * initBaseViews.
     */
    int tipsCountdown = 6;
    private boolean tipsShown = true;
    public AlbumBaseFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The context is taken from the activity again on every call, even when the cached root is
        // reused.
        context = this.getActivity();

        if (null == rootView) {
            rootView = inflater.inflate(R.layout.album_v, container, false);
            // Order matters: the subclass's initViews runs first, then the base views are wired,
            // and the superclass hook runs last. The hook's return value is ignored in favor of
            // rootView.
            initViews();
            initBaseViews();
            super.onCreateView(inflater, container, savedInstanceState);
        } else {
            // A reused root may still be attached to the previous container, and a view that has a
            // parent can't be added again, so it is removed first.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * Finds the album's own views in album_v, installs their listeners and the group menu, and
     * starts the tips countdown.
     */
    private void initBaseViews() {
        anchorView = rootView.findViewById(R.id.album_header_view);
        catalogNameView = rootView.findViewById(R.id.album_catalog_name_view);
        arrowView = rootView.findViewById(R.id.album_arrow_view);
        tipsView = rootView.findViewById(R.id.album_tips_view);
        RecyclerView recyclerView = rootView.findViewById(R.id.album_recycler_view);
        // Four columns, matching the quarter-screen thumbnail size the adapter requests.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        adapter = new AlbumBaseAdapter();
        recyclerView.setAdapter(adapter);

        ListView listView = new ListView(context);
        PopAdapter popAdapter = new PopAdapter();
        // PopAdapter reads this fragment's context, header text, menu and grid adapter, so it
        // needs this reference before any row is drawn.
        popAdapter.fragment = this;
        listView.setAdapter(popAdapter);
        popMenu = new PopMenu(listView);

        rootView.findViewById(R.id.album_done_view).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (presenter != null) {
                    presenter.finishWithResult((Intent)null);
                }
            }
        });
        // 返回按钮
        rootView.findViewById(R.id.album_back_view).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                presenter.release();
                getActivity().finish();
            }
        });
        // 弹窗按钮
        catalogNameView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (popMenu != null) {
                    popMenu.show(anchorView);
                    // The arrow points up while the menu is open. The dismiss listener below turns
                    // it back down however the menu closes.
                    arrowView.setImageResource(R.drawable.arrow_up_icon);
                }
            }
        });
        // 弹窗按钮
        arrowView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (popMenu != null) {
                    popMenu.show(anchorView);
                    arrowView.setImageResource(R.drawable.arrow_up_icon);
                }
            }
        });
        // 弹窗关闭之后
        popMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                arrowView.setImageResource(R.drawable.arrow_down_icon);
            }
        });
        if (tipsShown) {
            // The first run comes after 1 s, then one run a second counts 6→5→…→1. The run that
            // reaches 0 reposts at once, and that run fades the banner out and hides it, about 6 s
            // after setup. This happens only while tipsShown is true.
            AppInfo.getUIHandler().postDelayed(new Runnable() {
                // 提示倒计时，结束后隐藏提示
                public void run() {
                    if (tipsCountdown == 0) {
                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.photo_select_tips_out);
                        tipsView.startAnimation(animation);
                        tipsView.setVisibility(View.GONE);
                    } else {
                        tipsCountdown--;
                        if (tipsCountdown == 0) {
                            AppInfo.getUIHandler().post(this);
                        } else {
                            AppInfo.getUIHandler().postDelayed(this, 1000);
                        }
                    }
                }
            }, 1000);
        }
    }

    /**
     * Called once, on first inflation, after rootView exists but before the base views are looked
     * up.
     */
    public abstract void initViews();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listening is removed on start and added on stop, and it is removed again when the view
        // is torn down.
        MemoryRequest.getInstance().removeMemoryListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        MemoryRequest.getInstance().addMemoryListener(this);
    }

    @Override
    public void onDestroyView() {
        MemoryRequest.getInstance().removeMemoryListener(this);
        super.onDestroyView();
    }

    /**
     * Lists the media groups from AlbumBasePresenter's static state, one row per group with a
     * cover and a name.
     */
    public class PopAdapter extends BaseAdapter {
        AlbumBaseFragment fragment;

        public PopAdapter() {
        }

        @Override
        public int getCount() {
            return AlbumBasePresenter.getGroupCount();
        }

        @Override
        public Object getItem(int position) {
            return AlbumBasePresenter.getGroup(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            class ViewHolder {
                RoundedImageView imageView;
                TextView nameView;
            }

            ViewHolder holder;
            if (convertView == null) {
                // Rows are tagged with a holder, so recycled rows skip the view lookups.
                convertView = LayoutInflater.from(fragment.context).inflate(R.layout.select_catalog_item, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.imageView = convertView.findViewById(R.id.header_view);
                holder.nameView = convertView.findViewById(R.id.name_view);
            } else {
                holder = (ViewHolder) convertView.getTag();
                // A recycled row is reset to the default picture, so the previous group's cover
                // doesn't show while the new one loads.
                holder.imageView.setImageResource(R.drawable.defaultpicture);
            }

            final GroupImageInfo groupInfo = AlbumBasePresenter.getGroup(position);
            LoadOptions options = new LoadOptions();
            options.defaultImageResId = R.drawable.defaultpicture;
            options.failImageResId = R.drawable.defaultpicture;
            options.setSize(320, 320);
            options.thumbnail = true;

            // Video groups load their cover through ThumbLoader from the cover MediaInfo. Picture
            // groups load the cover file directly through a file-scheme path.
            if (groupInfo.isVideo()) {
                ThumbLoader.getInstance().loadThumb(groupInfo.getCoverInfo(), holder.imageView, options);
            } else {
                holder.imageView.loadImage(
                        RecyclingUtils.Scheme.FILE.wrap(groupInfo.getCoverPath()),
                        options, null);
            }


            if (!TextUtils.isEmpty(groupInfo.getName())) {
                holder.nameView.setText(groupInfo.getName());
            } else {
                // A blank name still sets the text, clearing whatever a recycled row showed.
                holder.nameView.setText("");
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Choosing a row passes the presenter the group's name and its media list and
                    // shows the name in the header. It then closes the menu, which resets the
                    // arrow, and rebinds the grid to the new group.
                    AlbumBasePresenter.selectGroup(
                            groupInfo.getName(),
                            AlbumBasePresenter.getGroupMediaList(groupInfo.getName())
                    );
                    fragment.catalogNameView.setText(groupInfo.getName());
                    fragment.popMenu.dismiss();
                    fragment.adapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }
}

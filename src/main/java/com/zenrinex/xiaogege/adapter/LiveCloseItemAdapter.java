/*
 * Renders a ranking of LiveGiftSendItemModel entries: medal headers for the top three rows, a
 * zero-padded rank number for the rest, a formatted score and an optional follow button. The
 * constructor subscribes to "attention_change_result" events tied to the fragment's lifecycle. A
 * successful event with a uid updates that user's relation in rankList through setFollowRelation
 * or setUnfollowRelation, which then refresh the list. Clicking the follow text only sends the
 * request through HttpUtils; the row's relation changes here only when a matching event arrives.
 * Rows are recycled through the ViewHolder stored as each view's tag.
 */
package com.zenrinex.xiaogege.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.bramevo.android.core.imagecache.view.RoundedImageView;
import com.bramevo.android.core.ui.BaseFragment;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.constant.UserConstants;
import com.zenrinex.xiaogege.eventbus.AttentionChangeEvent;
import com.zenrinex.xiaogege.eventbus.OperationResult;
import com.zenrinex.xiaogege.framework.utils.ImageLoadUtils;
import com.zenrinex.xiaogege.framework.utils.StringUtils;
import com.zenrinex.xiaogege.model.LiveGiftSendItemModel;
import com.zenrinex.xiaogege.net.HttpUtils;
import com.zenrinex.xiaogege.router.UiRouterUtils;
import com.zenrinex.xiaogege.utils.UserRelationshipUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.List;

public class  LiveCloseItemAdapter extends BaseAdapter {
    private BaseFragment fragment;
    private LayoutInflater inflater;
    /**
     * Held by reference; relation updates write into these items, so the caller's list changes
     * too.
     */
    private List<LiveGiftSendItemModel> rankList;
    /**
     * Controls whether each row shows and wires the follow text.
     */
    private boolean showAttention;

    public LiveCloseItemAdapter(BaseFragment fragment, List<LiveGiftSendItemModel> rankList, boolean showAttention){
        this.fragment=fragment;
        this.rankList=rankList;
        this.inflater = LayoutInflater.from(fragment.getContext());
        this.showAttention=showAttention;
        // Observing with the fragment as lifecycle owner ties event delivery to the fragment's
        // lifecycle; the raw Observer receives Object and casts it to AttentionChangeEvent.
        LiveEventBus.get("attention_change_result", AttentionChangeEvent.class)
                .observe(this.fragment, new Observer() {
                    @Override
                    public void onChanged(@Nullable Object i) {
                        handleAttentionChange((AttentionChangeEvent) i);
                    }

                    public void handleAttentionChange(@Nullable AttentionChangeEvent event) {
                        if(event == null) {
                            return;
                        }
                        // Only SUCCESS events with a non-empty uid apply. attentionFlag 1 goes to
                        // setFollowRelation, any other value to setUnfollowRelation; both write
                        // event.relation's value.
                        if (event.result == OperationResult.SUCCESS && !TextUtils.isEmpty(event.uid)) {
                            if(event.attentionFlag == 1) {
                                setFollowRelation(event.uid, event.relation.getValue());
                            } else {
                            setUnfollowRelation(event.uid, event.relation.getValue());
                            }
                        }
                    }
                });
    }

    @Override
    public int getCount() {
        return rankList.size();
    }

    @Override
    public Object getItem(int i) {
        return rankList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the row id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Views are looked up once per newly inflated row and cached in the holder; recycled rows
        // reuse it from the tag.
        if(view==null){
            viewHolder=new ViewHolder();
            view= inflater.inflate(R.layout.item_live_close_guest,viewGroup,false);
            viewHolder.avatar = (RoundedImageView) view.findViewById(R.id.live_end_user_pic);
            viewHolder.headerBg = (ImageView) view.findViewById(R.id.live_end_header_bg);
            viewHolder.nameText = (TextView) view.findViewById(R.id.live_user_name);
            viewHolder.scoreText = (TextView) view.findViewById(R.id.live_user_score);
            viewHolder.rankNameLayout = (LinearLayout) view.findViewById(R.id.ll_live_rank_name);
            viewHolder.scoreIcon = (ImageView) view.findViewById(R.id.img_score_icon);
            viewHolder.attentionText = (TextView) view.findViewById(R.id.tv_attention);
            viewHolder.attentionIcon = (ImageView) view.findViewById(R.id.img_attention);
            viewHolder.viewerIcon = (ImageView) view.findViewById(R.id.img_viewer);
            viewHolder.rankText = (TextView) view.findViewById(R.id.tv_live_rank);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final LiveGiftSendItemModel item = rankList.get(i);
        // A null item leaves a recycled row showing its previous contents.
        if(null != item) {
            viewHolder.headerBg.setVisibility(View.VISIBLE);
            viewHolder.rankText.setVisibility(View.GONE);
            // Positions 0 to 2 get the three medal headers; later rows hide the header (INVISIBLE,
            // so its space is kept) and show a rank number instead.
            if (i == 0) {
                viewHolder.headerBg.setBackgroundResource(R.drawable.live_close_host_rank_header1);
            }else if(i==1){
                viewHolder.headerBg.setBackgroundResource(R.drawable.live_close_host_rank_header2);
            }else if(i==2){
                viewHolder.headerBg.setBackgroundResource(R.drawable.live_close_host_rank_header3);
            }else {
                viewHolder.headerBg.setVisibility(View.INVISIBLE);
                viewHolder.rankText.setVisibility(View.VISIBLE);
                // Numbers below 10 are padded: position 3 shows "04", position 8 shows "09",
                // position 9 shows "10".
                if (i < 9) {
                    viewHolder.rankText.setText("0"+String.valueOf(i+1));
                } else {
                    viewHolder.rankText.setText(String.valueOf(i+1));
                }
            }

            ImageLoadUtils.loadAvatar(item.user.avatar, viewHolder.avatar);

            View.OnClickListener jump = new View.OnClickListener() {
                @Override
                public void onClick(
                        View v) {
                    // Before opening the profile, the fragment at index 1 of the activity's
                    // fragment manager is dismissed if it is a DialogFragment.
                    List<Fragment> fragments=fragment.getActivity().getSupportFragmentManager().getFragments();
                    if(fragments.size()>=2&&fragments.get(1) instanceof DialogFragment){
                        if(fragments.get(1)!=null){
                            ((DialogFragment)fragments.get(1)).dismiss();
                        }
                    }
                    UiRouterUtils.openProfile(fragment.getActivity(), item.user.uid);
                }
            };
            viewHolder.avatar.setOnClickListener(jump);
            viewHolder.rankNameLayout.setOnClickListener(jump);

            viewHolder.nameText.setText(item.user.name);
            viewHolder.scoreIcon.setVisibility(View.VISIBLE);
            // The raw score is turned into a string, passed through StringUtils.formatNumber, and
            // shown as the result.
            String score = String.valueOf(StringUtils.formatNumber(String.valueOf(item.score)));
            viewHolder.scoreText.setText(score);

            if(showAttention) {
                viewHolder.attentionText.setVisibility(View.VISIBLE);
                UserRelationshipUtils.setWhiteRelationView(fragment.getContext(), item.relation, viewHolder.attentionText, viewHolder.attentionIcon);
                viewHolder.attentionText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Nothing is sent when isFollowed reports the user as already followed.
                        // Otherwise attentionFlag is 0 if the relation is Follow_Him or
                        // Follow_Each_Other and 1 for any other value.
                        if(!UserRelationshipUtils.isFollowed(item.relation)) {
                            int attentionFlag = item.relation == UserConstants.RelationShip.Follow_Him.getValue()
                                    || item.relation == UserConstants.RelationShip.Follow_Each_Other.getValue() ? 0 : 1;
                            HttpUtils
                                    .addOrCancelAttention(
                                           item. user.uid, null,attentionFlag
                                          );
                        }
                    }
                });
            } else {
                viewHolder.attentionText.setVisibility(View.GONE);
            }
        }

        return view;
    }

    /**
     * Updates only the first row whose uid matches, then refreshes the list whether or not a match
     * was found.
     */
    public void setFollowRelation(String uid ,int relation){
        for (int i=0;i<rankList.size();i++){
            if(StringUtils.equalsNonNull(rankList.get(i).user.uid,uid)){
                rankList.get(i).relation =relation;
                break;
            }
        }
        notifyDataSetChanged();
    }
    /**
     * Same body as setFollowRelation; the two differ only in which event branch calls them.
     */
    public void setUnfollowRelation(String uid ,int relation){
        for (int i=0;i<rankList.size();i++){
            if(StringUtils.equalsNonNull(rankList.get(i).user.uid,uid)){
                rankList.get(i).relation =relation;
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Caches the row's child views; the private constructor still lets the enclosing adapter
     * create it.
     */
    class ViewHolder {
        RoundedImageView avatar;
        public ImageView headerBg;
        TextView nameText;
        LinearLayout rankNameLayout;
        TextView scoreText;
        TextView attentionText;
        ImageView scoreIcon;
        ImageView viewerIcon;
        ImageView attentionIcon;
        TextView rankText;

        private ViewHolder() {}
    }
}

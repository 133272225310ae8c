/*
 * Drives the reaction and comment bar for one notice screen. It binds six reaction icons and their
 * count labels from the activity, passes taps to a ResponsesPresenter, and redraws the bar when
 * the presenter calls back through the ResponsesContract.View methods. The reaction names, bar
 * icons, picker buttons and count labels are kept in parallel arrays in the same order, so index i
 * links one name to its widgets. setNoticeSettings has to run before responses are drawn, because
 * setResponses fills comments and reactions only when the matching flag is set. currentReaction
 * remembers the user's own reaction between calls, and the presenter's loading flag blocks picks
 * and removals while it is true.
 */
package com.zalretia.notices.responses;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalretia.R;
import com.zalretia.notices.responses.reactors.ReactorType;
import com.zalretia.notices.responses.reactors.ReactorsView;
import com.zalretia.util.App;
import com.zalretia.util.AppLogger;
import com.zalretia.util.StringHelper;

public class ResponsesView implements ResponsesContract.View{
    /**
     * Bounds every loop over the parallel arrays, so it must equal the length of reactionTypes,
     * reactions and reactionCounts, which initViews builds with six entries each.
     */
    private final int REACTION_COUNT = 6;

    public static final String REACTION_LIKE = "like";
    public static final String REACTION_LOVE = "love";
    public static final String REACTION_LAUGH = "laugh";
    public static final String REACTION_CELEBRATE = "celebrate";
    public static final String REACTION_FROWN = "frown";
    public static final String REACTION_DISLIKE = "dislike";

    private Activity activity;
    private ImageView imgReact, imgComments;
    private TextView tvCommentCount;

    /**
     * The order here fixes what each index means in reactions, reacts and reactionCounts;
     * reordering it without reordering those arrays pairs names with the wrong widgets.
     */
    private String[] reactionTypes;
    private PopupWindow popupWindow;
    /**
     * imgReaction* are the count-bar icons in the activity layout, while imgReact* are the buttons
     * inside the picker popup, bound only when the popup is inflated.
     */
    private ImageView imgReactionLike, imgReactionLove, imgReactionLaugh, imgReactionCelebrate, imgReactionFrown, imgReactionDislike;
    private ImageView imgReactLike, imgReactLove, imgReactLaugh, imgReactCelebrate, imgReactFrown, imgReactDislike;
    private ImageView[] reactions, reacts;
    private TextView[] reactionCounts;
    private TextView tvCountLike, tvCountLove, tvCountLaugh, tvCountCelebrate, tvCountFrown, tvCountDislike;
    private View emojiLayout;

    /**
     * A null value means the user has no reaction. setUserReaction and setResponses set it, and
     * removeUserReaction clears it.
     */
    private String currentReaction;

    private long noticeId;

    private ResponsesContract.UserActionsListener userActionsListener;
    ReactorsView reactorsView;
    private boolean reactionsEnabled, commentsEnabled;

    /**
     * Last data handed over by the presenter, kept so the no-argument setNoticeResponses can
     * redraw without a new request.
     */
    private String tempLoadedReactionTypes[];
    private long tempReactionTypeCounts[];
    private int tempCommentCount;
    private String tempUserReaction;

    private boolean loading = false;


    /**
     * Views are looked up in the activity, so its layout must already be set; otherwise initViews
     * fails on a null imgReact. The presenter and ReactorsView are created only after the arrays
     * exist.
     */
    public ResponsesView(Activity activity, long noticeId) {
        this.activity = activity;
        this.noticeId = noticeId;
        bindViews();
        initViews();

        userActionsListener = new ResponsesPresenter(activity, this);
        reactorsView = new ReactorsView(activity, noticeId, ReactorType.NOTICE);
    }

    /**
     * Only sends the request; the bar changes later, when the presenter calls the View methods
     * below.
     */
    public void loadNoticeResponses(){
        userActionsListener.getNoticeResponses(noticeId);
    }

    private void bindViews(){
        imgReact = activity.findViewById(R.id.imgReact);
        imgComments = activity.findViewById(R.id.imgComments);
        tvCommentCount = activity.findViewById(R.id.tvCommentCount);

        imgReactionLike = activity.findViewById(R.id.imgReactionLike);
        imgReactionLove = activity.findViewById(R.id.imgReactionLove);
        imgReactionLaugh = activity.findViewById(R.id.imgReactionLaugh);
        imgReactionCelebrate = activity.findViewById(R.id.imgReactionCelebrate);
        imgReactionFrown = activity.findViewById(R.id.imgReactionFrown);
        imgReactionDislike = activity.findViewById(R.id.imgReactionDislike);

        tvCountLike = activity.findViewById(R.id.tvCountLike);
        tvCountLove = activity.findViewById(R.id.tvCountLove);
        tvCountLaugh = activity.findViewById(R.id.tvCountLaugh);
        tvCountCelebrate = activity.findViewById(R.id.tvCountCelebrate);
        tvCountFrown = activity.findViewById(R.id.tvCountFrown);
        tvCountDislike = activity.findViewById(R.id.tvCountDislike);
    }

    private void initViews(){
        reactionTypes = new String[]{REACTION_LIKE, REACTION_LOVE, REACTION_LAUGH, REACTION_CELEBRATE, REACTION_FROWN, REACTION_DISLIKE};

        reactions = new ImageView[]{imgReactionLike, imgReactionLove, imgReactionLaugh, imgReactionCelebrate, imgReactionFrown, imgReactionDislike};
        reacts = new ImageView[]{imgReactLike, imgReactLove, imgReactLaugh, imgReactCelebrate, imgReactFrown, imgReactDislike};

        reactionCounts = new TextView[]{tvCountLike, tvCountLove, tvCountLaugh, tvCountCelebrate, tvCountFrown, tvCountDislike};

        // The button toggles: with no reaction it opens the picker, and with one it asks the
        // presenter to remove it. Both are skipped while loading. The disabled check comes first,
        // so the toast appears even during loading.
        imgReact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!reactionsEnabled){
                    App.showToastMessage(ResponsesView.this.activity, "Sorry, reactions disabled!");
                    return;
                }

                if (currentReaction == null){
                    if (!loading)
                        showReactionPicker();
                } else {
                    if (!loading)
                        userActionsListener.removeReaction(noticeId, currentReaction);
                }
            }
        });
        initReactors();
    }

    private void initReactors(){
        // Each bar icon and its count label share one listener, so tapping either opens the
        // reactor list for that type. finalI copies the loop index because the anonymous class
        // needs a final variable.
        for (int i=0; i<REACTION_COUNT; i++){
            final int finalI = i;
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reactorsView.showReactors(reactionTypes[finalI]);
                }
            };

            reactions[i].setOnClickListener(onClickListener);
            reactionCounts[i].setOnClickListener(onClickListener);
        }
    }

    /**
     * Inflates a new popup on every open and rebinds its buttons, so reacts and emojiLayout always
     * refer to the popup most recently shown.
     */
    private void showReactionPicker(){
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        emojiLayout = layoutInflater.inflate(R.layout.emoji_popup,
                (ViewGroup) activity.findViewById(R.id.rlEmojis));

        bindInitReacts(emojiLayout);

        popupWindow = new PopupWindow(activity);
        popupWindow.setContentView(emojiLayout);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        int[] location = new int[2];

        imgReact.getLocationOnScreen(location);

        Point p = new Point();
        p.x = location[0];
        p.y = location[1];

        // The popup content is not in a window yet, so it is measured by hand with UNSPECIFIED
        // specs to get its size before positioning.
        emojiLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        emojiLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        emojiLayout.layout(0,0,emojiLayout.getMeasuredWidth(),emojiLayout.getMeasuredHeight());

        // With a measured width of 300 and height of 120, the popup's top-left is placed 200 px
        // left of and 130 px above the button's screen position, which puts it just above the
        // button with a 10 px gap.
        int OFFSET_X = -(int)(emojiLayout.getMeasuredWidth() / 1.5);
        int OFFSET_Y = -(emojiLayout.getMeasuredHeight() + 10);

        popupWindow.showAtLocation(imgReact, Gravity.NO_GRAVITY, p.x + OFFSET_X, p.y + OFFSET_Y);

        YoYo.with(Techniques.SlideInUp)
                .duration(300)
                .playOn(emojiLayout.findViewById(R.id.llEmojis));
    }

    private void bindInitReacts(View view){
        imgReactLike = view.findViewById(R.id.reactLike);
        imgReactLove = view.findViewById(R.id.reactLove);
        imgReactLaugh = view.findViewById(R.id.reactLaugh);
        imgReactCelebrate = view.findViewById(R.id.reactCelebrate);
        imgReactFrown = view.findViewById(R.id.reactFrown);
        imgReactDislike = view.findViewById(R.id.reactDislike);

        reacts = new ImageView[]{imgReactLike, imgReactLove, imgReactLaugh, imgReactCelebrate, imgReactFrown, imgReactDislike};

        for (int i=0; i<REACTION_COUNT; i++){
            final int finalI = i;
            // The presenter request at the end of the handler goes out at once. The popup is
            // dismissed and the local count changed only after the 300 ms fade of the tapped
            // button and the 200 ms slide-out, which are chained through onEnd, so the bar updates
            // about half a second later, whatever the request returns.
            reacts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    YoYo.with(Techniques.FadeOutUp)
                            .duration(300)
                            .onEnd(new YoYo.AnimatorCallback() {
                                @Override
                                public void call(Animator animator) {
                                    YoYo.with(Techniques.SlideOutDown)
                                            .duration(200)
                                            .onEnd(new YoYo.AnimatorCallback() {
                                                @Override
                                                public void call(Animator animator) {
                                                    popupWindow.dismiss();
                                                    setUserReaction(reactionTypes[finalI]);
                                                }
                                            })
                                            .playOn(emojiLayout.findViewById(R.id.llEmojis));
                                }
                            })
                            .playOn(v);
                    userActionsListener.reactToNotice(noticeId, reactionTypes[finalI]);
                }
            });
        }
    }



    @Override
    public void showErrorMessage(String message) {
        App.showToastMessage(activity, message);
    }

    /**
     * Updates the UI at once without waiting for new counts. The matching label goes up by one,
     * for example "4" becomes "5". An empty label becomes "1" and its icon and label are made
     * visible. The secondary colour marks the user's own choice. A type outside the six still sets
     * currentReaction but changes no counter.
     */
    @Override
    public void setUserReaction(String reactionType) {
        this.currentReaction = reactionType;
        imgReact.setImageResource(R.drawable.ic_reaction_selected);

        for (int i=0; i<REACTION_COUNT; i++){
            if (currentReaction.equals(reactionTypes[i])) {
                int count = getCount(reactionCounts[i]) + 1;
                reactionCounts[i].setText(StringHelper.coolFormat(count));
                reactionCounts[i].setTextColor(activity.getResources().getColor(R.color.colorSecondary));
                if (count == 1){
                    reactions[i].setVisibility(View.VISIBLE);
                    reactionCounts[i].setVisibility(View.VISIBLE);
                }
                YoYo.with(Techniques.Pulse)
                        .duration(800)
                        .playOn(reactions[i]);
                break;
            }
        }
    }

    /**
     * A blank label counts as 0. Any other text must parse as a plain int, or parseInt throws
     * NumberFormatException.
     */
    private int getCount(TextView textView){
        return textView.getText().toString().trim().equals("") ? 0 : Integer.parseInt(textView.getText().toString());
    }

    /**
     * Reverses setUserReaction. The matching label drops by one and goes back to the normal text
     * colour, for example "5" becomes "4". At 0 the label is cleared and both icon and label are
     * hidden. The bar button goes back to the add icon and currentReaction is cleared last,
     * because the loop needs it.
     */
    @Override
    public void removeUserReaction() {
        if (currentReaction == null)
            return;

        imgReact.setImageResource(R.drawable.ic_add_reaction);
        for (int i=0; i<REACTION_COUNT; i++){
            if (currentReaction.equals(reactionTypes[i])){
                int count = getCount(reactionCounts[i]) - 1;
                String displayCount = count > 0 ? StringHelper.coolFormat(count) : "";
                reactionCounts[i].setText(displayCount);
                reactionCounts[i].setTextColor(activity.getResources().getColor(R.color.text));
                if (count == 0) {
                    reactions[i].setVisibility(View.GONE);
                    reactionCounts[i].setVisibility(View.GONE);
                }
                break;
            }
        }
        currentReaction = null;
    }

    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public void setNoticeResponses(String userReaction, String[] loadedReactionTypes, long[] reactionTypeCounts, int commentCount) {
        this.tempUserReaction = userReaction;
        this.tempLoadedReactionTypes = loadedReactionTypes;
        this.tempReactionTypeCounts = reactionTypeCounts;
        this.tempCommentCount = commentCount;

        setResponses(userReaction, loadedReactionTypes, reactionTypeCounts, commentCount);
    }

    /**
     * The cached array is null until the four-argument version has run. If reactions are enabled,
     * calling this earlier throws when setResponses reads its length.
     */
    public void setNoticeResponses(){
        setResponses(tempUserReaction, tempLoadedReactionTypes, tempReactionTypeCounts, tempCommentCount);
    }

    /**
     * loadedReactionTypes and reactionTypeCounts are parallel arrays. For each of the six known
     * types the loaded names are searched in turn. Found types show their count and not-found
     * types are hidden; loaded names that match none of the six are ignored. For example,
     * ["love","like"] with [3,1] shows like 1 and love 3 and hides the other four.
     */
    private void setResponses(String userReaction, String[] loadedReactionTypes, long[] reactionTypeCounts, int commentCount){
        if (commentsEnabled){
            tvCommentCount.setText(StringHelper.coolFormat(commentCount));
        }

        if (reactionsEnabled){
            // An existing currentReaction is kept, so a reaction picked locally survives a reload
            // even if the loaded userReaction differs.
            if (currentReaction == null && userReaction != null)
                currentReaction = userReaction;
            imgReact.setImageResource(currentReaction == null ? R.drawable.ic_add_reaction : R.drawable.ic_reaction_selected);
            for (int i=0; i<REACTION_COUNT; i++){
                boolean found = false;
                for (int j = 0; j < loadedReactionTypes.length; j++){
                    String reactionType = loadedReactionTypes[j];
                    if (reactionType.equals(reactionTypes[i])) {
                        found = true;
                        reactionCounts[i].setText(StringHelper.coolFormat(reactionTypeCounts[j]));
                        reactionCounts[i].setTextColor(activity.getResources().getColor(R.color.text));
                        reactions[i].setVisibility(View.VISIBLE);
                        reactionCounts[i].setVisibility(View.VISIBLE);

                        // The loaded count is shown as it is, with no +1, unlike setUserReaction;
                        // only the colour marks the user's reaction.
                        if (currentReaction != null && currentReaction.equals(reactionType))
                            reactionCounts[i].setTextColor(activity.getResources().getColor(R.color.colorSecondary));
                        break;
                    }
                }
                if (!found){
                    reactions[i].setVisibility(View.GONE);
                    reactionCounts[i].setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void setNoticeSettings(boolean reactionsEnabled, boolean commentsEnabled) {
        this.reactionsEnabled = reactionsEnabled;
        this.commentsEnabled = commentsEnabled;
        imgReact.setImageResource(reactionsEnabled ? R.drawable.ic_add_reaction : R.drawable.ic_reactions_disabled);
        imgComments.setImageResource(commentsEnabled ? R.drawable.ic_comments : R.drawable.ic_comments_disabled);
        tvCommentCount.setText("");
        for (int i=0; i<REACTION_COUNT; i++){
            reactions[i].setVisibility(View.GONE);
            reactionCounts[i].setVisibility(View.GONE);
        }
    }

    /**
     * A null string does nothing. A parse failure, a non-object root, or an exception thrown while
     * the presenter processes the object is logged and not rethrown, so the bar keeps its last
     * state.
     */
    public void setNoticeResponses(String jsonResponses){
        if (jsonResponses != null) {
            try {
                JsonParser parser = new JsonParser();
                JsonObject responses = parser.parse(jsonResponses).getAsJsonObject();
                userActionsListener.processNoticeResponses(responses);
            } catch (Exception e){
                AppLogger.e("ResponsesView", e.getMessage(), e);
            }
        }
    }

    public boolean isReactionsEnabled() {
        return reactionsEnabled;
    }

    public boolean isCommentsEnabled() {
        return commentsEnabled;
    }
}

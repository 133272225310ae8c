/*
 * Shows an avatar in an ImageView. It first sets a fallback icon chosen by avatar type. With no
 * usable URL it draws circular initials from a name; otherwise Glide loads the URL and the bitmap
 * is cropped to a circle. The Glide signature is the avatar's update time, so a changed date
 * forces a fresh load even when the URL is the same. It also opens the avatar viewer screen with
 * Intent extras, and builds bare Avatar objects from two links.
 */
package com.zalretia.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.zalretia.R;
import com.zalretia.avatars.AvatarViewActivity;
import com.zalretia.data.db.models.Avatar;

public class AvatarHelper {
    private static String TAG = "AvatarHelper";

    /**
     * Same as the full overload, with no completion callback, so no Glide listener is attached and
     * load failures show no toast.
     */
    public static void loadAvatarToImageView(Avatar avatar, final ImageView avatarImageView, int avatarSize,
                                             int avatarType,String name) {
        loadAvatarToImageView(avatar,avatarImageView,avatarSize,avatarType,null,name);
    }

    /**
     * An avatarSize other than 1 or 2 leaves the URL null, which sends the call down the initials
     * path.
     */
    public static void loadAvatarToImageView(final Avatar avatar, final ImageView avatarImageView, int avatarSize,
                                             int avatarType, final Runnable onLoadComplete,final String name) {
        if(avatar != null && avatarImageView != null) {
            String avatarUrl = null;
            // 1 = normal size, 2 = small size
            switch (avatarSize) {
                case 1:avatarUrl = avatar.getLinkNormal();break;
                case 2:avatarUrl = avatar.getLinkSmall();break;
            }
            // Types outside 1 to 3 keep the user icon chosen here.
            int defaultDrawable = R.drawable.ic_user_avatar;
            // 1 = user, 2 = organisation, 3 = board
            switch (avatarType) {
                case 1: defaultDrawable = R.drawable.ic_user_avatar;
                    break;
                case 2: defaultDrawable = R.drawable.ic_org_avatar;
                    break;
                case 3: defaultDrawable = R.drawable.ic_board_avatar;
                    break;
            }
            // The fallback is set before any load, so the view never keeps showing whatever image
            // it held before this call.
            avatarImageView.setImageResource(defaultDrawable);

            // A null or all-whitespace URL runs the callback at once, then tries initials over the
            // fallback icon; if the name is blank, addTextDrawable returns early and the fallback
            // icon stays.
            if(avatarUrl == null || avatarUrl.trim().equals("")) {
                if(onLoadComplete != null) onLoadComplete.run();
                if(avatarUrl != null) AppLogger.d(TAG,avatarUrl);
                addTextDrawable(avatarImageView,name);
                return;
            }

            avatarUrl = avatarUrl.replace("http://localhost:8000/", "http://10.0.2.2:8000/");
            // getDateUpdated() must not be null here, or building the signature throws. Avatars
            // made by generateAvatarFromLink all get the signature "0", so their cache entries are
            // keyed by URL alone.
            BitmapRequestBuilder<String, Bitmap> requestBuilder = Glide
                    .with(avatarImageView.getContext())
                    .load(avatarUrl)
                    .asBitmap()
                    .centerCrop()
                    .placeholder(defaultDrawable)
                    .signature(new StringSignature(String.valueOf(avatar.getDateUpdated().getTime())));
            // The listener is attached only when a callback exists, so the failure toast and the
            // completion callback both depend on it.
            if(onLoadComplete != null) {
                requestBuilder.listener(new RequestListener<String, Bitmap>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                // Returning false leaves Glide to update the target as it normally
                                // would after the toast.
                                App.showToastMessage(avatarImageView.getContext(),avatarImageView.getContext().getString(R.string.unable_to_load_photo));
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                if(onLoadComplete != null)
                                    onLoadComplete.run();
                                return false;
                            }
                });
            }

            // The default target would set the square bitmap; this override wraps it in a
            // RoundedBitmapDrawable marked circular, so photos look round like the initials
            // drawable.
            requestBuilder.into(new BitmapImageViewTarget(avatarImageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(avatarImageView.getContext().getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            avatarImageView.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        }
        else if(avatarImageView != null && name != null){
            addTextDrawable(avatarImageView,name);
        }
    }

    /**
     * The name is trimmed and runs of spaces are collapsed, and the color comes from
     * ColorGenerator.MATERIAL keyed on that cleaned name, so the same name always gets the same
     * color. The first letters of at most three words are upper-cased; "  ada  king lovelace
     * byron" becomes "AKL". Any exception is logged and the view keeps its current image.
     */
    private static void addTextDrawable(final ImageView avatarImageView,String name) {
        AppLogger.d(TAG,name);
        if(name == null || name.trim().length() <= 0)
            return;
        try{
            name = name.trim().replaceAll(" +", " ");
            // pick a color derived from the name
            ColorGenerator generator = ColorGenerator.MATERIAL;
            int color = generator.getColor(name);

            // generate builder
            TextDrawable.IBuilder builder = TextDrawable.builder()
                    .beginConfig()
                    .fontSize(25)
                    .endConfig()
                    .round();

            String initials = "";int length = 0;
            for (String namePart : name.split(" ")) {
                if(namePart != null && namePart.length() > 0) {
                    initials += namePart.charAt(0);
                    length += 1;
                    // Only the first three words count toward the initials.
                    if (length == 3)
                        break;
                }
            }
            avatarImageView.setImageDrawable(builder.build(initials.toUpperCase(), color));
        }
        catch(Exception ex) {
            AppLogger.e(TAG,ex.getMessage(),ex);
        }
    }

    /**
     * Starts AvatarViewActivity and passes the five arguments as Intent extras under the keys
     * shown here.
     */
    public static void openViewAvatar(Context context,long avatarId,long id,String type,boolean avatarEditable,
                                      int avatarType) {
        Intent intent = new Intent(context, AvatarViewActivity.class);
        intent.putExtra("avatarId", avatarId);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        intent.putExtra("avatarEditable",avatarEditable);
        intent.putExtra("avatarType",avatarType);
        context.startActivity(intent);
    }

    /**
     * Both dates are set to the Unix epoch through getDate(0), because loadAvatarToImageView needs
     * a non-null update date to build its cache signature.
     */
    public static Avatar generateAvatarFromLink(String smallUrl,String normalUrl) {
        Avatar avatar = new Avatar();
        avatar.setLinkSmall(smallUrl);
        avatar.setLinkNormal(normalUrl);
        avatar.setDateUpdated(DateHelper.getDate(0));
        avatar.setDateCreated(DateHelper.getDate(0));
        return avatar;
    }
}

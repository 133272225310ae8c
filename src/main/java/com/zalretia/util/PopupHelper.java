/*
 * Shows a one-time tip panel that is tied to a boolean preference key. The constructor reads the
 * key. If it is already true, no views are looked up and every setter does nothing, so those
 * fields stay null. The close button slides the panel up over 300 ms. When the animation ends, the
 * panel is hidden and true is stored under the key, so later screens built with that key skip the
 * popup.
 */
package com.zalretia.util;

import android.animation.Animator;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.zalretia.R;
import com.zalretia.preferences.AppPreferences;

public class PopupHelper {
    private LinearLayout llPopup;
    private TextView title;
    private TextView content;
    private Button btnClosePopup;
    private String prefPopup;
    /**
     * Read only once, in the constructor. Closing the popup writes the preference but does not
     * change this field, so a later setter call on the same instance shows the panel again.
     */
    private boolean popupViewed;

    public PopupHelper(View view,final String prefPopup) {
        this.prefPopup = prefPopup;
        popupViewed = AppPreferences.get(prefPopup,false);

        if (!popupViewed) {
            llPopup = view.findViewById(R.id.llPopup);
            title = view.findViewById(R.id.title);
            content = view.findViewById(R.id.content);
            btnClosePopup = view.findViewById(R.id.btnClosePopup);

            btnClosePopup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YoYo.with(Techniques.SlideOutUp)
                            .duration(300)
                            .onEnd(new YoYo.AnimatorCallback() {
                                @Override
                                public void call(Animator animator) {
                                    llPopup.setVisibility(View.GONE);
                                    // Saved only in the animation's end callback, so the popup
                                    // counts as viewed only after the slide-out finishes.
                                    AppPreferences.put(prefPopup,true);
                                }
                            })
                            .playOn(llPopup);
                }
            });

            // The light Roboto font is loaded from the app's assets and applied to both text
            // views.
            Typeface typeface = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/Roboto-Light.ttf");
            title.setTypeface(typeface);
            content.setTypeface(typeface);
        }
    }

    /**
     * Shows both the title and the content.
     */
    public void setTitleAndContent(String titleTxt,String contentTxt) {
        if(!popupViewed) {
            llPopup.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            content.setVisibility(View.VISIBLE);
            title.setText(titleTxt);
            content.setText(contentTxt);
        }
    }

    /**
     * Shows the panel and its content only; the title's visibility is left as the layout or an
     * earlier call set it.
     */
    public void setContent(String contentTxt) {
        if(!popupViewed) {
            llPopup.setVisibility(View.VISIBLE);
            content.setVisibility(View.VISIBLE);
            content.setText(contentTxt);
        }
    }
}

/*
 * Connects NoticeViewActivity's @BindView fields and @OnClick methods to views found through the
 * Finder in the given source. The constructor looks up each required view, casts it to the field's
 * type and, for the four clickable views, installs a DebouncingOnClickListener that forwards to
 * the activity method. Those views are kept in fields so unbind can detach their listeners. unbind
 * nulls every bound field, listener and then the target, so calling it twice throws
 * IllegalStateException.
 */
package com.zalretia.notices.noticeview;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.zalretia.R;

public class NoticeViewActivity_ViewBinding<T extends NoticeViewActivity> implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; null marks the bindings as cleared.
   */
  protected T target;

  /**
   * Holds the card_attachment view so unbind can remove its click listener; the next three fields
   * do the same for the cancel button, the download button and the comments image.
   */
  private View view2131689682;

  private View view2131689708;

  private View view2131689707;

  private View view2131689702;

  public NoticeViewActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // A required lookup fails when the id is not in the layout, and the description string names
    // the field in that error.
    target.llPoster = finder.findRequiredViewAsType(source, R.id.llPoster, "field 'llPoster'", RelativeLayout.class);
    target.imgAvatar = finder.findRequiredViewAsType(source, R.id.imgAvatar, "field 'imgAvatar'", ImageView.class);
    target.tvToolBarTitle = finder.findRequiredViewAsType(source, R.id.tvToolBarTitle, "field 'tvToolBarTitle'", TextView.class);
    target.tvToolBarDescription = finder.findRequiredViewAsType(source, R.id.tvToolBarDescription, "field 'tvToolBarDescription'", TextView.class);
    target.txtTitle = finder.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.txtTime = finder.findRequiredViewAsType(source, R.id.txtTime, "field 'txtTime'", TextView.class);
    target.webView = finder.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    // card_attachment is both a field and a click target, so it is found once, cast for the field
    // and then given the listener.
    view = finder.findRequiredView(source, R.id.card_attachment, "field 'cardAttachment' and method 'openAttachment'");
    target.cardAttachment = finder.castView(view, R.id.card_attachment, "field 'cardAttachment'", LinearLayout.class);
    view2131689682 = view;
    // Debouncing collapses rapid repeated taps, so a double tap does not open the file twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openAttachment();
      }
    });
    target.cardNotice = finder.findRequiredViewAsType(source, R.id.card_notice, "field 'cardNotice'", LinearLayout.class);
    target.txtAttachmentName = finder.findRequiredViewAsType(source, R.id.txtAttachmentName, "field 'txtAttachmentName'", TextView.class);
    target.txtAttachmentSize = finder.findRequiredViewAsType(source, R.id.txtAttachmentSize, "field 'txtAttachmentSize'", TextView.class);
    target.imgAttachment = finder.findRequiredViewAsType(source, R.id.imgAttachment, "field 'imgAttachment'", ImageView.class);
    target.progressView = finder.findRequiredViewAsType(source, R.id.progressView, "field 'progressView'", CircularProgressView.class);
    view = finder.findRequiredView(source, R.id.btnCancelDownload, "field 'btnCancelDownload' and method 'cancelDownload'");
    target.btnCancelDownload = finder.castView(view, R.id.btnCancelDownload, "field 'btnCancelDownload'", ImageButton.class);
    view2131689708 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelDownload();
      }
    });
    view = finder.findRequiredView(source, R.id.btnDownloadAttachment, "field 'btnDownloadAttachment' and method 'downloadAttachment'");
    target.btnDownloadAttachment = finder.castView(view, R.id.btnDownloadAttachment, "field 'btnDownloadAttachment'", ImageButton.class);
    view2131689707 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.downloadAttachment();
      }
    });
    // imgComments has only a click method and no field, so it is looked up without a cast.
    view = finder.findRequiredView(source, R.id.imgComments, "method 'showNoticeComments'");
    view2131689702 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showNoticeComments();
      }
    });
  }

  /**
   * The listeners hold the target, so detaching them stops the views from keeping the activity
   * reachable after unbinding.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llPoster = null;
    target.imgAvatar = null;
    target.tvToolBarTitle = null;
    target.tvToolBarDescription = null;
    target.txtTitle = null;
    target.txtTime = null;
    target.webView = null;
    target.cardAttachment = null;
    target.cardNotice = null;
    target.txtAttachmentName = null;
    target.txtAttachmentSize = null;
    target.imgAttachment = null;
    target.progressView = null;
    target.btnCancelDownload = null;
    target.btnDownloadAttachment = null;

    view2131689682.setOnClickListener(null);
    view2131689682 = null;
    view2131689708.setOnClickListener(null);
    view2131689708 = null;
    view2131689707.setOnClickListener(null);
    view2131689707 = null;
    view2131689702.setOnClickListener(null);
    view2131689702 = null;

    this.target = null;
  }
}

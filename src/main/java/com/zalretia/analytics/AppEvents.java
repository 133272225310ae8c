/*
 * Sends named user actions to Firebase Analytics. The constructor fetches the FirebaseAnalytics
 * instance once for the given Context. Every send method then builds a new Bundle with that
 * event's parameters and logs it under one of the EVENT_ constants. So the event names and
 * parameter keys defined here are the ones recorded by Firebase. Events without parameters still
 * pass an empty Bundle.
 */
package com.zalretia.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AppEvents {

    /**
     * These are the event names passed to logEvent; renaming a constant makes later calls log
     * under the new name.
     */
    public static final String EVENT_SEARCH = "search";
    public static final String EVENT_FOLLOW = "follow";
    public static final String EVENT_CREATE_ORG = "create_org";
    public static final String EVENT_CREATE_BOARD = "create_board";
    public static final String EVENT_CREATE_NOTICE = "create_notice";
    public static final String EVENT_VIEW_NOTICE = "view_notice";
    public static final String EVENT_ATTACH_FILE = "attach_file";
    public static final String EVENT_ADD_COLLABORATOR = "add_collaborator";
    public static final String EVENT_LOGIN = "login";
    public static final String EVENT_SOCIAL_LOGIN = "social_login";
    public static final String EVENT_CREATE_ACCOUNT = "create_account";
    public static final String EVENT_SEND_FEEDBACK = "send_feedback";
    public static final String EVENT_LOGOUT = "logout";
    public static final String EVENT_VIEW_ANALYTICS = "view_analytics";
    public static final String EVENT_ADD_REACTION = "add_reaction";
    public static final String EVENT_REMOVE_REACTION = "remove_reaction";
    public static final String EVENT_ADD_COMMENT = "add_comment";
    public static final String EVENT_LIKE_COMMENT = "like_comment";

    private Context context;
    private FirebaseAnalytics firebaseAnalytics;

    public AppEvents(Context context) {
        this.context = context;
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(this.context);
    }

    public void sendSearch(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        this.firebaseAnalytics.logEvent(EVENT_SEARCH, bundle);
    }

    /**
     * The entity id and name are always stored under the keys board_id and board_name, whatever
     * the caller passes as the entity.
     */
    public void sendFollow(String entityId, String entityName) {
        Bundle bundle = new Bundle();
        bundle.putString("board_id", entityId);
        bundle.putString("board_name", entityName);
        this.firebaseAnalytics.logEvent(EVENT_FOLLOW, bundle);
    }

    public void sendCreateOrg(String category) {
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        this.firebaseAnalytics.logEvent(EVENT_CREATE_ORG, bundle);
    }

    /**
     * The privacy argument is logged under the key follow_restriction rather than under a key
     * named privacy.
     */
    public void sendCreateBoard(String privacy, String visibility) {
        Bundle bundle = new Bundle();
        bundle.putString("follow_restriction", privacy);
        bundle.putString("visibility", visibility);
        this.firebaseAnalytics.logEvent(EVENT_CREATE_BOARD, bundle);
    }

    /**
     * Creating and viewing a notice log the same has_attachment boolean key and are told apart
     * only by the event name.
     */
    public void sendCreateNotice(boolean hasAttachment) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("has_attachment", hasAttachment);
        this.firebaseAnalytics.logEvent(EVENT_CREATE_NOTICE, bundle);
    }

    public void sendViewNotice(boolean hasAttachment) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("has_attachment", hasAttachment);
        this.firebaseAnalytics.logEvent(EVENT_VIEW_NOTICE, bundle);
    }

    /**
     * The type parameter is always the literal "file", and the size is logged as a long under the
     * key bytes.
     */
    public void sendAddAttachmentFile(long fileSize) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "file");
        bundle.putLong("bytes", fileSize);
        this.firebaseAnalytics.logEvent(EVENT_ATTACH_FILE, bundle);
    }

    public void sendAddCollaborator(String role) {
        Bundle bundle = new Bundle();
        bundle.putString("role", role);
        this.firebaseAnalytics.logEvent(EVENT_ADD_COLLABORATOR, bundle);
    }

    /**
     * Login, create account, logout, add comment and like comment each send an empty Bundle, so
     * those events carry no parameters.
     */
    public void sendLogin() {
        Bundle bundle = new Bundle();
        this.firebaseAnalytics.logEvent(EVENT_LOGIN, bundle);
    }

    /**
     * The provider string is logged exactly as the caller passes it; nothing is checked here.
     */
    public void sendSocialLogin(String provider) {
        Bundle bundle = new Bundle();
        bundle.putString("provider", provider);
        this.firebaseAnalytics.logEvent(EVENT_SOCIAL_LOGIN, bundle);
    }

    public void sendCreateAccount() {
        Bundle bundle = new Bundle();
        this.firebaseAnalytics.logEvent(EVENT_CREATE_ACCOUNT, bundle);
    }

    public void sendSendFeedback(String mood) {
        Bundle bundle = new Bundle();
        bundle.putString("mood", mood);
        this.firebaseAnalytics.logEvent(EVENT_SEND_FEEDBACK, bundle);
    }

    public void sendLogout() {
        Bundle bundle = new Bundle();
        this.firebaseAnalytics.logEvent(EVENT_LOGOUT, bundle);
    }

    public void sendViewAnalytics(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        this.firebaseAnalytics.logEvent(EVENT_VIEW_ANALYTICS, bundle);
    }

    /**
     * Adding and removing a reaction share the reaction_type key, so the two events can be
     * compared by reaction type.
     */
    public void sendAddReactionAnalytics(String reactionType) {
        Bundle bundle = new Bundle();
        bundle.putString("reaction_type", reactionType);
        this.firebaseAnalytics.logEvent(EVENT_ADD_REACTION, bundle);
    }

    public void sendRemoveReactionAnalytics(String reactionType) {
        Bundle bundle = new Bundle();
        bundle.putString("reaction_type", reactionType);
        this.firebaseAnalytics.logEvent(EVENT_REMOVE_REACTION, bundle);
    }

    public void sendAddCommentAnalytics() {
        Bundle bundle = new Bundle();
        this.firebaseAnalytics.logEvent(EVENT_ADD_COMMENT, bundle);
    }

    public void sendLikeCommentAnalytics() {
        Bundle bundle = new Bundle();
        this.firebaseAnalytics.logEvent(EVENT_LIKE_COMMENT, bundle);
    }
}

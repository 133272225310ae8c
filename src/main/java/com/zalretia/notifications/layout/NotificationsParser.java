/*
 * Binds one notification list item to its row views. The constructor copies the item's type,
 * content text and JSON meta string, then parses the meta into a JsonObject. parseNotification
 * resets the avatars and switches on the type string to a per-type method. Each per-type method
 * reads named meta fields through getField and loads avatar images. When the names it needs are
 * non-empty, it builds Runnables that start the user, board, org, notice or roles screens, and
 * attaches them both to avatar taps and, through makeNotificationsClickable, to bold clickable
 * spans over those names in the content. The constructor fills jsonMeta, so it must run before
 * parseNotification, and exceptions raised while binding are logged rather than thrown.
 */
package com.zalretia.notifications.layout;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalretia.R;
import com.zalretia.boards.boardview.BoardViewActivity;
import com.zalretia.notices.noticeview.NoticeViewActivity;
import com.zalretia.org.addcollaborator.CollaboratorRolesActivity;
import com.zalretia.org.vieworg.ViewOrgActivity;
import com.zalretia.user.userview.UserViewActivity;
import com.zalretia.util.AppLogger;
import com.zalretia.util.AvatarHelper;

public class NotificationsParser {

	/**
	 * Simple name of the runtime class, used as the log tag in both catch blocks.
	 */
	private final String TAG = this.getClass().getSimpleName();

	/**
	 * Taken from the item and compared against the TYPE_ constants below, both in parseMeta and in
	 * the dispatch switch.
	 */
	private String notificationType;
	private NotificationListItemAdapter.ListItemViewHolder listItemViewHolder;
	private Context context;
	/**
	 * Parsed form of meta. It stays null when the type is "others" or parsing failed, and then
	 * getField returns an empty string for every key.
	 */
	private JsonObject jsonMeta;
	private NotificationListItem notificationListItem;

	/**
	 * Raw meta JSON and the text shown in the row. The clickable names are located inside
	 * notificationContent by plain substring search.
	 */
	private String meta, notificationContent;

	/**
	 * Type keys matched against the item's type. "others" has no meta to parse and no case in the
	 * switch, so for it this class only sets the default icon and hides the second avatar.
	 */
	private final String TYPE_OTHERS = "others";
	private final String TYPE_NEW_FOLLOWER = "new_follower";
	private final String TYPE_NEW_BOARD_REQUEST = "new_board_request";
	private final String TYPE_USER_BOARD_REQUEST_ACCEPTED = "user_board_request_accepted";
	private final String TYPE_ADDED_TO_ORG = "added_to_org";
	private final String TYPE_USER_COLLABORATOR_STATUS = "user_collaborator_status";
	private final String TYPE_USER_ORG_ROLE_CHANGED = "user_org_role_changed";
	private final String TYPE_NEW_NOTICE_REACTION = "new_notice_reaction";
	/**
	 * This is the only type constant declared public static, so it can be referenced from other
	 * classes without an instance.
	 */
	public static final String TYPE_NEW_NOTICE_COMMENT = "new_notice_comment";
	private final String TYPE_NEW_COMMENT_LIKE = "new_comment_like";

	/**
	 * Keys read from the meta object through getField. A key absent from a given notification
	 * yields an empty string instead of an error.
	 */
	private final String FIELD_USER_ID = "userId";
	private final String FIELD_USERNAME = "userName";
	private final String FIELD_USER_LINK_SMALL = "userLinkSmall";
	private final String FIELD_USER_LINK_NORMAL = "userLinkNormal";
	private final String FIELD_USER_DISPLAY_NAME = "userDisplayName";
	private final String FIELD_NOTICE_ID = "noticeId";
	private final String FIELD_NOTICE_DISPLAY_NAME = "noticeDisplayName";
	private final String FIELD_BOARD_ID = "boardId";
	private final String FIELD_BOARD_LINK_SMALL = "boardLinkSmall";
	private final String FIELD_BOARD_LINK_NORMAL = "boardLinkNormal";
	private final String FIELD_BOARD_DISPLAY_NAME = "boardDisplayName";
	private final String FIELD_ORG_ID = "orgId";
	private final String FIELD_ORG_LINK_SMALL = "orgLinkSmall";
	private final String FIELD_ORG_LINK_NORMAL = "orgLinkNormal";
	private final String FIELD_ORG_DISPLAY_NAME = "orgDisplayName";
	private final String FIELD_ORG_USERNAME = "orgUsername";
	private final String FIELD_ROLE = "role";
	private final String FIELD_REACTION = "reaction";

	/**
	 * Copies the item's fields and parses meta at once, so parseNotification can be called right
	 * after construction. The view holder is written only by parseNotification and the methods it
	 * calls.
	 */
	public NotificationsParser (Context context, NotificationListItem notificationListItem, NotificationListItemAdapter.ListItemViewHolder listItemViewHolder) {
		this.context = context;
		this.notificationListItem = notificationListItem;
		this.meta = notificationListItem.getMeta();
		this.notificationType = notificationListItem.getType();
		this.notificationContent = notificationListItem.getContent();
		this.listItemViewHolder = listItemViewHolder;
		parseMeta();
	}

	private void parseMeta () {
		// Only types other than "others" carry JSON meta. A parse failure, including JSON that is
		// valid but not an object, is logged and leaves jsonMeta null instead of escaping the
		// constructor.
		if (!notificationType.equals(TYPE_OTHERS)) {
			try {
				JsonParser parser = new JsonParser();
				jsonMeta = parser.parse(meta).getAsJsonObject();
			} catch (Exception ex) {
				AppLogger.e(TAG, ex.getMessage(), ex);
			}
		}
	}

	public void parseNotification () {
		try {
			// Both avatars are reset before each bind: the default notification icon goes in the
			// first, and the second is hidden. Only the follower, board-request and added-to-org
			// branches make it visible again.
			listItemViewHolder.avatar.setImageResource(R.drawable.notification);
			listItemViewHolder.avatar2.setVisibility(View.GONE);
			// An unmatched type string hits no case and nothing more is bound. An exception thrown
			// while binding, such as a display name missing from the content, is caught below and
			// logged, leaving the row partly bound.
			switch (notificationType) {
				case TYPE_NEW_FOLLOWER:
					parseBoardNewFollower();
					break;
				case TYPE_NEW_BOARD_REQUEST:
					parseBoardNewRequest();
					break;
				case TYPE_USER_BOARD_REQUEST_ACCEPTED:
					parseBoardRequestAccepted();
					break;
				case TYPE_ADDED_TO_ORG:
					parseAddedToOrg();
					break;
				case TYPE_USER_COLLABORATOR_STATUS:
					parseCollaboratorStatusChanged();
					break;
				case TYPE_USER_ORG_ROLE_CHANGED:
					parseOrgRoleChanged();
					break;
				case TYPE_NEW_NOTICE_REACTION:
					parseNewNoticeReaction();
					break;
				case TYPE_NEW_NOTICE_COMMENT:
					parseNewNoticeComment();
					break;
				case TYPE_NEW_COMMENT_LIKE:
					parseNewCommentLike();
					break;
			}
		} catch (Exception ex) {
			AppLogger.e(TAG, ex.getMessage(), ex);
		}
	}

	/**
	 * New follower: the user's avatar goes in the first slot and the board's in the second.
	 * Throughout this class the small link is passed twice to generateAvatarFromLink. The fourth
	 * argument to loadAvatarToImageView is 1 for users, 3 for boards and 2 for orgs.
	 */
	private void parseBoardNewFollower () {
		final String userId = getField(FIELD_USER_ID);
		final String userName = getField(FIELD_USERNAME);
		final String userLinkSmall = getField(FIELD_USER_LINK_SMALL);
		final String userLinkNormal = getField(FIELD_USER_LINK_NORMAL);
		final String userDisplayName = getField(FIELD_USER_DISPLAY_NAME);
		final String boardId = getField(FIELD_BOARD_ID);
		final String boardLinkSmall = getField(FIELD_BOARD_LINK_SMALL);
		final String boardDisplayName = getField(FIELD_BOARD_DISPLAY_NAME);

		AvatarHelper.loadAvatarToImageView(AvatarHelper.generateAvatarFromLink(userLinkSmall, userLinkSmall), listItemViewHolder.avatar, 2, 1, userDisplayName);
		listItemViewHolder.avatar2.setVisibility(View.VISIBLE);
		AvatarHelper.loadAvatarToImageView(AvatarHelper.generateAvatarFromLink(boardLinkSmall, boardLinkSmall), listItemViewHolder.avatar2, 2, 3, boardDisplayName);

		// Clicks are wired only when both names are present, because makeNotificationsClickable
		// must find each name in the content. With an empty name the avatars still load but
		// nothing becomes clickable.
		if (!userDisplayName.equals("") && !boardDisplayName.equals("")) {
			// The id strings are turned into longs only when a Runnable runs on tap, not while the
			// row is bound.
			Runnable onClickUser = new Runnable() {
				@Override
				public void run() {
					showUser(Long.parseLong(userId), userDisplayName, userName, userLinkNormal);
				}
			};
			final Runnable onClickBoard = new Runnable() {
				@Override
				public void run() {
					showBoard(Long.parseLong(boardId), boardDisplayName, false);
				}
			};
			listItemViewHolder.avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onClickUser.run();
				}
			});
			listItemViewHolder.avatar2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onClickBoard.run();
				}
			});
			// Names and actions pair by index, so the first name opens the user and the second
			// opens the board.
			makeNotificationsClickable(new String[]{userDisplayName, boardDisplayName}, new Runnable[]{onClickUser, onClickBoard});
		}
	}

	/**
	 * Same fields, avatars and wiring as a new follower. The only difference is that showBoard
	 * gets openFollowers true.
	 */
	private void parseBoardNewRequest () {
		final String userId = getField(FIELD_USER_ID);
		final String userName = getField(FIELD_USERNAME);
		final String userLinkSmall = getField(FIELD_USER_LINK_SMALL);
		final String userLinkNormal = getField(FIELD_USER_LINK_NORMAL);
		final String userDisplayName = getField(FIELD_USER_DISPLAY_NAME);
		final String boardId = getField(FIELD_BOARD_ID);
		final String boardLinkSmall = getField(FIELD_BOARD_LINK_SMALL);
		final String boardDisplayName = getField(FIELD_BOARD_DISPLAY_NAME);

		AvatarHelper.loadAvatarToImageView(AvatarHelper.generateAvatarFromLink(userLinkSmall, userLinkSmall), listItemViewHolder.avatar, 2, 1, userDisplayName);
		listItemViewHolder.avatar2.setVisibility(View.VISIBLE);
		AvatarHelper.loadAvatarToImageView(AvatarHelper.generateAvatarFromLink(boardLinkSmall, boardLinkSmall), listItemViewHolder.avatar2, 2, 3, boardDisplayName);

		if (!userDisplayName.equals("") && !boardDisplayName.equals("")) {
			Runnable onClickUser = new Runnable() {
				@Override
				public void run() {
					showUser(Long.parseLong(userId), userDisplayName, userName, userLinkNormal);
				}
			};
			final Runnable onClickBoard = new Runnable() {
				@Override
				public void run() {
					showBoard(Long.parseLong(boardId), boardDisplayName, true);
				}
			};
			listItemViewHolder.avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onClickUser.run();
				}
			});
			listItemViewHolder.avatar2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onClickBoard.run();
				}
			});
			makeNotificationsClickable(new String[]{userDisplayName, boardDisplayName}, new Runnable[]{onClickUser, onClickBoard});
		}
	}

	/**
	 * Only the board is shown, in the first avatar slot. avatar2 stays hidden from the reset in
	 * parseNotification.
	 */
	private void parseBoardRequestAccepted () {
		final String boardId = getField(FIELD_BOARD_ID);
		final String boardLinkSmall = getField(FIELD_BOARD_LINK_SMALL);
		final String boardDisplayName = getField(FIELD_BOARD_DISPLAY_NAME);

		AvatarHelper.loadAvatarToImageView(AvatarHelper.generateAvatarFromLink(boardLinkSmall, boardLinkSmall), listItemViewHolder.avatar, 2, 3, boardDisplayName);

		if (!boardDisplayName.equals("")) {
			final Runnable onClickBoard = new Runnable() {
				@Override
				public void run() {
					showBoard(Long.parseLong(boardId), boardDisplayName, false);
				}
			};
			listItemViewHolder.avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onClickBoard.run();
				}
			});

			makeNotificationsClickable(new String[]{boardDisplayName}, new Runnable[]{onClickBoard});
		}
	}

	/**
	 * Added to an org: the org avatar goes first, the user avatar second, and three names become
	 * clickable. The role text starts the roles screen with no extras.
	 */
	private void parseAddedToOrg () {
		final String userId = getField(FIELD_USER_ID);
		final String userName = getField(FIELD_USERNAME);
		final String userLinkSmall = getField(FIELD_USER_LINK_SMALL);
		final String userLinkNormal = getField(FIELD_USER_LINK_NORMAL);
		final String userDisplayName = getField(FIELD_USER_DISPLAY_NAME);
		final String orgId = getField(FIELD_ORG_ID);
		final String orgLinkSmall = getField(FIELD_ORG_LINK_SMALL);
		final String orgLinkNormal = getField(FIELD_ORG_LINK_NORMAL);
		final String orgDisplayName = getField(FIELD_ORG_DISPLAY_NAME);
		final String orgUsername = getField(FIELD_ORG_USERNAME);
		final String role = getField(FIELD_ROLE);

		AvatarHelper.loadAvatarToImageView(AvatarHelper.generateAvatarFromLink(orgLinkSmall, orgLinkSmall), listItemViewHolder.avatar, 2, 2, orgDisplayName);
		listItemViewHolder.avatar2.setVisibility(View.VISIBLE);
		AvatarHelper.loadAvatarToImageView(AvatarHelper.generateAvatarFromLink(userLinkSmall, userLinkSmall), listItemViewHolder.avatar2, 2, 1, userDisplayName);

		// All three texts must be non-empty because each becomes a span. The order org, user, role
		// must match the Runnable array passed alongside.
		if (!userDisplayName.equals("") && !orgDisplayName.equals("") && !role.equals("")) {
			final Runnable onClickOrg = new Runnable() {
				@Override
				public void run() {
					showOrg(Long.parseLong(orgId), orgDisplayName, orgUsername, orgLinkNormal);
				}
			};
			Runnable onClickUser = new Runnable() {
				@Override
				public void run() {
					showUser(Long.parseLong(userId), userDisplayName, userName, userLinkNormal);
				}
			};
			Runnable onClickRole = new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(context, CollaboratorRolesActivity.class);
					context.startActivity(intent);
				}
			};
			listItemViewHolder.avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onClickOrg.run();
				}
			});
			listItemViewHolder.avatar2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onClickUser.run();
				}
			});

			makeNotificationsClickable(new String[]{orgDisplayName, userDisplayName, role}, new Runnable[]{onClickOrg, onClickUser, onClickRole});
		}
	}

	/**
	 * Collaborator status change: only the org is shown and clickable, and no status field is read
	 * from meta.
	 */
	private void parseCollaboratorStatusChanged () {
		final String orgId = getField(FIELD_ORG_ID);
		final String orgLinkSmall = getField(FIELD_ORG_LINK_SMALL);
		final String orgLinkNormal = getField(FIELD_ORG_LINK_NORMAL);
		final String orgDisplayName = getField(FIELD_ORG_DISPLAY_NAME);
		final String orgUsername = getField(FIELD_ORG_USERNAME);

		AvatarHelper.loadAvatarToImageView(AvatarHelper.generateAvatarFromLink(orgLinkSmall, orgLinkSmall), listItemViewHolder.avatar, 2, 2, orgDisplayName);

		if (!orgDisplayName.equals("")) {
			final Runnable onClickOrg = new Runnable() {
				@Override
				public void run() {
					showOrg(Long.parseLong(orgId), orgDisplayName, orgUsername, orgLinkNormal);
				}
			};
			listItemViewHolder.avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onClickOrg.run();
				}
			});

			makeNotificationsClickable(new String[]{orgDisplayName}, new Runnable[]{onClickOrg});
		}
	}

	/**
	 * Role change works like collaborator status, plus the role text, which opens the roles
	 * screen. The role has no avatar, so only the org avatar takes taps.
	 */
	private void parseOrgRoleChanged () {
		final String orgId = getField(FIELD_ORG_ID);
		final String orgLinkSmall = getField(FIELD_ORG_LINK_SMALL);
		final String orgLinkNormal = getField(FIELD_ORG_LINK_NORMAL);
		final String orgDisplayName = getField(FIELD_ORG_DISPLAY_NAME);
		final String orgUsername = getField(FIELD_ORG_USERNAME);
		final String role = getField(FIELD_ROLE);

		AvatarHelper.loadAvatarToImageView(AvatarHelper.generateAvatarFromLink(orgLinkSmall, orgLinkSmall), listItemViewHolder.avatar, 2, 2, orgDisplayName);

		if (!orgDisplayName.equals("") && !role.equals("")) {
			final Runnable onClickOrg = new Runnable() {
				@Override
				public void run() {
					showOrg(Long.parseLong(orgId), orgDisplayName, orgUsername, orgLinkNormal);
				}
			};
			Runnable onClickRole = new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(context, CollaboratorRolesActivity.class);
					context.startActivity(intent);
				}
			};
			listItemViewHolder.avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onClickOrg.run();
				}
			});

			makeNotificationsClickable(new String[]{orgDisplayName, role}, new Runnable[]{onClickOrg, onClickRole});
		}
	}

	/**
	 * Reaction on a notice: only the user avatar is shown. Three spans are made, but the
	 * reaction's Runnable is empty, so that text is bold and tappable with no effect. The notice
	 * span needs both noticeId and boardId from meta.
	 */
	private void parseNewNoticeReaction () {
		final String userId = getField(FIELD_USER_ID);
		final String userName = getField(FIELD_USERNAME);
		final String userLinkSmall = getField(FIELD_USER_LINK_SMALL);
		final String userLinkNormal = getField(FIELD_USER_LINK_NORMAL);
		final String userDisplayName = getField(FIELD_USER_DISPLAY_NAME);
		final String noticeId = getField(FIELD_NOTICE_ID);
		final String noticeDisplayName = getField(FIELD_NOTICE_DISPLAY_NAME);
		final String boardId = getField(FIELD_BOARD_ID);
		final String reaction = getField(FIELD_REACTION);

		AvatarHelper.loadAvatarToImageView(AvatarHelper.generateAvatarFromLink(userLinkSmall, userLinkSmall), listItemViewHolder.avatar, 2, 1, userDisplayName);

		if (!userDisplayName.equals("") && !noticeDisplayName.equals("") && !reaction.equals("")) {
			Runnable onClickUser = new Runnable() {
				@Override
				public void run() {
					showUser(Long.parseLong(userId), userDisplayName, userName, userLinkNormal);
				}
			};
			Runnable onClickNotice = new Runnable() {
				@Override
				public void run() {
					showNotice(Long.parseLong(noticeId), Long.parseLong(boardId));
				}
			};
			Runnable onClickReaction = new Runnable() {
				@Override
				public void run() {
					// the reaction text is highlighted but does nothing on click
				}
			};
			listItemViewHolder.avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onClickUser.run();
				}
			});

			makeNotificationsClickable(new String[]{userDisplayName, noticeDisplayName, reaction}, new Runnable[]{onClickUser, onClickNotice, onClickReaction});
		}
	}

	/**
	 * Comment on a notice: the user avatar plus user and notice spans. Tapping the notice opens it
	 * together with its board id.
	 */
	private void parseNewNoticeComment () {
		final String userId = getField(FIELD_USER_ID);
		final String userName = getField(FIELD_USERNAME);
		final String userLinkSmall = getField(FIELD_USER_LINK_SMALL);
		final String userLinkNormal = getField(FIELD_USER_LINK_NORMAL);
		final String userDisplayName = getField(FIELD_USER_DISPLAY_NAME);
		final String noticeId = getField(FIELD_NOTICE_ID);
		final String noticeDisplayName = getField(FIELD_NOTICE_DISPLAY_NAME);
		final String boardId = getField(FIELD_BOARD_ID);

		AvatarHelper.loadAvatarToImageView(AvatarHelper.generateAvatarFromLink(userLinkSmall, userLinkSmall), listItemViewHolder.avatar, 2, 1, userDisplayName);

		if (!userDisplayName.equals("") && !noticeDisplayName.equals("")) {
			Runnable onClickUser = new Runnable() {
				@Override
				public void run() {
					showUser(Long.parseLong(userId), userDisplayName, userName, userLinkNormal);
				}
			};
			Runnable onClickNotice = new Runnable() {
				@Override
				public void run() {
					showNotice(Long.parseLong(noticeId), Long.parseLong(boardId));
				}
			};
			listItemViewHolder.avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onClickUser.run();
				}
			});

			makeNotificationsClickable(new String[]{userDisplayName, noticeDisplayName}, new Runnable[]{onClickUser, onClickNotice});
		}
	}

	/**
	 * Identical in fields, avatar and wiring to parseNewNoticeComment; only the type key that
	 * selects it differs.
	 */
	private void parseNewCommentLike () {
		final String userId = getField(FIELD_USER_ID);
		final String userName = getField(FIELD_USERNAME);
		final String userLinkSmall = getField(FIELD_USER_LINK_SMALL);
		final String userLinkNormal = getField(FIELD_USER_LINK_NORMAL);
		final String userDisplayName = getField(FIELD_USER_DISPLAY_NAME);
		final String noticeId = getField(FIELD_NOTICE_ID);
		final String noticeDisplayName = getField(FIELD_NOTICE_DISPLAY_NAME);
		final String boardId = getField(FIELD_BOARD_ID);

		AvatarHelper.loadAvatarToImageView(AvatarHelper.generateAvatarFromLink(userLinkSmall, userLinkSmall), listItemViewHolder.avatar, 2, 1, userDisplayName);

		if (!userDisplayName.equals("") && !noticeDisplayName.equals("")) {
			Runnable onClickUser = new Runnable() {
				@Override
				public void run() {
					showUser(Long.parseLong(userId), userDisplayName, userName, userLinkNormal);
				}
			};
			Runnable onClickNotice = new Runnable() {
				@Override
				public void run() {
					showNotice(Long.parseLong(noticeId), Long.parseLong(boardId));
				}
			};
			listItemViewHolder.avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onClickUser.run();
				}
			});

			makeNotificationsClickable(new String[]{userDisplayName, noticeDisplayName}, new Runnable[]{onClickUser, onClickNotice});
		}
	}

	/**
	 * Returns the value as a string, or an empty string when meta is missing, the key is absent or
	 * the value is JSON null. Example: meta {"userId": 42} gives "42" for userId and "" for
	 * userName.
	 */
	private String getField (String fieldName) {
		String field = "";
		if (jsonMeta != null && jsonMeta.has(fieldName)) {
			field = (jsonMeta.get(fieldName).isJsonNull() ? "" : jsonMeta.get(fieldName).getAsString());
		}
		return field;
	}

	/**
	 * Starts the activity from the context given to the constructor. The notice is identified by
	 * its own id and its board id, and callers take both from meta.
	 */
	private void showNotice (long noticeId, long boardId) {
		Intent intent = new Intent(context, NoticeViewActivity.class);
		intent.putExtra("noticeId", noticeId);
		intent.putExtra("boardId", boardId);
		context.startActivity(intent);
	}

	/**
	 * The board name travels under the "title" key, which is the extra name the board screen
	 * reads.
	 */
	private void showBoard (long boardId, String boardName, boolean openFollowers) {
		Intent intent = new Intent(context, BoardViewActivity.class);
		intent.putExtra("boardId", boardId);
		intent.putExtra("title", boardName);
		// True only from parseBoardNewRequest; the follower and request-accepted paths pass false.
		intent.putExtra("open_followers", openFollowers);
		context.startActivity(intent);
	}

	/**
	 * The display name goes under "title" and the username under "description". The normal-size
	 * avatar link is sent here, while the row avatar uses the small link.
	 */
	private void showUser (long userId, String name, String username, String avatarLinkNormal) {
		Intent intent = new Intent(context, UserViewActivity.class);
		intent.putExtra("userId", userId);
		intent.putExtra("title", name);
		intent.putExtra("description", username);
		intent.putExtra("avatar_link_normal", avatarLinkNormal);
		context.startActivity(intent);
	}

	/**
	 * The org screen receives the id, the display name under "title" and the normal-size avatar
	 * link.
	 */
	private void showOrg (long orgId, String fullName, String username, String avatarLinkNormal) {
		Intent intent = new Intent(context, ViewOrgActivity.class);
		intent.putExtra("orgId", orgId);
		intent.putExtra("title", fullName);
		intent.putExtra("avatar_link_normal", avatarLinkNormal);
		context.startActivity(intent);
	}

	/**
	 * Builds the content text with each name bold and clickable. The arrays pair by index, and
	 * onClicks must not be longer than clickableTexts because the loop runs over onClicks.length.
	 */
	private void makeNotificationsClickable (String[] clickableTexts, Runnable[] onClicks) {
		SpannableString ss = new SpannableString(notificationContent);

		ClickableSpan[] clickableSpans = new ClickableSpan[onClicks.length];
		for (int i = 0; i < clickableSpans.length; i++) {
			// indexOf finds only the first occurrence. Example: content "Ann followed Recipes"
			// with texts {"Ann", "Recipes"} gives spans 0..3 and 13..20. Equal names both land on
			// the first occurrence. An absent name gives start -1, so setSpan throws, and
			// parseNotification catches and logs that.
			int start = notificationContent.indexOf(clickableTexts[i]);
			int end = start + clickableTexts[i].length();

			// The bold and clickable spans cover the same range. SPAN_EXCLUSIVE_EXCLUSIVE keeps
			// both from growing over text inserted at either edge.
			StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
			ss.setSpan(styleSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			// One span per name, each built with its own Runnable.
			clickableSpans[i] = new CustomClickableSpan(onClicks[i]);
			ss.setSpan(clickableSpans[i], start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		listItemViewHolder.content.setText(ss);
		// Without LinkMovementMethod the TextView does not pass taps to ClickableSpans, so the
		// names would be bold but not respond.
		listItemViewHolder.content.setMovementMethod(LinkMovementMethod.getInstance());
	}

}

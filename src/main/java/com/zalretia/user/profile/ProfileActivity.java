/*
 * Shows the current user's profile and links to editing it and to viewing the avatar. onCreate
 * inflates and binds the views and builds a ProfilePresenter on a RetrofitUserClient. Each
 * onResume asks the presenter to load the profile, and the presenter calls back setProfile.
 * setProfile fills the text fields and caches the user and avatar for openViewAvatar.
 */
package com.zalretia.user.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalretia.R;
import com.zalretia.conn.retrofit.clients.RetrofitUserClient;
import com.zalretia.conn.retrofit.clients.UserClient;
import com.zalretia.data.db.models.Avatar;
import com.zalretia.data.db.models.User;
import com.zalretia.user.updateprofile.UpdateProfileActivity;
import com.zalretia.util.App;
import com.zalretia.util.AvatarHelper;

public class ProfileActivity extends AppCompatActivity implements ProfileContract.View {
    private final String TAG = ProfileActivity.class.getSimpleName();
    private ProfileContract.UserActionsListener userActionsListener;
    private UserClient userClient;

    private TextView tvUsername;
    private TextView tvEmail;
    private TextView tvName;
    private TextView tvVisibility;
    private Toolbar toolbar;
    /**
     * user and avatar are set only by setProfile and are null before it runs; openViewAvatar
     * checks the avatar for this.
     */
    private User user;
    private Avatar avatar;
    private ImageView avatarImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        bindViews();
        initViews();

        userClient = new RetrofitUserClient(this);
        userActionsListener = new ProfilePresenter(this, this, userClient);
    }

    private void bindViews() {
        tvName = findViewById(R.id.tvName);
        toolbar = findViewById(R.id.toolbar);
        tvUsername = findViewById(R.id.tvUsername);
        tvEmail = findViewById(R.id.tvEmail);
        tvVisibility = findViewById(R.id.tvVisibility);
        avatarImageView = findViewById(R.id.avatarImageView);
    }

    private void initViews() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        // Loading on every resume, not just on create, refreshes the fields when the user comes
        // back from UpdateProfileActivity.
        userActionsListener.loadProfile();
        super.onResume();
    }

    @Override
    public void showUpdateProfile() {
        Intent intent = new Intent(this, UpdateProfileActivity.class);
        startActivity(intent);
    }

    @Override
    public void setProfile(final User user) {
        this.user = user;
        tvUsername.setText(user.getUsername());
        tvEmail.setText(user.getEmail().getEmail());

        String firstName = user.getFirstName();
        String lastName = user.getLastName();

        // Missing names become empty strings so the field never reads "null"; with only a first
        // name of "Sam" the field shows "Sam " with a trailing space.
        firstName = (firstName == null) ? "" : firstName;
        lastName = (lastName == null) ? "" : lastName;

        tvName.setText(firstName + " " + lastName);
        // A missing visibility is likewise shown as an empty field.
        String visibility = (user.getVisibility() == null) ? "" : user.getVisibility();
        tvVisibility.setText(visibility);

        avatar = user.getAvatar();
        AvatarHelper.loadAvatarToImageView(avatar, avatarImageView, 1, 1, App.getFullName(user));
    }

    /**
     * Takes a View so it can act as a click handler. It does nothing until setProfile has supplied
     * a user that has an avatar; a non-null avatar implies the user is set too.
     */
    public void openViewAvatar(View view) {
        if (avatar != null) {
            AvatarHelper.openViewAvatar(this, avatar.getId(), user.getId(), "user", true, 1);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_profile, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for the two items handled here; any other item goes to the superclass, and
        // its result is returned.
        boolean handled = true;

        int id = item.getItemId();
        switch (id) {
            case R.id.action_update_profile:
                launchUpdateProfile();
                break;
            // The toolbar's up arrow, enabled in initViews, arrives as android.R.id.home and
            // simply closes this screen.
            case android.R.id.home:
                finish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    private void launchUpdateProfile() {
        Intent intent = new Intent(this, UpdateProfileActivity.class);
        startActivity(intent);
    }
}

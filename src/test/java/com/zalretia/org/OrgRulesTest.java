/*
 * Robolectric tests of the rules behind the organization screens: the Permissions and Roles
 * hierarchy, create-org checks on the screen and on the server, what an editor sees and loses once
 * deactivated, and that an admin may not manage owners. Navigation and menu checks reuse
 * OrgJobsTest's static helpers. The org field is set by each test that adds collaborators, because
 * collaborator() reads it.
 */
package com.zalretia.org;

import static com.zalretia.org.OrgJobsTest.openOrg;
import static com.zalretia.org.OrgJobsTest.orgsTab;
import static com.zalretia.org.OrgJobsTest.pick;
import static com.zalretia.org.OrgJobsTest.shown;
import static com.zalretia.org.OrgJobsTest.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.zalretia.Device;
import com.zalretia.R;
import com.zalretia.collaboration.Permissions;
import com.zalretia.collaboration.Roles;
import com.zalretia.org.createorg.CreateOrgActivity;
import com.zalretia.org.updatecollaborator.UpdateCollaboratorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules the organization screens rest on: the create validators, collaboration/Permissions and Roles, 403s. */
@RunWith(RobolectricTestRunner.class)
public class OrgRulesTest {
    private Device device;
    private String alice;
    private long org;

    @Before
    public void setUp() {
        device = new Device();
        alice = device.signUpOnServer("alice");
    }

    @After
    public void tearDown() {
        device.close();
    }

    @Test
    public void eachRoleHoldsThePermissionsOfTheRolesBelow() {
        // Each role's list must contain the whole list of the role below it, with sizes 8, 13 and
        // 17.
        Permissions p = new Permissions();
        List<String> editor = p.getPermissions(Roles.ROLE_EDITOR);
        List<String> admin = p.getPermissions(Roles.ROLE_ADMIN);
        List<String> owner = p.getPermissions(Roles.ROLE_OWNER);
        assertEquals(Arrays.asList(8, 13, 17), Arrays.asList(editor.size(), admin.size(), owner.size()));
        assertTrue(admin.containsAll(editor) && owner.containsAll(admin));
        // Board creation is beyond editors, and deleting the organization or managing admins is
        // beyond admins.
        assertFalse(editor.contains(Permissions.BOARD_CREATE) || admin.contains(Permissions.ORG_DELETE)
                || admin.contains(Permissions.ORG_MANAGE_ADMIN));
        // Role strings that match no role give an empty list, not null or an error.
        assertEquals(Collections.emptyList(), p.getPermissions(""));
        assertEquals(Collections.emptyList(), p.getPermissions("Owner"));
    }

    @Test
    public void createOrgChecksFieldsCategoryAndUsernameBeforeAndOnTheServer() {
        device.org(device.signUpOnServer("bob"), "taken", "Taken");
        device.logIn("alice", "secret123");
        orgsTab(device);
        device.tap("btnAction");
        // All three values are refused on the screen, so each field shows an error.
        device.type("et_username", "1ab");
        device.type("et_name", "Ac");
        device.type("et_description", "short");
        device.waitIdle();
        long sent = device.server.requestCount();
        device.tap("btnAction");
        for (String field : new String[]{"et_username", "et_name", "et_description"}) {
            assertNotNull(field, ((EditText) device.view(field)).getError());
        }

        device.type("et_username", "taken");
        device.waitIdle();
        // A username the server already has turns the status icon to ic_clear_dark.
        assertEquals(RuntimeEnvironment.getApplication().getResources().getDrawable(R.drawable.ic_clear_dark, null).getConstantState(),
                ((android.widget.ImageView) device.view("imgStatusUsername")).getDrawable().getConstantState());
        device.type("et_name", "Acme Inc");
        device.type("et_description", "All things acme");
        sent = device.server.requestCount();
        device.tap("btnAction");
        assertEquals(string(R.string.please_select_your_org_category), device.toast());
        // Without a category the screen shows a toast and sends no request.
        assertEquals(sent, device.server.requestCount());

        pick(device, "spinnerCategory", "Education");
        device.tap("btnAction");
        device.waitIdle();
        // The server refuses the taken username: the form stays open and shows its message in
        // tv_error.
        assertEquals(CreateOrgActivity.class, device.current().getClass());
        assertEquals("This username is already taken.", device.text("tv_error"));
    }

    /**
     * Adds a collaborator as alice, the owner, to the organization in org.
     */
    private void collaborator(long userId, String role) {
        device.api("POST", "organizations/" + org + "/collaborators", alice,
                "{\"newCollaboratorUserId\":\"" + userId + "\",\"role\":\"" + role + "\"}");
    }

    @Test
    public void anEditorSeesOnlyWhatTheRoleAllowsAndNothingOnceDeactivated() {
        org = device.org(alice, "acme", "Acme").get("id").getAsLong();
        device.board(alice, org, "News", "public", "public");
        device.signUpOnServer("bob");
        // User id 2 is bob, the second account signed up here.
        collaborator(2, "editor");
        device.logIn("bob", "secret123");
        openOrg(device, "Acme");
        assertTrue(shown(device, "action_analytics"));
        assertFalse(shown(device, "action_update_profile") || shown(device, "action_delete"));
        assertNotNull(device.view("News"));
        // As editor bob gets no add button on the boards list or the collaborators list.
        assertNull(device.view("fab"));
        device.tap("Collaborators");
        device.waitIdle();
        assertNull(device.view("fab"));
        device.tap("alice");
        assertEquals(UpdateCollaboratorActivity.class, device.current().getClass());
        // Both buttons are disabled for alice's row, so an editor cannot change her.
        assertFalse(device.view("btnAction").isEnabled() || device.view("btnActivate").isEnabled());
        device.back();

        device.api("PUT", "organizations/" + org + "/collaborators/2/deactivate", alice, null);
        // The push with message "sync" makes the app fetch roles again; waitFor gives it up to
        // 10000 ms to drop ORG_LIST_COLLABORATORS.
        device.push(Collections.singletonMap("message", "sync"));
        Roles roles = new Roles(RuntimeEnvironment.getApplication());
        assertTrue(device.waitFor(() -> !roles.can(org, Permissions.ORG_LIST_COLLABORATORS), 10000));
        device.back();
        openOrg(device, "Acme");
        assertFalse(shown(device, "action_analytics"));
        device.tap("Collaborators");
        device.waitIdle();
        // Deactivated, bob sees the message view instead of the collaborator list.
        assertNotNull(device.view("llMessage"));
        assertNull(device.view("alice"));
    }

    @Test
    public void anAdminMayNotManageOwnersAndIsToldSo() {
        org = device.org(alice, "acme", "Acme").get("id").getAsLong();
        device.signUpOnServer("bob");
        device.signUpOnServer("carol");
        device.signUpOnServer("dave");
        collaborator(2, "admin");
        collaborator(3, "editor");
        device.logIn("bob", "secret123");
        openOrg(device, "Acme");
        device.tap("Collaborators");
        device.waitIdle();
        device.tap("alice");
        // An admin cannot edit the owner, so both buttons are disabled on alice's row.
        assertFalse(device.view("btnAction").isEnabled() || device.view("btnActivate").isEnabled());
        device.back();
        device.waitIdle();
        device.tap("carol");
        assertTrue(device.view("btnAction").isEnabled());
        pick(device, "spinnerRole", "owner");
        device.tap("btnAction");
        device.waitIdle();
        // The screen lets the admin pick "owner" for carol, but the server refuses and carol stays
        // an editor.
        assertEquals(string(R.string.sorry_permission_denied), device.text("tv_error"));
        assertTrue(device.api("GET", "organizations/" + org + "/collaborators", alice, null).toString()
                .contains("\"userId\":3,\"role\":\"editor\""));
        device.back();

        device.tap("fab");
        device.type("delayAutoCompleteTextView", "dave");
        device.waitIdle();
        device.tap("dave");
        pick(device, "spinnerRole", "owner");
        device.tap("btnAction");
        device.waitIdle();
        assertEquals(string(R.string.sorry_permission_denied), device.text("tv_error"));
        // Adding dave as owner is refused too, leaving alice, bob and carol as the three
        // collaborators.
        assertEquals(3, device.api("GET", "organizations/" + org + "/collaborators", alice, null).getAsJsonArray().size());
    }
}

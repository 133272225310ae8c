/*
 * Shows the roles layout with an up button in the toolbar. Pressing up closes the screen and
 * returns to the caller. Other menu items go to the default handling.
 */
package com.zalretia.org.addcollaborator;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.zalretia.R;
import com.zalretia.util.ToolbarHelper;

public class CollaboratorRolesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collaborator_roles);
        ToolbarHelper.init(this, R.id.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // Up closes this screen, returning to the add-collaborator screen that opened it.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

}

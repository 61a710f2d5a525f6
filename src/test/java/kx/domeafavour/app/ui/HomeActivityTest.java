package kx.domeafavour.app.ui;

import kx.domeafavour.app.AppTestCase;
import kx.domeafavour.app.R;
import kx.domeafavour.app.ui.favours.map.MapFragment;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class HomeActivityTest extends AppTestCase {

    @Test
    public void startsOnTheMapWithTheDrawer() {
        device.launch(HomeActivity.class, null);
        device.back(); // the contest page, shown once on first run
        HomeActivity home = (HomeActivity) device.current();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MapFragment);

        device.menu("home");
        for (String row : new String[]{"Join", "Log in", "Favours map", "Favours list", "Angels ranking", "FAQ"}) {
            assertNotNull(row, device.find(row));
        }
    }
}

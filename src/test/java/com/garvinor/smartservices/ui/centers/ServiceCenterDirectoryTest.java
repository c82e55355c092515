package com.garvinor.smartservices.ui.centers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.wearable.view.GridViewPager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvinor.smartservices.R;
import com.garvinor.smartservices.models.ServiceCenterModel;
import com.garvinor.smartservices.ui.WatchOfficeLocationActivity;
import com.garvinor.smartservices.ui.WatchScreens;
import com.garvinor.smartservices.ui.main.MainServicesList;
import com.garvinor.smartservices.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ServiceCenterDirectoryTest {

    private static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void categoryPagerLeadsToTheCentreListAndTheOfficeWithItsMapPhoneAndDirections() {
        MainServicesList menu = Robolectric.buildActivity(MainServicesList.class).setup().get();
        WatchScreens.tapRow(menu.findViewById(R.id.content_recycler), 2);
        Intent pagerIntent = next(menu);
        assertEquals(WatchServiceCenterMainActivity.class.getName(), pagerIntent.getComponent().getClassName());

        WatchServiceCenterMainActivity categories = Robolectric.buildActivity(WatchServiceCenterMainActivity.class, pagerIntent).setup().get();
        GridViewPager pager = categories.findViewById(R.id.pager);
        assertEquals("Police", ((TextView) pager.findViewById(R.id.serviceTV)).getText().toString());
        pager.setCurrentItem(0, 2);
        assertEquals("Traffic", ((TextView) pager.findViewById(R.id.serviceTV)).getText().toString());
        pager.setCurrentItem(0, 0);
        pager.getChildAt(0).performClick();
        Intent listIntent = next(categories);
        assertEquals(0, listIntent.getIntExtra("id", -1));

        WatchServicesSubList list = Robolectric.buildActivity(WatchServicesSubList.class, listIntent).setup().get();
        RecyclerView rows = list.findViewById(R.id.listView1);
        ServiceCenterModel first = Utils.policeServiceCenters.get(0);
        assertEquals("Police Centers", WatchScreens.texts(rows).get(0));
        assertEquals(first.getServiceName(), WatchScreens.texts(rows).get(1));
        WatchScreens.tapRow(rows, 1);
        Intent officeIntent = next(list);
        assertEquals(WatchOfficeLocationActivity.class.getName(), officeIntent.getComponent().getClassName());

        WatchOfficeLocationActivity office = Robolectric.buildActivity(WatchOfficeLocationActivity.class, officeIntent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(first.getAddress_en(), ((TextView) office.findViewById(R.id.locationAddressTV)).getText().toString());
        TextView map = (TextView) office.getFragmentManager().findFragmentById(R.id.map).getView();
        assertTrue(map.getText().toString().startsWith(first.getAddress_en() + "\n" + Double.parseDouble(first.getLatitude())));

        office.findViewById(R.id.locationPhoneTV).performClick();
        Intent dial = next(office);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:" + first.getPhone_en()), dial.getData());

        String directions = "http://maps.google.com/maps?daddr=" + Double.parseDouble(first.getLatitude()) + "," + Double.parseDouble(first.getLongitude());
        office.findViewById(R.id.takeMeBTN).performClick();
        assertEquals(Uri.parse(directions), next(office).getData());
        map.performClick();
        assertEquals(Uri.parse(directions), next(office).getData());

        map.performLongClick();
        assertEquals(View.VISIBLE, office.findViewById(R.id.dismiss_overlay).getVisibility());
    }
}
